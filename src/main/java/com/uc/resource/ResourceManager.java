/*
 * Loads drawables and colors from a binary resource package and serves them by numeric id, falling
 * back to Android Resources for ordinary resource ids. The package is read from a FileInputStream
 * when its path contains "data/data", and from the app assets otherwise. init must run first: it
 * stores the context and the device density and screen area. loadResources then reads the header,
 * the color table and one density section. That section's entry data is split into five parallel
 * byte arrays indexed by id minus RESOURCE_ID_BASE, which getDrawable, getBitmap and the create*
 * builders decode on demand. Results go into a soft-reference drawable cache and a WeakHashMap
 * bitmap cache, and update() notifies weakly held listeners after a reload.
 */
package com.uc.resource;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.uc.app.BitmapOptionsHelper;
import com.uc.browser.ModelBrowser;
import com.uc.drawable.TiledBitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Used as a process-wide singleton through getInstance; all package state lives in this one object
 * and in a few static fields.
 */
public class ResourceManager {
   public static final int RESOURCE_ID_LIMIT = 20000;
   public static final byte TYPE_BITMAP = 0;
   public static final byte TYPE_GRADIENT = 1;
   public static final byte TYPE_STATE_LIST = 2;
   public static final byte TYPE_COMPOSITE = 3;
   public static final byte TYPE_NINE_PATCH = 4;
   /**
    * Screen areas (width times height in pixels) are compared against this value to pick padding
    * scale and file suffix; a 320 by 480 display gives exactly this area.
    */
   private static final int MEDIUM_SCREEN_AREA = 153600;
   private static final boolean DEBUG = false;
   public static final int SECTION_COUNT = 17;
   public static final int SECTION_0 = 0;
   public static final int SECTION_1 = 1;
   public static final int SECTION_2 = 2;
   public static final int SECTION_3 = 3;
   public static final int SECTION_4 = 4;
   public static final int SECTION_5 = 5;
   public static final int SECTION_6 = 6;
   public static final int SECTION_7 = 7;
   public static final int SECTION_8 = 8;
   public static final int SECTION_9 = 9;
   public static final int SECTION_10 = 10;
   public static final int SECTION_11 = 11;
   public static final int SECTION_12 = 12;
   public static final int SECTION_13 = 13;
   public static final int SECTION_14 = 14;
   public static final int SECTION_15 = 15;
   public static final int SECTION_16 = 16;
   public static final int NO_ID = 0;
   public static final int RESOURCE_ID_BASE = 10000;
   public static final String tag = "ResManager";
   /**
    * Shared 1x1 image returned and cached whenever decoding an entry throws, so callers always
    * receive a non-null Bitmap.
    */
   public static final Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
   /**
    * Byte offsets of the package's 17 sections, filled by loadResources from the header;
    * readEntryOffsets uses entries 1, 2 and 3 as density sections.
    */
   private static int[] sectionOffsets;
   /**
    * Color table read from the package; getColor returns Color.GRAY while this is null or the
    * index is outside it.
    */
   private static int[] colors;
   /**
    * Start of each entry's type byte within the chosen section, as computed by readEntryOffsets;
    * null when no section could be read.
    */
   private static int[] entryOffsets;
   private static ResourceManager instance;
   static File cacheDir;
   /**
    * Reflective members are looked up once and shared by all calls; once useFallback is set, the
    * density methods are skipped and createNinePatch uses the plain constructor.
    */
   private static Method ninePatchSetDensityMethod;
   private static Method bitmapDrawableSetDensityMethod;
   private static Method bitmapSetDensityMethod;
   private static Constructor ninePatchConstructor;
   /**
    * Maps an entry index (id minus RESOURCE_ID_BASE) to a SoftReference, so cached drawables can
    * be dropped under memory pressure and are rebuilt by getDrawable.
    */
   private Hashtable drawableCache;
   /**
    * Density the section's images were authored for; getBitmap scales each image by targetDensity
    * / sourceDensity.
    */
   private int sourceDensity;
   private int targetDensity;
   private Context context;
   private int screenArea;
   private boolean landscape;
   private LinkedList listeners;
   /**
    * Keyed by the full id (not the index); getBitmap and createNinePatchDrawable look entries up
    * here before decoding.
    */
   private WeakHashMap bitmapCache;
   /**
    * Five parallel arrays sized to the section's entry count; readEntryOffsets fills at most one
    * of them per index, and getDrawable picks the builder by which array is non-null.
    */
   private byte[][] bitmapData;
   private byte[][] ninePatchData;
   private byte[][] gradientData;
   private byte[][] stateListData;
   private byte[][] compositeData;
   private AssetManager assets;
   private DisplayMetrics displayMetrics;
   /**
    * Set when any reflective call or field lookup fails, and never cleared; from then on density
    * adjustments are skipped and the plain NinePatchDrawable constructor is used.
    */
   private boolean useFallback;

   static {
      sectionOffsets = new int[17];
      colors = null;
      entryOffsets = null;
      // The instance is created eagerly while the class loads, before any context exists, so every
      // context-dependent call requires a prior init.
      instance = new ResourceManager();
      cacheDir = null;
      ninePatchSetDensityMethod = null;
      bitmapDrawableSetDensityMethod = null;
      bitmapSetDensityMethod = null;
      ninePatchConstructor = null;
   }

   private ResourceManager() {
      this.drawableCache = null;
      this.sourceDensity = DisplayMetrics.DENSITY_DEFAULT;
      this.targetDensity = DisplayMetrics.DENSITY_DEFAULT;
      this.context = null;
      this.screenArea = MEDIUM_SCREEN_AREA;
      this.landscape = false;
      this.listeners = new LinkedList();
      this.bitmapCache = new WeakHashMap();
      this.bitmapData = null;
      this.ninePatchData = null;
      this.gradientData = null;
      this.stateListData = null;
      this.compositeData = null;
      this.assets = null;
      this.displayMetrics = new DisplayMetrics();
      this.useFallback = false;
   }

   // Reads the entry table of one density section and loads each entry's data by its type.
   private int[] readEntryOffsets(String path, int section) {
      // Section 1 is treated as already matching the device, so sourceDensity equals targetDensity
      // and getBitmap does no scaling; section 2 is scaled from 160 dpi and section 3 from 120
      // dpi.
      switch (section) {
         case 1:
            this.sourceDensity = this.targetDensity;
            break;
         case 2:
            this.sourceDensity = DisplayMetrics.DENSITY_MEDIUM;
            break;
         case 3:
            this.sourceDensity = DisplayMetrics.DENSITY_LOW;
            break;
         default:
            this.sourceDensity = DisplayMetrics.DENSITY_MEDIUM;
      }

      DataInputStream dataStream = null;
      InputStream inputStream = null;
      int[] offsets = null;

      try {
         // Each call reopens the package, because loadResources closes its stream after the
         // header.
         if(path != null && path.contains("data/data")) {
            inputStream = new FileInputStream(path);
         } else {
            // The assets branch needs init to have stored a context.
            this.assets = this.context.getAssets();
            inputStream = this.assets.open(path);
         }

         dataStream = new DataInputStream(inputStream);
         // sectionOffsets must already hold the header values, so loadResources has to read them
         // before calling this.
         int offset = sectionOffsets[section];
         dataStream.skip(offset);
         // Each entry needs at least a type byte and a four-byte length, hence the unit of 5; with
         // 100 bytes available the count can be at most 20.
         int count = checkSize(dataStream, dataStream.readInt(), 5);
         // A zero count returns null, which makes loadResources try the next density section.
         if(count == 0) {
            return null;
         } else {
            byte type = dataStream.readByte();
            int length = checkSize(dataStream, dataStream.readInt(), 1);
            offsets = new int[count];
            // All five arrays are replaced before any entry is read, so the arrays from a
            // previously loaded section are discarded even if this section later fails.
            this.bitmapData = new byte[count][];
            this.ninePatchData = new byte[count][];
            this.gradientData = new byte[count][];
            this.stateListData = new byte[count][];
            this.compositeData = new byte[count][];
            // An entry whose type byte matches none of the five cases leaves every array null at
            // that index, and getDrawable then throws for its id.
            switch (type) {
               case TYPE_BITMAP:
                  this.bitmapData[0] = new byte[length];
                  dataStream.read(this.bitmapData[0]);
                  break;
               case TYPE_GRADIENT:
                  this.gradientData[0] = new byte[length];
                  dataStream.read(this.gradientData[0]);
                  break;
               case TYPE_STATE_LIST:
                  this.stateListData[0] = new byte[length];
                  dataStream.read(this.stateListData[0]);
                  break;
               case TYPE_COMPOSITE:
                  this.compositeData[0] = new byte[length];
                  dataStream.read(this.compositeData[0]);
                  break;
               case TYPE_NINE_PATCH:
                  this.ninePatchData[0] = new byte[length];
                  dataStream.read(this.ninePatchData[0]);
            }

            // The first entry starts right after the four-byte count; a section at byte 100 gives
            // 104.
            offsets[0] = offset + 4;
            offset += 4;

            // Each later offset is the previous one plus its five-byte header and its data length;
            // with offsets[0] = 104 and a 50-byte first entry, offsets[1] is 159.
            for (int index = 1; index < count; ++index) {
               offset += 4;
               offset = offset + 1 + length;
               offsets[index] = offset;
               byte entryType = dataStream.readByte();
               length = checkSize(dataStream, dataStream.readInt(), 1);
               switch (entryType) {
                  case TYPE_BITMAP:
                     this.bitmapData[index] = new byte[length];
                     dataStream.read(this.bitmapData[index]);
                     break;
                  case TYPE_GRADIENT:
                     this.gradientData[index] = new byte[length];
                     dataStream.read(this.gradientData[index]);
                     break;
                  case TYPE_STATE_LIST:
                     this.stateListData[index] = new byte[length];
                     dataStream.read(this.stateListData[index]);
                     break;
                  case TYPE_COMPOSITE:
                     this.compositeData[index] = new byte[length];
                     dataStream.read(this.compositeData[index]);
                     break;
                  case TYPE_NINE_PATCH:
                     this.ninePatchData[index] = new byte[length];
                     dataStream.read(this.ninePatchData[index]);
               }
            }

            return offsets;
         }
      } catch (IOException e) {
         // Any read or size failure returns null, so the caller falls back to another section.
         offsets = null;
      } finally {
         try {
            // Both streams are closed because either may be non-null depending on how far the try
            // block got.
            if(inputStream != null) {
               inputStream.close();
            }

            if(dataStream != null) {
               dataStream.close();
            }
         } catch (IOException e) {
            ;
         }

      }

      return offsets;
   }

   public static ResourceManager getInstance() {
      return instance;
   }

   // Checks a size read from the package against the bytes that remain in the stream.
   private static int checkSize(DataInputStream stream, int size, int unit) throws IOException {
      // Dividing available() by the unit bounds the count by how many items can still fit, which
      // keeps a corrupt size from allocating a huge array.
      if (size < 0 || size > stream.available() / unit) {
         throw new IOException("Invalid size: " + size);
      }
      return size;
   }

   private Drawable createBitmapDrawable(byte[] data, int id) {
      // The data argument is not read; the image comes from getBitmap, which decodes bitmapData at
      // the same index and applies density scaling and caching.
      Bitmap bitmap = this.getBitmap(id);
      BitmapDrawable drawable = new BitmapDrawable(bitmap);
      this.applyTargetDensity(drawable);
      return drawable;
   }

   private int[] readIntArray(DataInputStream stream) {
      int[] values = null;

      try {
         // Each value is four bytes, so the count cannot exceed available() / 4.
         int count = checkSize(stream, stream.readInt(), 4);
         values = new int[count];

         for(int index = 0; index < count; ++index) {
            values[index] = stream.readInt();
         }
      } catch (IOException e) {
         ;
      } finally {
         // The caller's stream is closed here in every case, so this must be the last read from
         // it; a failure mid-loop returns the array with its remaining slots left at zero.
         if(stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               ;
            }
         }

      }

      return values;
   }

   @SuppressWarnings("deprecation")
private Drawable createNinePatchDrawable(byte[] data, int id) {
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(byteStream);
      byte[] paddingBytes = new byte[4];
      byte[] chunk = null;

      try {
         // The first int minus four gives the chunk size; a stored 36 yields a 32-byte chunk,
         // followed by four padding bytes.
         chunk = new byte[checkSize(dataStream, dataStream.readInt() - 4, 1)];
         dataStream.read(chunk);
         dataStream.read(paddingBytes);
      } catch (IOException e) {
         ;
      }

      Bitmap bitmap;
      // When the id is already in the bitmap cache, the image bytes that follow are never read and
      // the cached bitmap is used instead.
      if(this.bitmapCache.get(id) != null) {
         bitmap = this.getBitmap(id);
      } else {
         byte[] bitmapBytes = null;

         try {
            bitmapBytes = new byte[checkSize(dataStream, dataStream.readInt(), 1)];
            dataStream.read(bitmapBytes);
         } catch (IOException e) {
            ;
         }

         // The labelled block lets a successful decode skip the placeholder assignment; a failed
         // size read leaves bitmapBytes null, and the resulting exception also lands on the
         // placeholder.
         decoded: {
            try {
               Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
               this.setBitmapDensity(decodedBitmap, this.sourceDensity);
               bitmap = decodedBitmap;
               break decoded;
            } catch (Throwable e) {
               ;
            }

            bitmap = placeholderBitmap;
         }
      }

      new Rect();
      // Each padding side comes from a signed byte, so it lies between -128 and 127.
      Rect padding = new Rect(paddingBytes[0], paddingBytes[1], paddingBytes[2], paddingBytes[3]);
      // Nine-patch results are not put into drawableCache, so getDrawable rebuilds them on every
      // call.
      NinePatchDrawable ninePatch = this.createNinePatch(bitmap, chunk, padding);
      this.applyTargetDensity(ninePatch);
      return ninePatch;
   }

   @SuppressWarnings({ "deprecation", "deprecation" })
private Drawable createCompositeDrawable(byte[] data) {
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(byteStream);
      byte mode = 0;
      byte count = 0;

      try {
         // A failed header read leaves count at 0, so no frame is read and no drawable is built.
         mode = dataStream.readByte();
         count = dataStream.readByte();
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] frameFlags = new byte[count];
      Bitmap[] bitmaps = new Bitmap[count];
      TiledBitmapDrawable result = null;

      for (int index = 0; index < count; ++index) {
         try {
            // The frame length counts the type byte, which is why the image sizes below subtract
            // 1.
            int length = dataStream.readInt();
            byte type = dataStream.readByte();
            if (type == TYPE_BITMAP) {
               // For a bitmap frame the image is length - 1 bytes, followed by one flag byte for
               // this frame.
               byte[] bitmapBytes = new byte[checkSize(dataStream, length - 1, 1)];
               dataStream.read(bitmapBytes);
               try {
                  bitmaps[index] = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                        bitmapBytes.length);
                  this.setBitmapDensity(bitmaps[index], this.sourceDensity);
               } catch (Throwable e) {
                  bitmaps[index] = placeholderBitmap;
               }
               frameFlags[index] = dataStream.readByte();
               Rect padding = null;
               // An optional padding rect follows when exactly four bytes remain
               if (dataStream.available() == 4) {
                  padding = new Rect(dataStream.readByte(),
                        dataStream.readByte(), dataStream.readByte(),
                        dataStream.readByte());
               }
               // The drawable is rebuilt after each bitmap frame over the same arrays, so the one
               // built for the last such frame is returned with every decoded frame in it.
               result = new TiledBitmapDrawable(bitmaps, frameFlags, mode,
                     padding);
            } else {
               // Frames of any other type are skipped without building anything.
               if (type != TYPE_NINE_PATCH) {
                  continue;
               }

               // The chunk is chunkLength - 4 bytes and the image length - 1 - chunkLength bytes;
               // a frame length of 500 with chunkLength 36 gives a 32-byte chunk and a 463-byte
               // image.
               byte chunkLength = dataStream.readByte();
               byte[] chunk = new byte[checkSize(dataStream, chunkLength - 4, 1)];
               dataStream.read(chunk);
               byte[] paddingBytes = new byte[4];
               dataStream.read(paddingBytes);
               byte[] bitmapBytes = new byte[checkSize(dataStream, length - 1 - chunkLength, 1)];
               dataStream.read(bitmapBytes);
               try {
                  bitmaps[index] = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                        bitmapBytes.length);
                  this.setBitmapDensity(bitmaps[index], this.sourceDensity);
               } catch (Throwable e) {
                  bitmaps[index] = placeholderBitmap;
               }

               // Padding is scaled to the screen size class
               Rect padding = new Rect();
               // A padding of 10 becomes 7 on smaller screens (10 * 3 / 4 with integer division),
               // 15 on larger ones, and stays 10 at exactly the medium area.
               if (this.screenArea < MEDIUM_SCREEN_AREA) {
                  padding = new Rect(paddingBytes[0] * 3 / 4,
                        paddingBytes[1] * 3 / 4, paddingBytes[2] * 3 / 4,
                        paddingBytes[3] * 3 / 4);
               } else if (this.screenArea > MEDIUM_SCREEN_AREA) {
                  padding = new Rect(paddingBytes[0] * 3 / 2,
                        paddingBytes[1] * 3 / 2, paddingBytes[2] * 3 / 2,
                        paddingBytes[3] * 3 / 2);
               } else {
                  padding = new Rect(paddingBytes[0], paddingBytes[1],
                        paddingBytes[2], paddingBytes[3]);
               }
               // This path calls the plain constructor directly rather than createNinePatch, so no
               // Resources-based density is attached.
               NinePatchDrawable ninePatch = new NinePatchDrawable(
                     bitmaps[index], chunk, padding, null);
               result = new TiledBitmapDrawable(ninePatch);
            }
         } catch (IOException e) {
            ;
         }
      }

      try {
         dataStream.close();
      } catch (IOException e) {
         ;
      }

      // Target density is applied to whichever drawable the last usable frame produced.
      result.setTargetDensity(this.targetDensity);
      return result;
   }

   // The data holds 28 big-endian ints describing the gradient.
   private Drawable createGradientDrawable(byte[] data) {
      GradientDrawable gradient = null;
      float[] radii = new float[8];
      int[] values = new int[28];

      // Data must be at least 112 bytes; each int is assembled from four big-endian bytes with the
      // low byte masked to keep its sign bit out.
      for (int index = 0; index < 28; ++index) {
         values[index] = (data[index * 4] & 255) << 24
               | (data[index * 4 + 1] & 255) << 16
               | (data[index * 4 + 2] & 255) << 8 | data[index * 4 + 3]
               & 255;
      }

      // The colors run from values[12] to values[10] along the chosen orientation.
      int[] gradientColors = new int[] { values[12], values[10] };
      // values[6] is an angle in degrees and has to be a multiple of 45 from 0 to 360 for a
      // GradientDrawable to be created; 0 and 360 both map to left-to-right.
      switch (values[6]) {
         case 0:
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            break;
         case 45:
            gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientColors);
            break;
         case 90:
            gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
            break;
         case 135:
            gradient = new GradientDrawable(GradientDrawable.Orientation.BR_TL, gradientColors);
            break;
         case 180:
            gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColors);
            break;
         case 225:
            gradient = new GradientDrawable(GradientDrawable.Orientation.TR_BL, gradientColors);
            break;
         case 270:
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
            break;
         case 315:
            gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
            break;
         case 360:
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
      }

      // values[0] is passed straight to setShape, and values[1] becomes a uniform corner radius.
      gradient.setShape(values[0]);
      gradient.setCornerRadius((float)values[1]);

      for (int corner = 0; corner < 4; ++corner) {
         radii[corner * 2] = (float) values[corner + 2];
         radii[corner * 2 + 1] = (float) values[corner + 2];
      }

      // Center, radius and gradient type come straight from values 7, 8, 11 and 13, converted to
      // float where the API needs it.
      gradient.setGradientCenter((float) values[7], (float) values[8]);
      gradient.setGradientRadius((float) values[11]);
      gradient.setGradientType(values[13]);
      // Only 1 and 0 change the level setting; any other value keeps the GradientDrawable default.
      if (values[14] == 1) {
         gradient.setUseLevel(true);
      } else {
         if (values[14] == 0) {
            gradient.setUseLevel(false);
         }
      }

      // values[19] and values[20] set the intrinsic width and height.
      gradient.setSize(values[19], values[20]);
      // The stroke takes width values[24], color values[25], dash width values[26] and dash gap
      // values[27].
      gradient.setStroke(values[24], values[25], (float) values[26],
            (float) values[27]);
      return gradient;
   }

   // Each entry is 11 bytes: a 4-byte color or drawable id followed by 7 state flags.
   private Drawable createStateListDrawable(byte[] data) {
      StateListDrawable stateList = new StateListDrawable();
      byte[] header = new byte[3];
      int[][] stateSets = new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_focused },
            { android.R.attr.state_selected }, { android.R.attr.state_checkable }, { android.R.attr.state_checked }, { android.R.attr.state_enabled },
            { android.R.attr.state_window_focused } };

      for (int index = 0; index < 3; ++index) {
         header[index] = data[index];
      }

      int[] dimensions = new int[2];
      // The declared count in data[3] is clamped to what the array can hold; with 37 bytes and
      // data[3] = 5, (37 - 4) / 11 = 3 entries are read, and a negative count becomes 0.
      int count = Math.max(0, Math.min(data[3], (data.length - 4) / 11));
      int[] ids = new int[count];
      dimensions[0] = count;
      dimensions[1] = 7;
      // Builds a count-by-7 byte matrix holding the seven state flags of each entry.
      byte[][] stateFlags = (byte[][]) Array.newInstance(Byte.TYPE, dimensions);

      for (int entry = 0; entry < count; ++entry) {
         // The four-byte id starts at entry * 11 + 4 and is read big-endian, like the gradient
         // ints.
         ids[entry] = (data[entry * 11 + 4] & 255)
               << 24
               | (data[entry * 11 + 5] & 255)
               << 16
               | (data[entry * 11 + 6] & 255)
               << 8
               | data[entry * 11 + 7] & 255;
         Drawable drawable = null;
         // Ids below RESOURCE_ID_BASE index the color table; higher ids are resolved recursively
         // through getDrawable; a negative id leaves the drawable null.
         if (ids[entry] >= 0 && ids[entry] < RESOURCE_ID_BASE) {
            int color = this.getColor(ids[entry]);
            drawable = new ColorDrawable(color);
         } else {
            if (ids[entry] >= RESOURCE_ID_BASE) {
               drawable = this.getDrawable(ids[entry]);
            }
         }

         for (int state = 0; state < 7; ++state) {
            stateFlags[entry][state] = data[entry * 11 + 8 + state];
         }

         boolean added = false;

         // Flag position selects the state: pressed, focused, selected, checkable, checked,
         // enabled, then window focused; only a flag equal to 1 counts, and each set flag adds a
         // separate single-state rule.
         for (int state = 0; state < stateFlags[entry].length; ++state) {
            if (stateFlags[entry][state] == 1) {
               stateList.addState(stateSets[state], drawable);
               added = true;
            }
         }

         // An entry with no set flags is added under the empty state set, which StateListDrawable
         // matches for any state; since it picks the first matching rule in order, such an entry
         // should come last.
         if (!added) {
            int[] emptyState = new int[0];
            stateList.addState(emptyState, drawable);
         }
      }

      return stateList;
   }

   private void cacheDrawable(Drawable drawable, int index) {
      // Soft references let the cache release drawables under memory pressure; getDrawable
      // rebuilds any whose reference was cleared.
      SoftReference reference = new SoftReference(drawable);
      this.drawableCache.put(index, reference);
   }

   public String getDensityName() {
      String name = "mdpi";
      // The name drives the section order in loadResources; any density not listed here keeps
      // "mdpi".
      switch (this.targetDensity) {
         case DisplayMetrics.DENSITY_LOW:
            name = "ldpi";
            break;
         case DisplayMetrics.DENSITY_MEDIUM:
            name = "mdpi";
            break;
         case DisplayMetrics.DENSITY_HIGH:
            name = "hdpi";
            break;
         // At extra-high density, a screen area of exactly 614400 is treated as medium density,
         // and every other area as high.
         case DisplayMetrics.DENSITY_XHIGH:
            if (this.screenArea == 614400) {
               name = "mdpi";
            } else {
               name = "hdpi";
            }
            break;
      }

      return name;
   }

   public void applyTargetDensity(Drawable drawable) {
      if(!this.useFallback) {
         // Any drawable that is not a NinePatchDrawable goes through BitmapDrawable's method, so
         // callers are expected to pass one of these two types.
         if(drawable instanceof NinePatchDrawable) {
            try {
               if(ninePatchSetDensityMethod == null) {
                  Class drawableClass = NinePatchDrawable.class;
                  Class[] parameterTypes = new Class[]{DisplayMetrics.class};
                  ninePatchSetDensityMethod = drawableClass.getMethod("setTargetDensity", parameterTypes);
               }

               Method method = ninePatchSetDensityMethod;
               Object[] arguments = new Object[]{this.displayMetrics};
               method.invoke(drawable, arguments);
            } catch (Exception e) {
               // A failure here, for example a missing method, turns off all later reflective
               // density calls, not only this one.
               this.useFallback = true;
            }
         } else {
            try {
               if(bitmapDrawableSetDensityMethod == null) {
                  Class drawableClass = BitmapDrawable.class;
                  Class[] parameterTypes = new Class[]{DisplayMetrics.class};
                  bitmapDrawableSetDensityMethod = drawableClass.getMethod("setTargetDensity", parameterTypes);
               }

               Method method = bitmapDrawableSetDensityMethod;
               Object[] arguments = new Object[]{this.displayMetrics};
               method.invoke(drawable, arguments);
            } catch (Exception e) {
               this.useFallback = true;
            }
         }
      }

   }

   @SuppressWarnings("deprecation")
public boolean updateOrientation() {
      // The context must be an Activity, because the cast below throws ClassCastException
      // otherwise.
      this.displayMetrics = this.context.getApplicationContext().getResources().getDisplayMetrics();
      WindowManager windowManager = ((Activity)this.context).getWindowManager();
      Display display = windowManager.getDefaultDisplay();
      int width = display.getWidth();
      int height = display.getHeight();
      // The stored area feeds padding scaling, getScreenSuffix and getDensityName; a 480 by 320
      // display yields 153600 and landscape true.
      this.screenArea = width * height;
      boolean isLandscape;
      if(width > height) {
         isLandscape = true;
      } else {
         isLandscape = false;
      }

      this.landscape = isLandscape;
      return this.landscape;
   }

   @SuppressWarnings("deprecation")
public void refreshDisplayMetrics() {
      // Unlike updateOrientation, this leaves screenArea unchanged, so size-dependent choices keep
      // the values from the last updateOrientation.
      this.displayMetrics = this.context.getApplicationContext().getResources().getDisplayMetrics();
      WindowManager windowManager = ((Activity)this.context).getWindowManager();
      Display display = windowManager.getDefaultDisplay();
      boolean isLandscape;
      if(display.getWidth() > display.getHeight()) {
         isLandscape = true;
      } else {
         isLandscape = false;
      }

      this.landscape = isLandscape;
   }

   public void clearBitmapCache() {
      this.bitmapCache.clear();
   }

   public String getScreenSuffix() {
      String suffix = "_m";
      // Only exact areas match; any area not listed, including a rotated screen whose product
      // differs, keeps "_m".
      switch (this.screenArea) {
         case 76800:
            suffix = "_l";
            break;
         case 96000:
            suffix = "_l";
            break;
         case MEDIUM_SCREEN_AREA:
            suffix = "_m";
            break;
         case 384000:
            suffix = "_h";
            break;
         case 409920:
            suffix = "_h";
            break;
         case 518400:
            suffix = "_h";
            break;
         case 614400:
            suffix = "_h";
      }

      return suffix;
   }

   public Bitmap decodeBitmap(Resources resources, int id, BitmapFactory.Options options) {
      Bitmap bitmap;
      try {
         // A thrown Exception, an OutOfMemoryError or a null result all fall back to getBitmap,
         // which treats the same id as a package id (id minus RESOURCE_ID_BASE).
         bitmap = BitmapFactory.decodeResource(resources, id, options);
      } catch (Exception e) {
         bitmap = this.getBitmap(id);
         return bitmap;
      } catch (OutOfMemoryError e) {
         bitmap = null;
      }

      if(bitmap == null) {
         bitmap = this.getBitmap(id);
      }

      return bitmap;
   }

   @SuppressWarnings("deprecation")
public NinePatchDrawable createNinePatch(Bitmap bitmap, byte[] chunk, Rect padding) {
      NinePatchDrawable ninePatch;
      // The constructor that takes Resources lets the drawable pick up the display density; the
      // four-argument constructor is used once reflection has failed.
      if(this.useFallback) {
         ninePatch = new NinePatchDrawable(bitmap, chunk, padding, null);
      } else {
         try {
            if(ninePatchConstructor == null) {
               Class drawableClass = NinePatchDrawable.class;
               Class[] parameterTypes = new Class[]{Resources.class, Bitmap.class, byte[].class, Rect.class, String.class};
               ninePatchConstructor = drawableClass.getConstructor(parameterTypes);
            }

            Constructor constructor = ninePatchConstructor;
            Object[] arguments = new Object[]{this.context.getResources(), bitmap, chunk, padding, null};
            ninePatch = (NinePatchDrawable)constructor.newInstance(arguments);
         } catch (Exception e) {
            // Failure sets useFallback for good, so later calls go straight to the plain
            // constructor.
            this.useFallback = true;
            ninePatch = new NinePatchDrawable(bitmap, chunk, padding, null);
         }
      }

      return ninePatch;
   }

   public void addListener(SkinEventListener listener) {
      // Listeners are held weakly, so registering one does not keep it alive; cleared entries are
      // purged in removeListener and update.
      WeakReference reference = new WeakReference(listener);
      this.listeners.add(reference);
   }

   public void setBitmapDensity(Bitmap bitmap, int density) {
      if(!this.useFallback) {
         try {
            if(bitmapSetDensityMethod == null) {
               Class bitmapClass = Bitmap.class;
               Class[] parameterTypes = new Class[]{Integer.TYPE};
               bitmapSetDensityMethod = bitmapClass.getMethod("setDensity", parameterTypes);
            }

            Method method = bitmapSetDensityMethod;
            Object[] arguments = new Object[]{Integer.valueOf(density)};
            method.invoke(bitmap, arguments);
         } catch (Exception e) {
            this.useFallback = true;
         }
      }

   }

   public void removeListener(SkinEventListener listener) {
      // Walking from the end lets entries be removed by index without shifting the ones still to
      // visit; cleared references are dropped along the way until the match is found.
      for (int index = this.listeners.size() - 1; index >= 0; --index) {
         WeakReference reference = (WeakReference) this.listeners.get(index);
         if (reference != null) {
            SkinEventListener registered = (SkinEventListener) reference.get();
            if (registered == null) {
               this.listeners.remove(index);
            } else if (listener == registered) {
               this.listeners.remove(index);
               // Stops at the first match, so a listener added twice stays registered once, and
               // entries at lower indices are not purged.
               break;
            }
         }
      }

   }

   @SuppressWarnings("deprecation")
public void init(Context context) {
      // Must be called before loadResources, whose asset path and density choice use the context
      // and target density stored here.
      this.context = context;
      int density = DisplayMetrics.DENSITY_DEFAULT;

      try {
         // densityDpi is read reflectively; if that fails, targetDensity stays at the default of
         // 160 and useFallback is set.
         density = DisplayMetrics.class.getField("densityDpi").getInt(context.getResources().getDisplayMetrics());
      } catch (Exception e) {
         this.useFallback = true;
      }

      this.targetDensity = density;
      this.landscape = this.updateOrientation();
   }

   // Reads the package header, section offsets and colors, then the best matching density section.
   public void loadResources(String path) {
      if(this.context == null) {
      }

      // Cached drawables are dropped because their indices refer to the previous package.
      if(this.drawableCache != null) {
         this.drawableCache.clear();
      }

      this.drawableCache = new Hashtable();
      InputStream inputStream = null;

      try {
         if(path != null && path.contains("data/data")) {
            inputStream = new FileInputStream(path);
         } else {
            this.assets = this.context.getAssets();
            inputStream = this.assets.open(path);
         }

         DataInputStream dataStream = new DataInputStream(inputStream);
         // Several header values are read only to advance the stream to the section table.
         dataStream.readInt();
         dataStream.readUTF();
         dataStream.readInt();
         dataStream.readUTF();
         // Each UTF string takes at least its two-byte length prefix, hence the unit of 2.
         int nameCount = checkSize(dataStream, dataStream.readInt(), 2);

         for (int index = 0; index < nameCount; ++index) {
            dataStream.readUTF();
         }

         dataStream.readUTF();
         // A length-prefixed block is read and discarded.
         byte[] skipped = new byte[checkSize(dataStream, dataStream.readInt(), 1)];
         dataStream.read(skipped);

         // All 17 section offsets are absolute positions within the package.
         for (int index = 0; index < sectionOffsets.length; ++index) {
            sectionOffsets[index] = dataStream.readInt();
         }

         // readIntArray closes the stream it reads from, so nothing else can be read from this
         // stream afterwards.
         colors = this.readIntArray(dataStream);
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               ;
            }
         }

      }

      // Sections are tried nearest density first: hdpi uses 1, 2, 3; ldpi uses 3, 2, 1; everything
      // else uses 2, 1, 3, and the first non-null result is kept.
      String densityName = this.getDensityName();
      if (densityName.equals("hdpi")) {
         this.entryOffsets = this.readEntryOffsets(path, 1);
         if (this.entryOffsets == null) {
            this.entryOffsets = this.readEntryOffsets(path, 2);
         }

         if (this.entryOffsets == null) {
            this.entryOffsets = this.readEntryOffsets(path, 3);
         }
      } else if (densityName.equals("ldpi")) {
         this.entryOffsets = this.readEntryOffsets(path, 3);
         if (this.entryOffsets == null) {
            this.entryOffsets = this.readEntryOffsets(path, 2);
         }

         if (this.entryOffsets == null) {
            this.entryOffsets = this.readEntryOffsets(path, 1);
         }
      } else {
         this.entryOffsets = this.readEntryOffsets(path, 2);
         if (this.entryOffsets == null) {
            this.entryOffsets = this.readEntryOffsets(path, 1);
         }

         if (this.entryOffsets == null) {
            this.entryOffsets = this.readEntryOffsets(path, 3);
         }
      }
   }

   public Bitmap loadBitmap(String name) {
      Bitmap bitmap;
      try {
         // The asset name gets the screen-size suffix; "bg" on a screen whose area is 384000 opens
         // "res/bg_h.png".
         StringBuilder builder = (new StringBuilder()).append("res/").append(name);
         String suffix = this.getScreenSuffix();
         StringBuilder assetPath = builder.append(suffix).append(".png");
         AssetManager assetManager = this.context.getAssets();
         String fileName = assetPath.toString();
         InputStream stream = assetManager.open(fileName);
         Bitmap decoded = BitmapFactory.decodeStream(stream);
         stream.close();
         bitmap = decoded;
      } catch (IOException e) {
         bitmap = null;
         return bitmap;
      }

      return bitmap;
   }

   public int getColor(int index) {
      int color;
      // Out-of-range indices and a missing color table both yield Color.GRAY rather than an
      // exception.
      if(colors == null || index < 0 || index >= colors.length) {
         color = Color.GRAY;
      } else {
         color = colors[index];
      }

      return color;
   }

   public Drawable getDrawable(int id) {
      // The id must lie from RESOURCE_ID_BASE up to RESOURCE_ID_BASE plus the section's entry
      // count minus one; otherwise the array lookups throw.
      int index = id - RESOURCE_ID_BASE;
      Drawable drawable = null;
      SoftReference reference = (SoftReference)this.drawableCache.get(index);
      if(reference != null) {
         // Bitmap drawables come from the cache as-is, except id 10202, which is always rebuilt.
         if(this.bitmapData[index] != null && id != 10202) {
            drawable = (Drawable)reference.get();
         }

         // Gradient and composite drawables are mutated so a caller changing their state does not
         // alter the cached drawable's shared state.
         if(this.gradientData[index] != null) {
            drawable = (Drawable)reference.get();
            if(drawable != null) {
               drawable = drawable.mutate();
            }
         }

         if(this.compositeData[index] != null) {
            drawable = (Drawable)reference.get();
            if(drawable != null) {
               drawable = drawable.mutate();
            }
         }
      } else {
         drawable = null;
      }

      // Only bitmap, composite and gradient results are cached; nine-patch and state-list
      // drawables are built anew on every call.
      if(drawable == null) {
         if(this.bitmapData[index] != null) {
            drawable = this.createBitmapDrawable(this.bitmapData[index], id);
            this.cacheDrawable(drawable, index);
         } else if(this.ninePatchData[index] != null) {
            drawable = this.createNinePatchDrawable(this.ninePatchData[index], id);
         } else if(this.compositeData[index] != null) {
            drawable = this.createCompositeDrawable(this.compositeData[index]);
            this.cacheDrawable(drawable, index);
         } else if(this.stateListData[index] != null) {
            drawable = this.createStateListDrawable(this.stateListData[index]);
         } else {
            // An index with no data in any of the five arrays throws IllegalArgumentException.
            if(this.gradientData[index] == null) {
               throw new java.lang.IllegalArgumentException("Resources not found!");
            }

            drawable = this.createGradientDrawable(this.gradientData[index]);
            this.cacheDrawable(drawable, index);
         }
      }

      return drawable;
   }

   public String getString(int id) {
      String text;
      // -1 is accepted as "no string" and returns null without touching Resources.
      if(id == -1) {
         text = null;
      } else {
         text = this.context.getResources().getString(id);
      }

      return text;
   }

   public Bitmap getBitmap(int id) {
      int index = id - RESOURCE_ID_BASE;
      // A cache hit returns the already scaled bitmap, so decoding and scaling happen once per id
      // while the entry survives.
      Bitmap bitmap = (Bitmap)this.bitmapCache.get(id);
      if(bitmap == null) {
         try {
            BitmapFactory.Options options = BitmapOptionsHelper.createDecodeOptions();
            bitmap = BitmapFactory.decodeByteArray(this.bitmapData[index], 0, this.bitmapData[index].length, options);
            // Sizes scale by target / source; a 100 by 50 image from section 2 (160 dpi) on a 240
            // dpi screen becomes 150 by 75.
            if(this.sourceDensity != this.targetDensity) {
               int width = bitmap.getWidth();
               int scaledWidth = width * this.targetDensity / this.sourceDensity;
               int height = bitmap.getHeight();
               int scaledHeight = height * this.targetDensity / this.sourceDensity;
               // The unscaled decode is recycled only when a new bitmap was produced, because
               // createScaledBitmap may return its input.
               Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
               if(scaled != bitmap)
                  bitmap.recycle();
               bitmap = scaled;
            }

            this.setBitmapDensity(bitmap, this.targetDensity);
         } catch (Throwable e) {
            // Missing data for the index, a decode failure or running out of memory all yield the
            // placeholder, and that placeholder is cached for the id too.
            bitmap = placeholderBitmap;
         }

         this.bitmapCache.put(id, bitmap);
      }

      return bitmap;
   }

   public Drawable loadDrawable(int id) {
      try {
         Resources resources = this.context.getResources();
         // Any failure, including a missing context, returns an empty BitmapDrawable rather than
         // throwing.
         return resources.getDrawable(id);
      } catch (Throwable e) {
         return new BitmapDrawable();
      }
   }

   public int getResColor(int id) {
      return this.context.getResources().getColor(id);
   }

   public Bitmap getResBitmap(int id) {
      Resources resources = this.context.getResources();
      return BitmapFactory.decodeResource(resources, id);
   }

   public int getDimensionPixelSize(int id) {
      // The cast truncates the dimension, so 12.7 pixels becomes 12.
      return (int)this.context.getResources().getDimension(id);
   }

   public float getDimension2(int id) {
      return this.context.getResources().getDimension(id);
   }

   public String[] getStringArray(int id) {
      return this.context.getResources().getStringArray(id);
   }

   public void update() {
      ArrayList stale = new ArrayList();

      // Notifies every live listener in registration order and only collects cleared references
      // here, because removing them during this indexed walk would skip entries.
      for (int index = 0; index < this.listeners.size(); ++index) {
         WeakReference reference = (WeakReference) this.listeners.get(index);
         if (reference != null) {
            SkinEventListener listener = (SkinEventListener) reference.get();
            if (listener != null) {
               listener.onSkinChanged();
            } else {
               stale.add(reference);
            }
         }
      }

      // Cleared references are removed after the loop, once no index into the list is in use.
      this.listeners.removeAll(stale);
      // The message is sent only when a ModelBrowser instance already exists.
      if (ModelBrowser.peekInstance() != null) {
         ModelBrowser.peekInstance().sendMessage(133, null);
      }

   }
}
