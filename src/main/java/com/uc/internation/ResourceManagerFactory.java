/*
 * Lazily builds one shared AndroidResourceManager from appContext, which must be set before the
 * first getInstance call.
 */
package com.uc.internation;

import android.content.Context;

public class ResourceManagerFactory {
	private static ResourceManager instance;
	public static Context appContext = null;

	public static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new AndroidResourceManager(appContext);
		}
		return instance;
	}
}
