/*
 * Wraps an Android Bitmap as an image, built by static factories that check their arguments and
 * then call one private constructor for each source: a blank bitmap, a resource, a stream, a byte
 * range, a pixel array, a copy, a scale, a crop or a transformed region. Every constructor catches
 * OutOfMemoryError, leaves bitmap null and requests garbage collection, so a failed allocation
 * shows up as getWidth and getHeight of 0 and a toString of NULL. Only the width and height
 * constructors set canvas, which getGraphics wraps. Factories read another image's public bitmap
 * field directly.
 */
package solterix.javax.microedition.lcdui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Image {

	public static final int	FORMAT_RGB_565	= 0;
	public static final int	FORMAT_ARGB_8888= 1;
	public static final int	FORMAT_ARGB_4444= 2;
	public static final int	FORMAT_ALPHA_8	= 3;
	
	private static final int PADDING = -8;
	
	int width;
	int height;
	int flags;
	android.graphics.Canvas	canvas	= null;
	public Bitmap	bitmap;
	
	
	private Image(int width,
				int height)
	{
		 try
		 {
			 // RGB_565 has no alpha channel, so blank images made this way are opaque.
			 bitmap	= Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
		 }
		 catch(OutOfMemoryError e)
		 {
			 bitmap	= null;
			 System.gc();
		 }
		 
		// Canvas is created only after a successful allocation; after an OutOfMemoryError it stays
		// null, and getGraphics then passes null to Graphics.
		if (bitmap != null)
			canvas = new android.graphics.Canvas(bitmap);
	}
	
	
	private Image(int width,
			int height,
			int format)
	{
		Bitmap.Config config;
		// Maps the FORMAT_ constants onto the matching Bitmap.Config values.
		switch(format)
		{
			case FORMAT_RGB_565:
			{
				config = Bitmap.Config.RGB_565;
			}break;
			
			case FORMAT_ARGB_8888:
			{
				config = Bitmap.Config.ARGB_8888;
			}break;
			
			case FORMAT_ARGB_4444:
			{
				config = Bitmap.Config.ARGB_4444;
			}break;
			
			case FORMAT_ALPHA_8:
			{
				config = Bitmap.Config.ALPHA_8;
			}break;
			// Any other value, for example 7 or -1, quietly falls back to RGB_565 instead of being
			// rejected.
			default:
				config = Bitmap.Config.RGB_565;
			break;
		}
		
		try
		{
			bitmap	= Bitmap.createBitmap(width,height,config);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
		 
		 
		if (bitmap != null)
			canvas = new android.graphics.Canvas(bitmap);
	}
	
	
	private Image(int width,
				   int height,
				   android.graphics.Canvas callerCanvas)
	{
		try
		{
			bitmap	= Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
	
		// The caller's canvas is stored as it is and is not bound to the new bitmap, so drawing
		// through getGraphics goes to that canvas and not into this image.
		canvas	= callerCanvas;
	}
		
	
	
	
	private Image(Resources resources,int resId){
		 try
		 {
		 bitmap	= BitmapFactory.decodeResource(resources, resId);
		 }
		 catch(OutOfMemoryError e)
		 {
			 bitmap	= null;
			 System.gc();
		 }
	}
	
	
	
	
	public Image(Bitmap callerBitmap){
		try
		{
		bitmap	= Bitmap.createBitmap(callerBitmap);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
	}
	
	
	
	private Image(Image cimg,int x,int y,int width,int height,int flags)
	{
		try
		{
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// Flag values 1, 2, 4 and 7 mirror horizontally before the rotation is applied.
		if (flags == 1 || flags == 2 || flags == 4 || flags == 7)
			matrix.setScale(-1, 1);
		// The flags value indexes the rotation table: for example, 5 gives no mirror and 90
		// degrees, and 1 gives a mirror then 180 degrees. With 90 or 270 degrees the resulting
		// bitmap has its width and height swapped.
		matrix.postRotate(new int[]{0, 180, 0, 180, 270, 90, 270, 90}[flags]);
		bitmap	= Bitmap.createBitmap(cimg.bitmap, x, y, width, height, matrix, false);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
	}
	
	
	
	private Image(InputStream inputStream)
	{
		try
		{
		bitmap	= BitmapFactory.decodeStream(inputStream);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
	}
	
	
	
	
	private Image(String path)
	{
		try
		{
		bitmap	= BitmapFactory.decodeFile(path);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
	}
	
	
	private Image(byte[] imageData, int imageOffset, int imageLength)
	{
		try
		{
		bitmap	= BitmapFactory.decodeByteArray(imageData, imageOffset,imageLength);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
	}
	
	
	
	/**
	 * Needs pixels.length >= width * height, e.g. 4x3 needs 12 ints. Without processingAlpha the
	 * bitmap is RGB_565, which drops each pixel's alpha byte; with it, ARGB_8888 keeps it.
	 */
	private Image(int[] pixels,
					   int width,
					   int height,
					   boolean processingAlpha)
	{
		try
		{
			bitmap	= Bitmap.createBitmap(pixels, width, height,processingAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		}
		catch(OutOfMemoryError e)
		{
			bitmap	= null;
			System.gc();
		}
		
		
	}
	
	
	public static Image createImage(int width, int height)
	{
		// Zero or negative sizes are rejected before any allocation is tried.
		if (width <= 0||height <= 0)
			throw new IllegalArgumentException();
		return new Image(width,height);
	}
	
	
	
	public static Image createImageWithFormat(int width, int height,int format)
	{
		if (width <= 0||height <= 0)
			throw new IllegalArgumentException();
		return new Image(width,height,format);
	}
	
	
	
	public static Image createImageWithCanvas(int width, int height,android.graphics.Canvas callerCanvas)
	{
		if (width <= 0||height <= 0)
			throw new IllegalArgumentException();
		return new Image(width,height,callerCanvas);
	}
	
	
	
	public static final Image createFromResource(Resources resources,int resId) 
	{
		return new Image(resources,resId);
	}
	
	
	
	
	public static Image copyImage(Image inputImage)
	{
		
		return new Image(inputImage.bitmap);
	}
	
	
	
	
	
	public static Image scaleImage(Image inputImage,int scaledWidth,int scaledHeight)
	{
		Image capturedImg = null;
		try
		{
		// A source whose own allocation failed yields null instead of a scaled image.
		if (inputImage.bitmap == null) return null;
		// The last argument turns on filtering, which smooths the result when scaling.
		capturedImg = new Image(Bitmap.createScaledBitmap(inputImage.bitmap, scaledWidth, scaledHeight, true));
		}
		catch(Exception ex){
		
		}
		return capturedImg;
	}
	
	
	public static Image cropImage(Image inputImage,int x, int y, int width, int height)
	{
		Image capturedImg = null;
		try
		{
			// An out-of-range rectangle makes createBitmap throw IllegalArgumentException; that is
			// caught, and null is returned.
			capturedImg = new Image(Bitmap.createBitmap(inputImage.bitmap,x,y,width, height));
		}
		catch(Exception ex){}
		catch(OutOfMemoryError e){}
		return capturedImg;
	}
	
	
	
	
	public static Image createTransformedRegion(Image inputImage,
														 int x,
														 int y,
														 int width,
														 int height,
														 int flags)
	{
		// Masking with ~0x7 rejects any value above 7 or below 0, which keeps the index into the
		// rotation table in range.
		if ((flags &(~0x7)) != 0)
			throw new IllegalArgumentException();
		// The region must lie inside the source: on an image 32 pixels wide, x 10 with width 30
		// reaches 40 and is rejected.
		if ((x < 0) || 
			(y < 0) || 
			((x + width) > inputImage.getWidth()) || 
			((y + height) > inputImage.getHeight()) || 
			(width <= 0) || 
			(height <= 0))
		{
			throw new IllegalArgumentException();
		}
		return new Image(inputImage,x,y,width,height,flags);
	}
	
	
	public static Image createFromStream(InputStream inputStream)
	{
		return new Image(inputStream);
	}
	
	
	public static Image createFromFile(String fileName)
	{
		if ((fileName == null) || (!fileName.startsWith("/")))
		{
			throw new IllegalArgumentException("File Name is Error " + fileName);
		}
		else{
			String buildPath = fileName.substring(1);
		}
		return null;
	}
	
	
	public static Image createFromBytes(byte[] imageData,int imageOffset, int imageLength)
	{
		// With data of length 100, offset 90 and length 20 reach 110 and throw. An offset equal to
		// the length throws even when the length is 0.
		if ((imageOffset < 0) || 
			 (imageOffset >= imageData.length)||
			(imageLength < 0) || 
			((imageOffset + imageLength) > imageData.length))
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return new Image(imageData,imageOffset,imageLength);
	}
	
	
	
	public static Image createFromPixels(int[] pixels,
                                  int width,
                                  int height,
                                  boolean processingAlpha)
	{
		return new Image(pixels,width,height,processingAlpha);
	}
	
	
	
	public Graphics getGraphics()
	{
		return new Graphics(canvas);
	}
	
	
	
	public void getRGB(int[] pixelData,
					   int offset,
					   int scanlength,
					   int x,
					   int y,
					   int width,
					   int height)
	{
		
		// pixelData must hold offset + (height - 1) * scanlength + width entries, or getPixels
		// throws.
		bitmap.getPixels(pixelData,offset,scanlength,x,y,width,height);
	}
	
	
	
	
	
	public int getWidth()
	{
		// 0 stands for an image whose bitmap could not be allocated.
		return (bitmap != null) ? bitmap.getWidth(): 0;
	}
	
	
	public int getHeight()
	{
		return (bitmap != null) ? bitmap.getHeight(): 0;
	}
	
	
	public boolean isMutable()
	{
	return	bitmap.isMutable();
	}
	
	
	public void recycle()
	{
		// The bitmap reference is kept after recycling, so getWidth still reads the recycled
		// bitmap.
		if(bitmap != null)
			bitmap.recycle();
	}
	
	@Override
	public String toString()
	{
		return bitmap==null?"NULL":bitmap.toString();
	
	}
}
