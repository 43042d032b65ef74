/*
 * Looks up a text string by key; AndroidResourceManager answers from a bundled asset.
 */
package com.uc.internation;

public interface ResourceManager {
	public String getString(String key);
}
