/*
 * Decompresses data through a native library: compressed bytes are pulled from a wrapped
 * InputStream, handed to a native object identified by an int handle, and decompressed bytes are
 * read back from it. Callers set the source with setInputStream and the compressed length with
 * setBytesRemaining before reading. reset clears per-stream state so the object can be reused, and
 * destroy frees the native object.
 */
package com.uc.zip;

import java.io.IOException;
import java.io.InputStream;

public class TZipInputStream extends InputStream {

	static {
		System.loadLibrary("CTZip");
	}
	private native int create();
	private native void delete(int objID);
	private native void setSourceData(int objID, byte[] fileData, int size);
	private native int readImp(int objID, byte[] buf, int offset, int length);
	private native void reset(int objID);
	private native boolean needReadMore(int objID);
	private InputStream inputStream;
	private int nativeHandle = 0;
	private int bytesRemaining;
	private byte headerTag;
	
	
	public TZipInputStream() {
		headerTag = 0;
		nativeHandle = 0;
		if (0 != nativeHandle) {
			destroy();
		}
		nativeHandle = create();
	}
	
	private void closeInputStream() {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException ioe) {
			} finally {
				inputStream = null;
			}
		}
	}
	
	@Override
	public void close() {
		// The manager's shared instance is kept alive here for reuse, while any other instance
		// frees its native object.
		if (this != ZipStreamManager.getInstance().getOrCreateZipStream()) {
			destroy();
		}
	}
	
	public void destroy() {
		closeInputStream();
		if(0 != nativeHandle) {
			delete(nativeHandle);
			nativeHandle = 0;
		}
	}
	
	public void setBytesRemaining(int leftSize) {
		bytesRemaining = leftSize;
	}
	
	@Override
	public int read() throws IOException {
		byte[] singleByte = new byte[1];
		int result = read(singleByte, 0, 1);

		// Masking maps the signed byte to 0..255, so -1 is only ever returned at end of stream.
		return (-1 == result) ? -1 : singleByte[0] & 0xff;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read(byte[] buffer, int pos, int size) throws IOException {

		// Compressed input is fed only while some remains unread and the native side reports it
		// needs more.
		if (bytesRemaining > 0 && needReadMore(nativeHandle)) {
			int readableSize = calcReadSize(size);
			byte[] inputSource = new byte[readableSize];
			int readSize = inputStream.read(inputSource, 0, readableSize);
			if (-1 != readSize) {
				bytesRemaining -= readSize;
				setSourceData(nativeHandle, inputSource, readSize);
			}
		}
		
		// A native result of -2 or -3 is turned into an IOException, and any other value is
		// returned unchanged.
		int result = readImp(nativeHandle, buffer, pos, size);
		
		if (-2 == result) {
			throw new IOException();
		}
		
		if (-3 == result) {
			throw new IOException();
		}
		
		return result;
	}
	
	private int calcReadSize(int size) {
		// With size 100 and bytesRemaining 5000 this gives 1024, but with bytesRemaining 1500 it
		// gives 1500.
		int readableSize = (size > 1024) ? size : 1024;
		readableSize = (bytesRemaining < 2048) ? bytesRemaining : readableSize;
		return readableSize;
	}
	
	@Override
	public void reset() {
		closeInputStream();
		headerTag = 0;
		bytesRemaining = 0;
		if (0 != nativeHandle) {
			reset(nativeHandle);
		}
	}
	
	public void setInputStream(InputStream in) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			inputStream = null;
		}
		inputStream = in;
	}
	
	public void setHeaderTag(byte tag) {
		headerTag = tag;
	}
	
	public byte getHeaderTag() {
		return headerTag;
	}
}
