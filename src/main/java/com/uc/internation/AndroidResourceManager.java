/*
 * Reads the strings.txt asset once, when constructed, into a map that later lookups are served
 * from. Each UTF-16 line is split on '=', and only lines giving exactly two parts are kept, with a
 * trimmed key and an untouched value. So 'Title = Home' maps 'Title' to ' Home', while 'a=b=c' and
 * 'k=' are dropped. A read error keeps whatever lines were loaded before it.
 */
package com.uc.internation;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AndroidResourceManager implements ResourceManager {
	private Context context;
	private HashMap strings;
	
	public AndroidResourceManager(Context context) {
		this.context = context;
    	AssetManager assetManager = context.getAssets();
    	strings = new HashMap();
    	InputStream is = null;
    	try {
			is = assetManager.open("strings.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-16"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] kv = line.split("=");
				if (kv.length == 2) {
					strings.put(kv[0].trim(), kv[1]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    @Override
    public String getString(String key) {
		String value = (String)strings.get(key);
		// A missing key returns null and is logged at debug level.
		if (value == null) {
			Log.d("AndroidResourceManager", "getString '" + key + "' return null");
		}
		return value;
	}
}
