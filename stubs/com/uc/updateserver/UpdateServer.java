package com.uc.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's update server, which is not here: a small HTTP server on localhost,
 * written from the client's side of the exchange. It reads the update packet that
 * NaviParams.buildUpdatePacket builds (byte 0x5B, three bytes, 12 reserved, then the request
 * message, whose repeated field 4 holds the name and version of each parameter set the client
 * has) and answers in the form CacheUtil.handleCommand reads (byte 92, two flags, code 200, 12
 * reserved, then a message whose repeated field 1 holds each set: name, version, expiry, three
 * flags and the set's data). It sends each set it holds only when the client's version of it
 * differs. A service packet (byte 0x61, the "t:" and "u:" commands) gets an end frame.
 *
 * The sets are its data files, one per set, named after it with ".txt": "#" lines are comments,
 * "version V" and "expire SECONDS" head the file, "fields T1 T2 ..." gives each value's type
 * ("int", else text), and every other line is one entry of the set, its values split by "|"; an
 * empty value is left out.
 */
public final class UpdateServer {
	private final HttpServer server;
	private final File folder;

	public UpdateServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this::answer);
	}

	/** Starts it and returns its address, the one to enter on the debug screen. */
	public String start() {
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/update";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] packet = readAll(exchange.getRequestBody());
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		if (packet.length >= 16 && packet[0] == 0x5B) {
			Map<String, String> versions = clientVersions(packet, 16, packet.length);
			reply.write(new byte[] {92, 0, 0, (byte) 200});
			reply.write(new byte[12]);
			File[] files = folder.listFiles((dir, name) -> name.endsWith(".txt"));
			Arrays.sort(files);
			for (File file : files) {
				String name = file.getName().substring(0, file.getName().length() - 4);
				byte[] set = parameterSet(name, Files.readAllLines(file.toPath(), StandardCharsets.UTF_8), versions);
				if (set != null) {
					writeBytes(reply, 1, set);
				}
			}
		} else if (packet.length > 0 && packet[0] == 0x61) {
			reply.write(new byte[4]);
		} else {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, reply.size());
		try (OutputStream out = exchange.getResponseBody()) {
			reply.writeTo(out);
		}
	}

	/** The version the client has of each set, from the repeated field 4 {1 name, 2 version}. */
	private static Map<String, String> clientVersions(byte[] data, int from, int to) {
		Map<String, String> versions = new HashMap<>();
		int[] at = {from};
		while (at[0] < to) {
			int tag = varint(data, at);
			int wire = tag & 7;
			if (wire == 2) {
				int length = varint(data, at);
				if (tag >> 3 == 4) {
					Map<Integer, String> pair = texts(data, at[0], at[0] + length);
					if (pair.get(1) != null) {
						versions.put(pair.get(1), pair.get(2));
					}
				}
				at[0] += length;
			} else if (wire == 0) {
				varint(data, at);
			} else {
				at[0] += wire == 1 ? 8 : 4;
			}
		}
		return versions;
	}

	private static Map<Integer, String> texts(byte[] data, int from, int to) {
		Map<Integer, String> fields = new HashMap<>();
		int[] at = {from};
		while (at[0] < to) {
			int tag = varint(data, at);
			if ((tag & 7) == 2) {
				int length = varint(data, at);
				fields.put(tag >> 3, new String(data, at[0], length, StandardCharsets.UTF_8));
				at[0] += length;
			} else {
				varint(data, at);
			}
		}
		return fields;
	}

	/** One set of the reply, or null when the client has this version of it. */
	private static byte[] parameterSet(String name, List<String> lines, Map<String, String> versions) throws IOException {
		String version = "";
		int expire = 86400;
		String[] types = {};
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		for (String line : lines) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			} else if (line.startsWith("version ")) {
				version = line.substring(8).trim();
			} else if (line.startsWith("expire ")) {
				expire = Integer.parseInt(line.substring(7).trim());
			} else if (line.startsWith("fields ")) {
				types = line.substring(7).trim().split("\\s+");
			} else {
				String[] values = line.split("\\|", -1);
				ByteArrayOutputStream entry = new ByteArrayOutputStream();
				for (int i = 0; i < values.length; i++) {
					if (values[i].isEmpty()) {
						continue;
					} else if (i < types.length && types[i].equals("int")) {
						writeInt(entry, i + 1, Integer.parseInt(values[i].trim()));
					} else {
						writeBytes(entry, i + 1, values[i].getBytes(StandardCharsets.UTF_8));
					}
				}
				writeBytes(entries, 1, entry.toByteArray());
			}
		}
		if (version.equals(versions.get(name))) {
			return null;
		}
		ByteArrayOutputStream set = new ByteArrayOutputStream();
		writeBytes(set, 1, name.getBytes(StandardCharsets.UTF_8));
		writeBytes(set, 2, version.getBytes(StandardCharsets.UTF_8));
		writeInt(set, 3, expire);
		// not private, not gzipped, not encoded
		writeInt(set, 4, 0);
		writeInt(set, 5, 0);
		writeInt(set, 6, 0);
		writeBytes(set, 8, entries.toByteArray());
		return set.toByteArray();
	}

	private static int varint(byte[] data, int[] at) {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			int b = data[at[0]++];
			value |= (b & 0x7F) << shift;
			if (b >= 0) {
				return value;
			}
		}
	}

	private static void writeVarint(ByteArrayOutputStream out, int value) {
		while ((value & ~0x7F) != 0) {
			out.write((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write(value);
	}

	private static void writeInt(ByteArrayOutputStream out, int field, int value) {
		writeVarint(out, field << 3);
		writeVarint(out, value);
	}

	private static void writeBytes(ByteArrayOutputStream out, int field, byte[] value) throws IOException {
		writeVarint(out, field << 3 | 2);
		writeVarint(out, value.length);
		out.write(value);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
