/*
 * Computes the physical screen diagonal in inches from the display's pixel counts and its separate
 * horizontal and vertical dpi.
 */
package com.uc.display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.uc.app.ScreenHelper;

public class DisplayUtil {
	public static double getScreenDiagonal(){
		WindowManager wm = (WindowManager) ScreenHelper.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm  = new DisplayMetrics();
		if (wm != null){
			wm.getDefaultDisplay().getMetrics(dm);
		}

		// Each side is pixels over dots per inch, giving inches: 1080 px at 400 dpi is 2.7 and
		// 1920 px at 400 dpi is 4.8, so the diagonal is about 5.51.
		double widthSquared= Math.pow((double)dm.widthPixels/dm.xdpi, 2) ;
		double heightSquared= Math.pow((double)dm.heightPixels/dm.ydpi, 2) ;
		return Math.sqrt(widthSquared+heightSquared);
	}

}
