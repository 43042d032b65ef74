package app.storage;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Private files of the application, over the Context set at start-up. Until setContext is
 * called, or when a file cannot be opened, the open methods return null.
 */
public class AppFiles {

	public static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static InputStream openFileInputIfExists(String name) {
		if (context == null || !new File(context.getFilesDir(), name).exists()) {
			return null;
		}
		try {
			return context.openFileInput(name);
		} catch (Exception e) {
			return null;
		}
	}

	public static OutputStream openFileOutput(String name, int mode) {
		if (context == null) {
			return null;
		}
		try {
			return context.openFileOutput(name, mode);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean deleteFile(String name) {
		return context != null && context.deleteFile(name);
	}
}
