/*
 * Called with SkinManager's live Vector of SkinInfo objects.
 */
package com.uc.resource;

import java.util.Vector;

public interface SkinListListener
{
	public void onSkinsLoaded(Vector v);
}
