/*
 * Turns an array of File objects into names that are enumerated in array order. Plain files give
 * their bare name. Directories give their last path segment followed by File.separator.
 * hasMoreElements turns false once the last name has been returned. nextElement returns null past
 * the end, or when a null array was given.
 */
package app.storage2;

import java.io.File;
import java.util.Enumeration;

public class FileEnumerator implements Enumeration {

	int index;
	String[] names;
	boolean hasMore;

	public FileEnumerator(File files[]) {
		if (files != null) {
			names = new String[files.length];
			int j = 0;

			for (int k = files.length; j < k; j++) {
				File file = files[j];
				String name = file.getPath();
				if (file.isDirectory()) {
					name = name.substring(1, name.length());
					if (name.lastIndexOf("/") != -1)
						name = name.substring(name.lastIndexOf("/") + 1,
								name.length());
				} else {
					name = file.getName();
				}
				names[j] = file.isDirectory() ? name + File.separator : name;
			}

			if (names != null && names.length > 0)
				hasMore = true;
		}
	}

	FileEnumerator(String names[]) {
		this.names = names;
		if (this.names != null && this.names.length > 0)
			hasMore = true;
	}

	public boolean hasMoreElements() {
		return hasMore;
	}

	public Object nextElement() {
		Object object = null;
		if (names == null)
			object = null;
		else if (index >= 0 && index < names.length) {
			if (index == names.length - 1)
				hasMore = false;
			object = names[index];
			index++;
		} else {
			hasMore = false;
			object = null;
		}
		return object;
	}
}
