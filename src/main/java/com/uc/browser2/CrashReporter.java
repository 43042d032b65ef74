/*
 * Writes a crash record for a throwable as a gzip-compressed file in a fixed crash directory, and
 * later uploads each file there as a multipart POST to uploadAddress. Both writing and uploading
 * return early when uploadAddress is empty. The crash directory is the only state the two paths
 * share: writeCrashLog adds files, and uploadPendingCrashes reads every file and deletes the whole
 * directory only if every upload returned true. Uploading acts on its first call only, because
 * hasPendingUpload is cleared after that first pass.
 */
package com.uc.browser2;

import io.connection.HttpConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import com.uc.page.PageManager;

public class CrashReporter {
	public static final String CRASH_DIR = "/data/data/" + "com.uc.browser" + "/crash";
	private static final CrashReporter INSTANCE = new CrashReporter();
	
	public static String uploadAddress;
	
	/**
	 * Starts true and is set false at the end of the first uploadPendingCrashes call, so later
	 * calls in the same process do nothing.
	 */
	private static boolean hasPendingUpload = true;

	public CrashReporter() {	
	}
	
	public static CrashReporter getInstance() {
		return INSTANCE;
	}
	
	/**
	 * record the exception
	 * @param e the unexpected exception 
	 */
	public void writeCrashLog(Throwable e) throws IOException {
		if(StringUtil.isEmpty(uploadAddress)) {
			return;
		}
		
		/// 1. axe out all extra data files
		File crashDir = new File(CRASH_DIR);
		if (crashDir.exists() && crashDir.isDirectory()) {
			File files[] = crashDir.listFiles();
			// More than 10 entries wipes the whole directory, including the directory itself; step
			// 2 then recreates it. With 11 old files, the new log becomes the only file.
			if(files != null && files.length > 10) {
				PageManager.deleteRecursive(crashDir);
			}
		}
		
		/// 2. ensure crash log dir
		if(!crashDir.exists()) {
			crashDir.mkdirs();
		}
		
		/// 3. write crash log
		String simpleClassName = e.getClass().toString();
		// Class.toString gives a form like "class java.lang.NullPointerException"; cutting after
		// the last dot leaves "NullPointerException".
		int idx = simpleClassName.lastIndexOf('.');
		if(idx > 0) {
			++idx;
			simpleClassName = simpleClassName.substring(idx);
		}
		String model = android.os.Build.MODEL;
		String release = android.os.Build.VERSION.RELEASE;
		try{
			// Characters outside the allowed set become hyphens so the values fit in a file name,
			// e.g. "Pixel 4" becomes "Pixel-4". If either value is null, the exception is
			// swallowed and both are used as they are.
			model = model.replaceAll("[^0-9a-zA-Z-.]", "-");
			release = release.replaceAll("[^0-9a-zA-Z-.]", "-");
		}catch(Exception ex) {
			//
		}
		
		StringBuffer fp = new StringBuffer();
		// The millisecond timestamp keeps two crashes of the same type on the same device from
		// sharing a file name.
		fp.append(CRASH_DIR).append("/Android_").
		append(BrowserController.appVersion).append("_").
		append(simpleClassName).append("_").append(BrowserController.deviceId)
		.append("_").append(System.currentTimeMillis()).append("_").
		append(model).append("_").
		append(release);
		
		String filepath = fp.toString();
		
		// Closing dos in the finally block closes the whole chain, flushing the buffer and letting
		// the gzip stream write its trailer.
		FileOutputStream fos = new FileOutputStream(filepath);
		/// use gzip stream
		GZIPOutputStream gos = new GZIPOutputStream(fos);
		BufferedOutputStream bufos = new BufferedOutputStream(gos);
		DataOutputStream dos = new DataOutputStream(bufos);
		
		try {
		/// firstly write a header line
		dos.writeUTF("Crash log ${buildseq}.\n");
		
		dos.writeUTF("Back traces starts.\n");
		
		/// tag message, format as : <Tag>: <value>\n
		String LocalizedMessage = e.getLocalizedMessage();
		LocalizedMessage = (LocalizedMessage == null) ? "NULL" : LocalizedMessage;
		dos.writeUTF("LocalizedMessage: " + LocalizedMessage + "\n");
		
		/// tag message, format as : <Tag>: <value>\n
		String Message = e.getMessage();
		Message = (Message == null) ? "NULL" : Message;
		dos.writeUTF("Message: " + Message + "\n");
		
		/// tag message, format as : <Tag>: <value>\n
		String Type = e.toString();
		Type = (Type == null) ? "NULL" : Type;
		dos.writeUTF("Type: " + Type + "\n");
		
		/// back stack traces
		StackTraceElement[] STEs = e.getStackTrace();
		// Each frame is written as several UTF records that together read "class.method
		// (file:line)" followed by a newline.
		for(StackTraceElement ste : STEs) {
			dos.writeUTF(ste.getClassName());
			dos.writeUTF(".");
			dos.writeUTF(ste.getMethodName());
			dos.writeUTF(" (");
			String fName = ste.getFileName();
			fName = (fName == null) ? "Unknown Source" : fName;
			dos.writeUTF(fName);
			dos.writeUTF(":");
			dos.writeUTF(String.valueOf(ste.getLineNumber()));
			dos.writeUTF(")");
			dos.writeUTF("\n");
		}
		
		dos.writeUTF("Back traces ends.\n");
		
		} finally {
		dos.close();
		}
	}
	
	public synchronized void uploadPendingCrashes() {
		File crashDir;
		if(hasPendingUpload) {
			crashDir = new File(CRASH_DIR);
			if(!crashDir.exists()) {
			}else {
				try {
					File crashes[] = crashDir.listFiles();
					boolean allSent = true;
					
					/// upload each crash log in the crash directory
					for(File f : crashes) {
						if(f.isFile()) {
							byte[] ca = null;
							// The read loop fills the array in as many reads as needed and stops
							// early at end of stream, leaving any unread tail as zeros.
							int len = (int) f.length();
							FileInputStream fin = new FileInputStream(f);
							BufferedInputStream bufin = new BufferedInputStream(fin);
							
							ca = new byte[len];
							int len0 = 0;
							while(len0 < len) {
								int read = bufin.read(ca, len0, len - len0);
								if(-1 == read) {
									break;
								}
								len0 += read;
							}
							
							/// upload raw crash log
							allSent &= this.uploadFile(ca, f.getName());
							bufin.close();
						}
					}
					
					/// finally axe out all placed crash logs
					if(allSent) {
						// A single failed upload keeps every file on disk, including those that
						// were sent.
						PageManager.deleteRecursive(crashDir);
					}
				}catch(Throwable ex) {
					
				}
			}
			
			// Cleared even when the directory is missing or an exception cut the loop short.
			this.hasPendingUpload = false;
		}
	}

	/**
	 * write file data to the sever path specified
	 * 
	 * @param fileData
	 *            byte array data of file
	 * @param filename
	 *            name of the uploaded file
	 * @return process result
	 * */
	private boolean uploadFile(byte[] fileData, String filename) {		
		if(StringUtil.isEmpty(uploadAddress)) {
			return false;
		}
		
		boolean uploadRes = false;
		
		HttpConnection httpConnection = null;
		
		String uri = uploadAddress;
		
		String[] res = UrlCodec.splitUrl(uri);
		// The address must split into two non-empty parts, which are passed to
		// Bookmarks.openConnection; otherwise no connection is opened.
		if (res == null || res.length < 2 || StringUtil.isEmpty(res[0]) || StringUtil.isEmpty(res[1])) {
			return uploadRes;
		}	
		
		httpConnection = Bookmarks.openConnection(res[0], res[1]);
		try {
			// If POST cannot be set, the connection is closed and false is returned.
			httpConnection.setRequestMethod("POST");
		} catch (Exception e1) {
			try {
				httpConnection.close();
			} catch (Exception e2) {
			}
			return uploadRes;
		}
		
		String BOUNDARI_MARK = "----------" + "izQ290kHh6g3Yn2IeyJCoc";
		// This boundary must match the delimiter lines written into the body below.
		httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARI_MARK);
		
		
		String name = "file";
		httpConnection.setRequestProperty("Content-Disposition", "form-data; name=\"" + name
				+ "\"; filename=" + filename);
		
		StringBuffer prefixSb = new StringBuffer();
		// Body layout: a "--boundary" line, the part headers, a blank line, the raw file bytes,
		// then "\r\n--boundary--\r\n".
		prefixSb.append("--").append(BOUNDARI_MARK).append("\r\n");
		prefixSb.append("Content-Disposition: form-data; name=\"").append(name).append("\";")
		.append(" filename=\"").append(filename).append("\"").append("\r\n");
		prefixSb.append("Content-Type: ").append("application/octet-stream").append("\r\n");
		prefixSb.append("\r\n");
		
		StringBuffer postfixSb = new StringBuffer();
		postfixSb.append("\r\n--").append(BOUNDARI_MARK).append("--\r\n");
		
		OutputStream uploadStream = null;
		try {
			uploadStream = httpConnection.openOutputStream();
			uploadStream.write(prefixSb.toString().getBytes());
			uploadStream.write(fileData);
			uploadStream.write(postfixSb.toString().getBytes());
			// The stream is closed before reading the response code, and only status 200 counts as
			// success.
			uploadStream.close();
			
			int rspCode = httpConnection.getResponseCode();
			if(200 == rspCode){
				uploadRes = true;
			}
			
		} catch (IOException e) {
		} finally {
			// This second close covers the case where a write threw before the close in the try
			// block.
			if (uploadStream != null) {
				try {
					uploadStream.close();
				} catch (Exception e) {
				}
			}
			try {
				httpConnection.close();
			} catch (Exception e) {
			}
		}
		
		return uploadRes;
	}
}
