package com.uc.browser;

import app.storage.AppFiles;

import com.uc.browser2.StringUtil;

/**
 * Checks of names the user types for files and folders in the file manager.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * The message to show for a name that cannot be used, or null when it can: it must not be
	 * blank, and besides the characters StringUtil.isValidName refuses it may hold no / \ or :.
	 */
	public static String validateName(String name) {
		if (StringUtil.isBlank(name)) {
			return AppFiles.context.getString(R.string.file_name_empty);
		}
		if (!StringUtil.isValidName(name) || name.indexOf('/') != -1 || name.indexOf('\\') != -1
				|| name.indexOf(':') != -1) {
			return AppFiles.context.getString(R.string.book_dlg_illegal);
		}
		return null;
	}
}
