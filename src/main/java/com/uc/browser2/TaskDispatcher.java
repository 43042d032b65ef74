/*
 * Runs the handle immediately when taskId is 0, otherwise posts it; a null handle returns false.
 */
package com.uc.browser2;

public class TaskDispatcher {

	public static synchronized boolean dispatch(DataCodec handle, int taskId) {

		if (handle == null) {
			return false;
		}

		if (taskId == 0) {
			StringUtil.runTask(handle);
			return true;

		} else {

			return StringUtil.postTask(handle);
		}
	}
}
