/*
 * Keeps the list of available skins and installs, applies, selects and removes them. The
 * constructor loads the bundled asset skin first, if it parses, and then every readable file in
 * the theme directory; the index-based calls work on positions in that Vector. installSkin checks
 * a file's header, copies it in and applies it, then rebuilds the list and stores the skin's
 * position under "uc_pref_skin_index". applySkin stores the applied path under pref_currskin.
 */
package com.uc.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.uc.browser.ModelBrowser;
import com.uc.browser2.BrowserController;
import com.uc.page.PageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SkinManager
{
	public static final String tag = "SkinManager";
	
	public static final String PREF_CURRENT_SKIN = "pref_currskin";
	
	public static final String DEFAULT_SKIN_ASSET = "theme/UCSkin.uct";
	
	/**
	 * Static and reset by each constructor call; for a package com.x it becomes
	 * /data/data/com.x/theme.
	 */
	public static String skinDirectory;

	/**
	 * readSkin keeps the header string at FIELD_NAME_INDEX as the name and discards the others.
	 */
	public static int FIELD_NAME_INDEX = 0;

	public static int FIELD_VERSION_INDEX = 1;

	public static int FIELD_APP_VERSION_INDEX = 2;

	public static int FIELD_PLATFORM_INDEX = 3;

	public static int FIELD_RESOLUTION_INDEX = 4;

	public static int FIELD_AUTHOR_INDEX = 5;

	public static int FIELD_FILE_PATH_INDEX = 6;

	private SkinListListener listener;

	private Vector skins = new Vector();
	
	String currentSkinPath = "";

	String pendingPath = "";

    /**
     * Written by isSameSkin and read and reset by copySkinFile.
     */
    private String pendingDestPath = "";

	private Context context;

	public SkinManager( Context context )
	{
		this.context = context;
		skinDirectory =  "/data/data/" + this.context.getPackageName() +"/theme";
		// loadSkins appends, so it relies on the empty Vector from the field initializer.
		loadSkins();
	}

	/**
	 * Returns true only if the theme directory exists; an unreadable asset is skipped without
	 * changing the result. The asset goes in first so that it sits at index 0, which applySkin and
	 * uninstallSkin treat as the default.
	 */
	private boolean loadSkins()
	{
		AssetManager assets = context.getAssets();
		DataInputStream ins = null;
		try
		{
			InputStream in = assets.open( DEFAULT_SKIN_ASSET );
			ins = new DataInputStream( in );
		}
		catch ( IOException ignored )
		{}
		SkinInfo info = readSkin( ins, true );
		if ( info != null )
		{
			info.setFilePath(DEFAULT_SKIN_ASSET);
			skins.add( info );
		}

		File fileDir = new File( skinDirectory );
		boolean isSuccess = false;
		if(fileDir.exists() && fileDir.isDirectory()){
			File[] files = fileDir.listFiles();
			// Files that fail to parse are skipped, and listFiles gives no guaranteed order, so
			// list positions follow the directory listing.
			for ( int i = 0; i < files.length;i++ )
			{
				{
					SkinInfo fileInfo = readSkinFile( files[i] );
					if ( fileInfo != null )
					{
						fileInfo.setFilePath( files[i].getPath() );
						skins.add( fileInfo );
					}
				}
			}
			isSuccess = true;
		}
		return isSuccess;
	}

	private void logSkins()
	{
		if ( skins != null )
		{
			for ( int i = 0; i < skins.size(); i++ )
			{
				SkinInfo info = (SkinInfo) skins.get( i );
				Log.d( tag, info.toString() );
			}
		}
	}

	/**
	 * Reads in this order: int version, UTF appVersion, int platformCode, UTF resolution, int
	 * count and then count UTF strings, UTF author, int image length, then the image bytes.
	 * Returns null on IOException or when no name string was read, and always closes ins.
	 */
	private SkinInfo readSkin( DataInputStream ins, boolean isAsset )
	{
		if ( ins == null )
		{return null;}
		int version;
		String appVersion;
		int platformCode;
		String resolution; 
		String name = null;
		boolean selected;
		try
		{
			version = ins.readInt();
			appVersion = ins.readUTF();
			platformCode = ins.readInt();
			resolution = ins.readUTF();
			// Throws NumberFormatException if PRODUCT_CODE is not numeric; that exception is not
			// caught here.
			int exeAppVersion = Integer.parseInt(BrowserController.PRODUCT_CODE);
			// A file is selectable only with version 14, appVersion "7.6.0.75.9" and platformCode
			// equal to PRODUCT_CODE; both resolution branches give true.
			if(isAsset){
				selected = true;
			}else{
				if( version == 14){
					if( appVersion.equals("7.6.0.75.9") ){
						if( exeAppVersion == platformCode){
							if(resolution.contains(ResourceManager.getInstance().getDensityName()))
								selected = true;
							else
								selected = true;
						}else{
							selected = false;
						}
					}else{
						selected = false;
					}
				}else{
					selected = false;
				}
			}
			
			int count = ins.readInt();

			for ( int i = 0; i < count; i++ )
			{
				if ( i == FIELD_NAME_INDEX )
				{
					name = ins.readUTF();
				}
				else
				{
					ins.readUTF();// discarded
				}
			}

			String author = ins.readUTF();

			int imageLength = ins.readInt();
			// A short stream gives fewer bytes than imageLength instead of an error; a negative
			// length makes readSkin return null.
			byte[] imageData = readBytes( ins, imageLength );
			return name == null ? null : new SkinInfo( this, name, author,
					version, appVersion, platformCode, resolution, imageData, selected );
		}
		catch ( IOException e )
		{
			return null;
		}
		finally
		{
			try
			{
				ins.close();
			}
			catch ( IOException ignored )
			{}
		}
	}

	/**
	 * Reads at most length bytes in 8 KB chunks and stops early at end of stream. For example,
	 * length 20000 on a stream holding 10000 bytes returns 10000 bytes. Capping the initial
	 * capacity at 8192 avoids allocating a large declared length up front.
	 */
	private static byte[] readBytes( InputStream in, int length ) throws IOException
	{
		if ( length < 0 )
		{
			throw new IOException( "Invalid image length: " + length );
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( length, 8192 ) );
		byte[] buf = new byte[8192];
		int remaining = length;
		while ( remaining > 0 )
		{
			int n = in.read( buf, 0, Math.min( buf.length, remaining ) );
			if ( n == -1 )
			{
				break;
			}
			out.write( buf, 0, n );
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Applies readSkin's version, appVersion and platform checks, and the resolution must also
	 * contain the density name. Each failed check shows its own toast; an unreadable file returns
	 * false with no toast.
	 */
	private boolean checkSkinFile( String filePath )
	{
		SkinInfo skinInfo = readSkinFile( new File( filePath ) );
		if( skinInfo != null ){
			int version = skinInfo.getVersion();
			String appVersion = skinInfo.getAppVersion();
			int platformCode = skinInfo.getPlatformCode();
			String resolution = skinInfo.getResolution();
			int exeAppVersion = Integer.parseInt(BrowserController.PRODUCT_CODE);
			if( version == 14 ){
				if( appVersion.equals("7.6.0.75.9") ){
					if( exeAppVersion == platformCode ){
						if( resolution.contains( ResourceManager.getInstance().getDensityName() ) )
							return true;
						else
							Toast.makeText(context, "皮肤分辨率不兼容，安装失败", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "皮肤安装失败", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context, "皮肤版本不兼容，安装失败", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(context, "该皮肤不适用与Android平台,安装失败", Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}

	/**
	 * Copies into skinDirectory under the source's last path segment, so /sdcard/a/Blue.uct lands
	 * at skinDirectory/Blue.uct. If an installed skin has the same name, its file is overwritten
	 * instead, unless that file is the bundled asset. On a copy error null is returned.
	 */
	private String copySkinFile( String sourceFile )
	{
		FileOutputStream outputStream = null;
		FileInputStream inputStream = null;
		String destFile;
		String destDirs = "/";

		String[] pathParts = sourceFile.split(destDirs);
		// isSameSkin must run first because it sets pendingDestPath. The asset path is excluded
		// because it names an asset, not a file in skinDirectory.
		if(isSameSkin(sourceFile) && !pendingDestPath.equals("") && !pendingDestPath.equals(DEFAULT_SKIN_ASSET)){
            destFile = pendingDestPath;
            pendingDestPath = "";
		}else{
            destFile = skinDirectory + File.separator + pathParts[pathParts.length - 1];
		}
		try
		{
			inputStream = new FileInputStream( sourceFile );
			BufferedInputStream bis = new BufferedInputStream( inputStream );
			
			outputStream = new FileOutputStream( new File( destFile ) );
			BufferedOutputStream bos = new BufferedOutputStream( outputStream );
			byte[] buf = new byte[1024 * 10];

			int count = -1;

			while ( ( count = bis.read( buf, 0, buf.length ) ) != -1 )
			{
				bos.write( buf, 0, count );
			}
			// Needed because only the underlying FileOutputStream is closed below; without this
			// flush the last buffered bytes would be lost.
			bos.flush();
		}
		catch ( Exception exception )
		{
			// The finally block still closes both streams; either may be null if it failed to
			// open, and the resulting exception is swallowed.
			return null;
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch ( Exception ignored )
			{}
			try
			{
				outputStream.close();
			}
			catch ( Exception ignored )
			{}
		}
		return destFile;
	}

	private SkinInfo readSkinFile( File file )
	{
		DataInputStream ins = null;
		try
		{
			InputStream in = new FileInputStream( file );
			ins = new DataInputStream( in );
		}
		catch ( FileNotFoundException ignored )
		{}
		return readSkin( ins, false );
	}

	/**
	 * Returns the live Vector, so callers see later reloads and removals.
	 */
	public Vector getSkins()
	{
		return this.skins;
	}

	public void notifyListener()
	{
		if ( this.listener != null )
		{
			this.listener.onSkinsLoaded( this.skins );
		}
	}

	public void setListener( SkinListListener listener )
	{
		this.listener = listener;
	}

	/**
	 * Returns true once the header check passes, even if the copy or apply then fails and only the
	 * failure toast is shown.
	 */
	public boolean installSkin( String filePath )
	{
		boolean result = false;
		pendingPath = filePath;
		if ( checkSkinFile( pendingPath ) )
		{
			currentSkinPath = copySkinFile( pendingPath );
			if( currentSkinPath != null && applySkin( currentSkinPath ) ){
				int index = findSkinIndex( currentSkinPath );
				PageManager.getInstance().setPreference("uc_pref_skin_index", String.valueOf(index) );
				Toast.makeText(context, "皮肤安装成功！", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(context, "皮肤安装失败！", Toast.LENGTH_LONG).show();
			}
			result = true;
		}else{
			Toast.makeText(context, "皮肤安装失败！", Toast.LENGTH_LONG).show();
		}
		return result;
	}
	
	/**
	 * Clears and reloads the list from disk before searching, so a newly copied file is found;
	 * returns 0 when no path matches.
	 */
	public int findSkinIndex( String filePath ){
		skins.clear();
		loadSkins();
		int index = 0;
		for(int i=0; i < skins.size(); i++ ){
			if( filePath.equals( ( (SkinInfo) skins.get( i ) ).getFilePath() ) ){
				return i;
			}
		}
		return index;
	}

    /**
     * Compares the candidate's name with each loaded skin. On the first match it saves that skin's
     * path in pendingDestPath for copySkinFile; an unreadable file gives false.
     */
    public boolean isSameSkin( String filePath ){
        SkinInfo skinInfo = readSkinFile( new File( filePath ) );
        if(skinInfo != null){
            for(int i = 0; i < skins.size(); i++){
                if(skinInfo.getName().equals(((SkinInfo) skins.get(i)).getName())){
                    pendingDestPath = ((SkinInfo) skins.get(i)).getFilePath();
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Clears cached bitmaps before loading the new file. If update throws, it falls back to skin 0
	 * (unless this is skin 0) and returns false without saving the path; on success the path is stored as the current
	 * skin.
	 */
	public boolean applySkin( String filePath ){
		// Message 33 with argument 0 goes to ModelBrowser before resources change; it is skipped
		// when no instance exists.
		if(ModelBrowser.peekInstance() != null)
			ModelBrowser.peekInstance().sendMessage(33, Integer.valueOf(0) );
		ResourceManager.getInstance().clearBitmapCache();
		ResourceManager.getInstance().loadResources( filePath );
		try
		{
			ResourceManager.getInstance().update();
		}
		catch ( Exception e )
		{
			// Comparing with entry 0 keeps a failing default skin from calling selectSkin(0),
			// which would call applySkin again.
			if ( !filePath.equals( ( (SkinInfo) skins.get( 0 ) ).getFilePath() ) )
				selectSkin( 0 );
			Toast.makeText(context, "安装的皮肤可能数据不完整", Toast.LENGTH_LONG).show();
			return false;
		}
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences( context );
		p.edit().putString( PREF_CURRENT_SKIN, filePath ).commit();

		return true;
	}

	
	/**
	 * For an index other than 0, it switches to skin 0 first if the stored index is the one being
	 * removed. If the stored index is higher, it is decremented so it still names the same skin:
	 * stored 3, removing 1, becomes 2. A non-numeric stored index throws NumberFormatException,
	 * and the method always returns true.
	 */
	public boolean uninstallSkin( int skinIndex )
	{
		//如果卸载的是默认皮肤，则不可执行卸载操作
		if(skinIndex != 0){
			String index = PageManager.getInstance().getPreferenceKeys().getPrefString( "uc_pref_skin_index" );
			if(Integer.parseInt(index) == skinIndex)
				selectSkin( 0 );
			File file = new File( ( (SkinInfo) skins.get( skinIndex ) ).getFilePath() );
			if(file.exists())
				file.delete();
			skins.remove( skinIndex );
			if(Integer.parseInt(index) > skinIndex)
				PageManager.getInstance().setPreference("uc_pref_skin_index", String.valueOf(Integer.parseInt(index) - 1) );
			Toast.makeText(context, "皮肤卸载成功", Toast.LENGTH_LONG).show();
		}
		return true;
	}
	
	/**
	 * Skins with selected false are left alone and give false. The stored index is written before
	 * applySkin runs, so it changes even when applying fails.
	 */
	public boolean selectSkin( int skinIndex )
	{
		boolean result = false;
		if ( ( (SkinInfo) skins.get( skinIndex ) ).selected )
		{
			String index = PageManager.getInstance().getPreferenceKeys().getPrefString( "uc_pref_skin_index" );
			Integer.parseInt(index);
				PageManager.getInstance().setPreference("uc_pref_skin_index", String.valueOf(skinIndex) );
				try{
					result = applySkin( ( (SkinInfo) skins.get( skinIndex ) ).getFilePath() );
				}catch ( Exception e )
				{
					// Catches exceptions that escape applySkin, such as ones from loadResources,
					// and falls back to skin 0.
					selectSkin( 0 );
					Toast.makeText(context, "安装的皮肤可能数据不完整", Toast.LENGTH_LONG).show();
					return false;
				}
		}
		return result;
	}
}
