package com.uc.browser;

import app.dialog.FileOpener;

import java.io.File;

public class FileItem implements Comparable {

	static final int SORT_BASE = -2;

	int nameHash = SORT_BASE;
	private int sortGroup = 0;

	File file;
	boolean checked = false;

	public FileItem() {
	}

	public FileItem(File _file) {
		file = _file;
		nameHash = FileOpener.getFileTypeIndex(_file.getName());
		if (_file.isDirectory()) {
			sortGroup = 0xe00000;
		}
		else {
			sortGroup = 0xf00000;
		}
		sortGroup += nameHash;
	}

	public File getFile() {
		return file;
	}

	public boolean isChecked() {
		return checked;
	}

	public void toggleChecked() {
		checked = !checked;
	}

	public int compareFiles(FileItem oFile) {
		int result = sortGroup - oFile.sortGroup;
		if (result == 0) {
			// with the same group
			return file.getName().compareToIgnoreCase(oFile.file.getName());
		}
		return result;
	}

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int compareTo(Object another) {
		return compareFiles((FileItem)another);
	}
}
