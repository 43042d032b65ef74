/*
 * Holds the header values SkinManager reads from one skin file, plus its preview bytes and the
 * path it was loaded from. SkinManager builds each one in readSkin and sets filePath only
 * afterwards, so filePath is null until then.
 */
package com.uc.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SkinInfo
{
	final SkinManager manager;
	
	private String name;
	
	private String author;
	
	private int version;
	
	private String appVersion;
	
	private String resolution;
	
	private int platformCode;
	
	private byte[] imageData;
	
	private String filePath;
	
	/**
	 * Package-visible so that SkinManager.selectSkin can read it directly; it is true for the
	 * bundled asset and for files whose header passes readSkin's checks.
	 */
	boolean selected;

	/**
	 * isSelected is unboxed into the boolean field, so passing null throws NullPointerException.
	 */
	public SkinInfo( SkinManager manager, String name, String author, int version, String appVersion,
			int platformCode, String resolution, byte[] imageData, Boolean isSelected )
	{
		this.manager = manager;
		this.selected = false;
		this.name = name;
		this.author = author;
		this.version = version;
		this.appVersion = appVersion;
		this.imageData = imageData;
		this.selected = isSelected;
		this.platformCode = platformCode;
		this.resolution = resolution;
	}

	public boolean isSelected()
	{
		return this.selected;
	}
	
	/**
	 * Decodes imageData on every call, so each call yields a new Bitmap. Returns null when there
	 * are no bytes or decoding fails, because any Throwable, OutOfMemoryError included, is
	 * swallowed.
	 */
	public Bitmap getPreview()
	{
		Bitmap bitmap = null;
		if ( imageData != null )
		{
			try
			{
				bitmap = BitmapFactory.decodeByteArray( imageData, 0,
						imageData.length );
			}
			catch ( Throwable ignored )
			{
			}
		}
		return bitmap;
	}
	
	public String getAuthor()
	{
		return author;
	}
	
	public int getVersion()
	{
		return version;
	}
	
	public String getAppVersion()
	{
		return appVersion;
	}
	
	public int getPlatformCode()
	{
		return platformCode;
	}
	
	public String getResolution()
	{
		return resolution;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setResolution(String resolution)
	{
		this.resolution = resolution;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	public void setPlatformCode(int platformCode)
	{
		this.platformCode = platformCode;
	}

	public String getName()
	{
		return name;
	}
	
	@Override
	public String toString()
	{
		// Comma-joined line for SkinManager's debug log; an unset filePath prints as "null".
		return this.name + "," + this.author + "," + this.version + ","
				+ this.appVersion + "," + this.filePath;
	}
}
