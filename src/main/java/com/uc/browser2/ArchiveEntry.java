package com.uc.browser2;

/**
 * What one download row shows, copied from its task by BrowserInfo.buildTaskInfo: state, bytes
 * done and total, file name, status code and, when set, the status text, plus the info lines.
 */
class ArchiveEntry {

	public byte kind;

	public long offset;

	public long length;

	public String name;

	public int index;

	public boolean compressed;

	public String comment;

	public String[] parts;

}
