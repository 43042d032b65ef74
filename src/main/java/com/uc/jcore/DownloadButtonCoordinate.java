/*
 * Screen bounds, id and selection flag of one download button.
 */
package com.uc.jcore;

public class DownloadButtonCoordinate {
	public int left, top, right, bottom, id;
	public boolean selected = false;
}
