/*
 * Static helpers for image data. encodeBase64 turns bytes into a Base64 string and returns null
 * for null input; readFileBytes loads a whole file into memory in 512 KB chunks.
 */
package com.uc.browser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class UCImageCoder {
    private UCImageCoder(){}
    
    public static String encodeBase64(byte[] src) {
		if (src != null) {
			char[] encoded = Base64Coder.encode(src);
			String imageData = new String(encoded);
			return imageData;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null if opening or reading fails, discarding any partial data.
	 */
	public static byte[] readFileBytes(String path){
		FileInputStream fin = null;
        byte[] buffer = null;;
		try {
			  fin = new FileInputStream(path);
		      ByteArrayOutputStream outArray = new ByteArrayOutputStream();
		      //把文件读入到字节数组中
		      byte[] bufferData = new byte[1024*512];//默认512K
		      int len = -1;
		      // read returns -1 only at end of file, so each chunk of len bytes is appended until
		      // then.
		      while ((len = fin.read(bufferData)) != -1){
		        //存入字节数组中
		        outArray.write(bufferData, 0, len);
		      }
		      buffer  = outArray.toByteArray();
		      fin.close();
		      outArray.close();
		} catch ( Exception e) {
			if (fin != null) {
				try { fin.close(); } catch (Exception ignored) {}
			}
		}
	    return buffer;
	}
    
}
