/*
 * Reflection helpers for hardware acceleration. The first canvas check records whether
 * acceleration was detected, and setSoftwareLayerType uses that record to switch a view to a
 * software layer through reflection. Any reflection failure clears hwAccelerated, so later calls
 * return early. applySoftwareLayer only acts when useSoftwareLayer is set, and it is false by
 * default.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HardwareAccelerated {

	public static boolean hwAccelerated = true;
	public static boolean hwDetectPending = true;
	public static String TAG = "HardwareAccelerated";
	public static boolean useSoftwareLayer = false;
	
	public static boolean isCanvasHardwareAccelerated(final android.graphics.Canvas canvas) {
		boolean t_hwAccelerated = false;
		// Once the first detection has returned false, later calls skip reflection and return
		// false.
		if (hwDetectPending || hwAccelerated) {
			try {
				Method method = Canvas.class.getMethod("isHardwareAccelerated");
				t_hwAccelerated = (Boolean)method.invoke(canvas);
			} catch (Exception e) {
				//ignore
				t_hwAccelerated = false;
			}
			
			// Only the first call stores its result; later results are returned but not recorded.
			if (hwDetectPending) {
				hwAccelerated = t_hwAccelerated;
				hwDetectPending = false;
			}
		}
		
		return t_hwAccelerated;
	}
	
	public static void applySoftwareLayer(final View view) {
		if (!useSoftwareLayer) {
			return;
		}
		setSoftwareLayerType(view);
	}
	
	public static void setSoftwareLayerType(final View view) {
		if (!hwAccelerated) {
			return;
		}
		
		try {
			// Looking up the constant and setLayerType by reflection lets this run where they do
			// not exist; the resulting exception is caught and clears hwAccelerated.
			Field field = View.class.getDeclaredField("LAYER_TYPE_SOFTWARE");
			if (field != null) {
				int layerTypeSoftware = field.getInt(null);
				if (view != null) {
					Method m = View.class.getDeclaredMethod("setLayerType", int.class, Paint.class);
					if (m != null) {
						// A null Paint is passed as the layer paint.
						m.invoke(view, new Integer(layerTypeSoftware), null);		
					} else {
						hwAccelerated = false;
					}
				}
			} else {
				//id not found, just ignore
				hwAccelerated = false;
				return;
			}
		} catch(Exception e) {
			// ignore
			hwAccelerated = false;
		}
	}
		
}
