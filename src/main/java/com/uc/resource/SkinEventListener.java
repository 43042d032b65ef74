/*
 * Callback with one no-argument method, onSkinChanged.
 */
package com.uc.resource;

public interface SkinEventListener
{
	public void onSkinChanged();
}
