/*
 * Turns an array of files, or of strings, into an Enumeration of names, handed out in array order.
 * A plain file contributes its name, and a directory contributes its last path segment followed by
 * the platform separator. hasMore is set at construction only when the array is non-empty, and it
 * is cleared when the last element is returned.
 */
package solterix.javax.microedition.lcdui.impl;

import java.io.File;
import java.util.Enumeration;

public class StringEnumeration implements Enumeration{
	String[] names;
	int index;
	boolean hasMore;

	public StringEnumeration(File[] files){
		// A null array leaves names null, so hasMoreElements is false and nextElement returns
		// null.
		if (files != null){
			names = new String[files.length];
			int i = 0;
			String fileName = null;
			for (File file : files){
				String pathStr = file.getPath();
				String realPathStr = pathStr;
				if (file.isDirectory()){
					realPathStr = pathStr.substring(1,pathStr.length());
					if (realPathStr.lastIndexOf("/") != -1){
						fileName = realPathStr.substring(realPathStr.lastIndexOf
										("/")+1,realPathStr.length());
					} else{
						fileName = realPathStr;
					}
				} else{
					fileName = file.getName();
				}
				names[i] = file.isDirectory() ? (fileName + File.separator) : fileName;
				i++;
			}
			if (names != null && names.length > 0){
				hasMore = true;
			}
		}
	}

	StringEnumeration(String[] array){
		names = array;
		if (names != null && names.length > 0){
			hasMore = true;
		}
	}

	public boolean hasMoreElements(){
		return hasMore;
	}

	public Object nextElement(){
		String result = null;
		if (names == null){
			result = null;
		} else{
			// Past the end, nextElement returns null and keeps hasMore false instead of throwing.
			if (index >= 0 && index < names.length){
				if (index == (names.length - 1)){
					hasMore = false;
				}
				result = names[index];
				index++;
			} else{
				hasMore = false;
				result = null;
			}
		}
		return result;
	}
}
