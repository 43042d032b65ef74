/*
 * Bridges a host UI to the browser engine through one shared instance. Callers pass integer
 * handles, and handle-taking methods look each one up as a decimal string key in pageViews to find
 * its BrowserWindow, then work on that window's DataCodec page or on the BrowserController held in
 * browser. initialize must run first: it creates pageViews, builds the BrowserApp kept in bridge,
 * attaches browser and loads the bookmark tree. showWindow, openWindow and addPageView then
 * register windows under rising handles, and release tears everything down and clears the
 * instance. Bookmarks are TreeNode records in BookmarkManager, settings pass as string keys and
 * values to and from the static AppConfig fields, and backups use an "android" header, a decimal
 * size and the serializeNodes payload.
 */
package com.uc.page;
import android.content.res.Resources;
import android.graphics.Bitmap;

import app.dialog.MediaItem;
import app.dialog.StatStore;
import app.ui.BitmapHolder;
import app.ui.TextMeasurer;
import app.ui2.ActivityDelegate;
import com.uc.app.EjectListener;
import com.uc.app.MediaEjectReceiver;
import com.uc.browser2.AppConfig;
import com.uc.browser2.BookmarkManager;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.CacheUtil;
import com.uc.browser2.CountingBufferedInputStream;
import com.uc.browser2.DataCodec;
import com.uc.browser2.FileHandle;
import com.uc.browser2.NaviParams;
import com.uc.browser2.StringUtil;
import com.uc.browser2.TreeNode;
import com.uc.browser2.UrlCodec;
import com.uc.download.task.DownloadTask;
import com.uc.security.MessageDigest;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import app.storage.AppConstants;
import app.ui.CanvasPainter;
import com.uc.browser2.ItemInfo;
import com.uc.browser2.NavShortcutStore;
import com.uc.browser2.OffsetCanvas;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import io.connection.ConnectionException;
import io.connection.HttpConnection;
import com.uc.browser2.BoostCache;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.CacheManager;
import com.uc.browser2.SelectionManager;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import com.uc.app.TextMetricsCache;
import com.uc.browser2.TaskDispatcher;
import com.uc.browser2.FormDataStore;
import com.uc.browser2.HistoryStore;
import com.uc.browser2.LayoutBounds;
import app.store.FileStore;
import com.uc.browser2.NavigationHandler;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import android.content.Context;
import app.ui.Panel;
import com.uc.browser2.ElementNode;
import com.uc.browser2.LoadingPage;
import com.uc.browser2.TrafficLoadingPage;
import java.io.DataInputStream;
import app.ui.MenuController;
import com.uc.browser2.Theme;
import com.uc.browser2.TrafficSaver;

public final class PageManager
{

    /**
     * Written at the start of each backup by saveBackup. importRecords, importNewRecords and
     * mergeRecordIfNew compare the first bytes against the literal "android", so this value and
     * those checks must stay the same text.
     */
    public static final String platformName = "android";

    public static final String typeOne     = "1";
    public static final String typeTwo     = "2";
    public static final String toWhereKey  = "towhere";
    public static final String emptyString = "";

    /**
     * Created on the first getInstance call and set back to null by release, so a call after
     * release builds a fresh manager with empty state.
     */
    static PageManager instance = null;

	/**
	 * The engine controller that many methods forward to. It is taken from BrowserApp.mainWindow
	 * by initialize, attachBrowser and closeCurrentTab, and many methods return early or give a
	 * default while it is null.
	 */
	BrowserController browser = null;
	NavigationFacade navigationFacade = null;
	HistoryManager historyManager = null;
	
	WindowFactory windowFactory = null;
	BrowserFacade browserFacade = null;
	PreferenceKeys      preferenceKeys = null;
	/**
	 * Set true by initialize once the main window has been built, and false by release; isReady
	 * reports it. Being static, it outlives the instance.
	 */
	public static boolean		loaded = false;

	/////////////////////////////////////////////////////////////////////////////
	// bindings
	/////////////////////////////////////////////////////////////////////////////
	public Hashtable pageViews;
	DataBridge 			dataBridge =null;
	FlagQuery			flagQuery = null;
 
	/**
	 * Last handle handed out. It starts at -1 and is raised before each registration, so the first
	 * window gets handle 0 and later ones 1, 2 and so on. Removing a window does not lower it, so
	 * this instance does not reuse handles.
	 */
	private int			pageCounter = -1;
	EntryFacade			 entryFacade=null;
	/**
	 * Bookmark id counter. addBookmark and addFolder raise it by one and use the new value as the
	 * id. reorderTabs restarts it at 1 and leaves it one above the last id it assigned.
	 * getTaskRecords writes it into backups as the short after the entry count.
	 */
	private int          counter = 0;
    /**
     * Static, so the value stored by setCurrentIndex survives release and is shared by every
     * instance.
     */
    private static int currentIndex = 1;
	private boolean 	 paused;
    /**
     * The BrowserApp built by initialize, held as an ActivityDelegate and cast back to BrowserApp
     * wherever its start page is needed; release clears it.
     */
    private static ActivityDelegate bridge;

	/**
	 * Bookmark store created by initBookmarkStore. Its entries are TreeNode records: startX is the
	 * id, startY the parent id or -1, label the URL or folder name, and tooltip the title, which
	 * is empty for folders.
	 */
	private BookmarkManager  recordStore = null;
	/**
	 * Page id recorded by notifyMainContent; handleLink passes it to openFullImage when the u:zi
	 * command comes back.
	 */
	private int lastId;
	/**
	 * Filled or cleared by loadTaskDetails and read back by the two getters.
	 */
	private String taskDetailsText;
	private String taskDetailsTitle;
	public static boolean sessionFlag = false;
 

	/**
	 * Appended by fileExists and saveBackup to names that lack it.
	 */
	public static final String aucfExtension = ".aucf";
	public final String homeId = "a_home";
    public final String sideBarId = "sl_side_bar";

    /**
     * Set through the three setters and sent as the field values of the share request built by
     * shareItem.
     */
    private String pendingUrl = null;
    private String pendingName  = null;
    private String pendingType = null;

    public static final String mmsContentKey = "mmscontent";
    public static final String titlePrefix = "\u6807\u9898\uff1a";
    public static final String linkPrefix = "\u94fe\u63a5\uff1a";
    public static final String browserSuffix = "(Demo\u6d4f\u89c8\u5668)";
    /**
     * Filled by the constructor. filterUrl blanks any address that contains one of these
     * substrings or whose trimmed text starts with one of the prefixes below.
     */
    public String[] excludedSubstrings;
	public String[] excludedPrefixes;

	/**
	 * Created on the first showWindow call and reused; it is passed to
	 * MediaEjectReceiver.addListener on each call.
	 */
	private EjectListener listener = null;

    /**
     * The constructor fills the two filter lists. browser, pageViews and the bookmark store stay
     * null until initialize runs.
     */
    public PageManager()
    {
		 excludedSubstrings = new String[] { "query.portal.example/usquery.php", "www.portal.example:80", "st.portal.example:80", 
				  							 "update.portal.example:80", "u.nav.example:80", "u.mirror.example:80", "ucad:", 
											 "forceusejuc:", "viewmaincontent:" };
		 excludedPrefixes = new String[] { "ext:", "u:", "t:", "command/command=", "http://command/command=", 
				 						   "press_button", "bsc", "81/wml", "lp_help", "download", "wap:", "javascript:",
										   "sms:", "uc_javascript:", "InLink:"};
        
	}

	/**
	 * Pulls the clamped scroll back so the page bottom lines up with the bar bottom instead of
	 * scrolling past it. For contentHeight 1000 and barBottom 400, maxScroll is 600, so a
	 * clampedScroll of 750 becomes 600. Nothing changes when the page is scaled small or when
	 * either value is not positive, for example content shorter than the bar.
	 */
	private void clampBounds(DataCodec coded) {
	    int barBottom = BrowserController.barBottom;
	    int maxScroll = coded.contentHeight - barBottom;
	    if(!coded.isScaleSmall() && coded.clampedScroll > 0 && maxScroll > 0 && (coded.clampedScroll) > maxScroll)
	      coded.clampedScroll = maxScroll;
	  }

    /**
     * Decodes the entry named urlXml from pageMap into a list of four-slot arrays: two strings, a
     * byte array and an optional icon byte array. It returns null when no browser is attached and
     * otherwise a list that may be empty. findPageVector, getLastPageEntries and getLpEntries use
     * it.
     */
    private Vector loadSideBarEntries(String urlXml, Hashtable pageMap)
    {
    	Vector ret = null;
    	if(this.browser ==null)
    	{
    		ret = null;
    	}
    	else
    	{
    		// Keys with the side-bar prefix decode with the icon-list template and all others with
    		// the stats template. The decoded vector holds the tree root first.
    		Vector pushed = CacheUtil.decode(pageMap, urlXml, urlXml.startsWith("UC_KEY_SIDE_BAR") 
    				? NaviParams.getInstance().buildIconListTemplate() : NaviParams.buildStatsTemplate());
			ret = new Vector(5);

			TreeNode targetNode = null;
			if(pushed != null && pushed.size() > 0) {
				targetNode = (TreeNode)pushed.elementAt(0);
			} 
			if( targetNode!=null ) 
			{
				// The records are the children of the root's first child, chained through next, so
				// the loop starts there and follows the sibling chain.
				targetNode = CacheUtil.childAt( targetNode, 0 );
				do 
				{ 
					// A record whose first three children are missing or hold data of the wrong
					// type throws inside this block. The catch below skips just that record, and
					// the loop moves on to its siblings.
					try 
					{
						TreeNode leftNode = CacheUtil.childAt( targetNode, 0 );
						TreeNode rightNode = CacheUtil.childAt( targetNode, 1 );
						TreeNode resultNode = CacheUtil.childAt( targetNode, 2 );		
						TreeNode iconNode = CacheUtil.childAt( targetNode, 3 );
						Object[] item = new Object[4];

						item[0] = (String)leftNode.data;
						item[1] = (String)rightNode.data;	
						item[2] = (byte[])resultNode.data;	
						// The fourth child is optional: a missing node or missing data leaves the
						// icon slot null instead of failing the record.
						item[3] = ( iconNode==null || iconNode.data==null ) ? null : (byte[])iconNode.data;	

						ret.addElement(item);
					} 
					catch( Throwable e ) {}

					targetNode = targetNode.next;
				}
				while( targetNode!=null );
			}
			
			try 
			{
				// The host page is hidden only while BrowserController.isEnabled() (the LBS state),
				// and any failure here is ignored.
				if ( this.browser.getHost() != null && BrowserController.isEnabled() )
				{
					this.browser.getHost().saveSessionInBackground();
				}
			} 
			catch ( Exception e ) { }
    	}

		return ret;
    }

	/**
	 * Looks among the children of parent, or the top level (id -1) when parent is null, for a node
	 * with the same label as item.url whose title is empty exactly when item.title is empty; the
	 * title text itself is not compared. Mode 0 returns the first such node's id. Mode 1 skips the
	 * node whose id equals item.count, so an entry being edited does not match itself. -1 means no
	 * match.
	 */
	private int findMatchingItem(MediaItem parent, MediaItem item, int mode)
	{
		int ret = -1;
		if(item==null)
		{
			ret = -1;
		}
		else
		{		
			// A scratch node holding the values being compared; it is not stored.
			TreeNode targetNode = new TreeNode();
			targetNode.label = item.url;
			targetNode.tooltip = item.title;

			int targetId = -1;
			if(parent != null)
				targetId = parent.count;

			// recordStore must already exist, since addBookmark, updateBookmark, editBookmark,
			// addFolder and renameFolder call this without checking it.
			TreeNode[] matchedArray = recordStore.childrenOf(targetId);

			if(matchedArray != null && matchedArray.length > 0)
			{
				int count = matchedArray.length;
				for(int i = 0; i < count; i++)
				{
					TreeNode node = matchedArray[i];
					if(node == null)
						continue;

					if(0 == mode)
					{
						if(node.label.equals(targetNode.label))
						{
							// Example: item title "News" matches a node titled "Daily" under the
							// same URL, but not a node with an empty title under that URL.
							if(((targetNode.tooltip == null || targetNode.tooltip.length() < 1) && (node.tooltip == null || node.tooltip.length() < 1)) ||
							   (targetNode.tooltip != null && targetNode.tooltip.length() >= 1 && node.tooltip != null && node.tooltip.length() >= 1))
							{
								return node.startX;
							}
						}
					}
					else if(1 == mode)
					{
						// Mode 1 excludes the entry whose id is item.count. editBookmark and
						// renameFolder use it so the entry's own record is not reported as a
						// duplicate.
						if(item.count != node.startX && node.label.equals(targetNode.label))
						{
							if(((targetNode.tooltip == null || targetNode.tooltip.length() < 1) && (node.tooltip == null || node.tooltip.length() < 1)) ||
							   (targetNode.tooltip != null && targetNode.tooltip.length() >= 1 && node.tooltip != null && node.tooltip.length() >= 1))
							{
								return node.startX;
							}
						}					
					}
				}
			}
		}

		return ret;
	}

	public static void setScreenSize(int screenWidth, int screenHeight)
	{
		DataCodec.minGap = screenWidth;
		DataCodec.commaCount = screenHeight;
	}

	/**
	 * Deletes depth first, so a directory's children go before the directory itself. The walk
	 * stops at the first child that fails and returns false, leaving the rest in place. A plain
	 * file is deleted directly.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) 
	{
		if (fileOrDirectory != null && fileOrDirectory.isDirectory())
		{
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++)
			{
				if(false == deleteRecursive(new File(fileOrDirectory, children[i])))
				{
					return false;
				}
			}
		}
		return fileOrDirectory.delete();
	}

    public static boolean isSafeName(String name)
    {
        return StringUtil.isSafeName(name);
    }

	public static void setDisplayMode(int displayMode)
	{
	  BrowserWindow.setTouchSlop(displayMode);
	}
	
    public static void showMessage(String reason)
    {
    	Bookmarks.showMessage(reason, 2);
    }

    /**
     * splitFields makes the same call, so the two methods return the same result.
     */
    public static String[] splitString(String s)
    {
        return UrlCodec.downloadInfo(s, "");
    }
    
	/**
	 * Joins the strings with a backquote and returns the MessageDigest.m9Encode digest as hex
	 * text. For ["a", "b"] the digested input is "a`b". A null list returns null, and a non-String
	 * element fails the cast.
	 */
	public static String digestList(List params)
	{
		String ret = null;
		if(params==null)
		{
			ret = null;
		}
		else
		{
			StringBuffer buff = new StringBuffer();
			int len = params.size();
			
			for(int i=0; i<len; i++)
			{
				if(i==0)
				{
					buff.append((String)params.get(i));
				}
				else 
				{
					buff.append("`"+(String)params.get(i));
				}
			}
			
			String str = buff.toString();
			ret = new String(StringUtil.toHexAscii(MessageDigest.m9Encode(str.getBytes())));
		}
		return ret;
	}
	
    public static void setDisplayWidth(int width)
    {
        DownloadTask.displayWidth = width;
    }

    public static String formatLong(long num)
    {
        return StringUtil.formatSize(num);
    }
    
    public static final String[] splitFields(String input)
    {
        return UrlCodec.downloadInfo(input, "");
    }

    /**
     * Lazily creates the shared manager. Methods inside the instance, such as ensureFileExists and
     * pressButton, also go through it.
     */
    public static PageManager getInstance()
    {
        if(instance == null)
            instance = new PageManager();
        return instance;
    }

    public static boolean isReady()
    {
        return loaded;
    }
 
    public static String getAppName()
    {
        return BrowserController.buildId;
    }
 
    public static String getChannelId()
    {
        return BrowserController.appVersion;
    }
 
    public static String getBuildTag()
    {
        return BrowserController.BUILD_TAG;
    }
	
    /**
     * Returns the smoothed statistics and then clears the raw data, so each call covers only what
     * was gathered since the previous call. release calls it and drops the result.
     */
    public static int[] takeStats()
    {
    	int[] r = StatStore.smoothStats(Bookmarks.statData);
		Bookmarks.clearStatData();
		return r;
    }

    public static String getAddDownloadCommand()
    {
        return "ext:add_dl/";
    }
	
	/**
	 * Checks for path + fileName, with .aucf added when missing. The two parts are joined without
	 * a separator, so path must end in one. Any exception, including a bad path, reads as false.
	 */
	public boolean fileExists(String path, String fileName)
	{
        boolean result = true;
        FileHandle fc = null;

        try
        {
            if( !fileName.endsWith( aucfExtension ) )
        	{
            	fileName += aucfExtension;
        	}
            String fullPath = path + fileName;
            fc = FileHandle.fromPath(fullPath);
            if ( !fc.exists() )
            {
                result = false;
            }
            else
            {
                fc.close();
            }
        }
        catch ( Exception e )
        {
            result = false;
        }
        finally
        {
            try { fc.close(); } catch ( Exception e ) { }
        }

        return result;
	}
	
	/**
	 * Writes the bookmark backup to path + fileName, adding .aucf when missing and creating the
	 * directory first. The layout is the text "android", one byte holding the number of digits in
	 * the payload size, those decimal digits, then the getTaskRecords payload. For a 1234-byte
	 * payload that is "android", the byte 4, "1234", then the data. An empty or null name returns
	 * false without touching the disk.
	 */
	public boolean saveBackup(String path, String fileName)
	{
        boolean result = true;

        OutputStream out = null;
        FileHandle fcSrc = null;
        FileHandle fcDest = null;
        
        try
        {
        	if(fileName == null || fileName.length() == 0)
        	{
        		result = false;
        	}
        	else
            {
	            if( !fileName.endsWith( aucfExtension ) )
	            {
	                fileName += aucfExtension;
	            }
	            String srcPath = path;
	            String destFileUrl = srcPath + fileName;
	            fcSrc = FileHandle.fromPath(srcPath);
	            fcDest = FileHandle.fromPath(destFileUrl);
	            
	            if( !fcSrc.exists() )
	                fcSrc.mkdir();
	            if(fcDest.exists())
	            {
	            	fcDest.flush();
	            }
	            
	            if( !fcDest.exists() )
	                fcDest.create();
	            out = fcDest.openOutputStream();
	            // The payload is serializeNodes over the store entries, which the import methods
	            // read back record by record.
	            byte[] bkInfo = getTaskRecords();
	            if (bkInfo != null) 
	            {//platform
	            	byte[] platform_name = platformName.getBytes();
	            	out.write(platform_name, 0, platform_name.length);
	
	            	//length
	            	byte[] length_ = String.valueOf(bkInfo.length).getBytes();
	            	// write(int) stores a single byte. The importers read it back with one read()
	            	// to size the buffer for the digits.
	            	out.write(length_.length);
	            	out.write(length_, 0, length_.length);
	
	            	//task info
	            	out.write(bkInfo, 0, bkInfo.length);
	            } 			
            }           
        }
        catch (Exception e)
        {
            result = false;
        }
        finally
        {
            try 
            { 
                if( null != fcSrc ) 
                {
                    fcSrc.close();
                }
                
                if( null != fcDest ) 
                {
                    fcDest.close();
                }
                
                if( null != out ) 
                {
                    out.close();
                }
            } 
            catch ( Exception e){}
        }
        
        return result;
	}
	

	/**
	 * Scans only top-level entries (startY -1) that have a non-empty tooltip. The first argument
	 * is compared with label and the second with tooltip. A null argument or a missing store gives
	 * false.
	 */
	public boolean hasBookmark(String title, String url)
	{
		boolean ret = false;
		if(recordStore != null && recordStore.entries != null)
		{
			if(title==null)
			{
				ret = false;
			}
			else if(url==null)
			{
				ret = false;
			}
			else
			{
				TreeNode node = null;
				for(int i=0; i<recordStore.entries.size(); i++)
				{
				   node = (TreeNode)recordStore.entries.elementAt(i);
				   if(-1 == node.startY)
				   {
					   if(! isEmpty(node.tooltip))
					   {
						   if(node.label!=null && node.label.equals(title))
						   {
							   if(node.tooltip!=null && node.tooltip.equals(url))
							   {
								   ret = true;
								   break;
							   }
						   }
					   }
				   }
				}
			}
		}
		return ret;
	}

	public void setDownloadPath(String path)
	{
		AppConfig.downloadPath = path;
	}
	
	/**
	 * Wraps the title and address in a fresh DataCodec and hands it to NaviParams for an
	 * asynchronous safety check. An empty title means nothing is sent.
	 */
	public void postTask(String title, String url)
	{
		if(! StringUtil.isEmpty(title))
    	{
    		DataCodec coded = DataCodec.createDefault();
    		coded.setTitleText(title);
    		coded.setUrl(url);
    		NaviParams.checkUrlSafetyAsync(coded);
    	}		
	}

	/**
	 * Like postTask, but the codec goes to NaviParams.reportUrl. handleLink uses this for
	 * ext:report_website: links, passing the site path as title and the part after || as address.
	 */
	public void postTaskFront(String title, String url)
	{
		if(! StringUtil.isEmpty(title))
    	{
    		DataCodec coded = DataCodec.createDefault();
    		coded.setTitleText(title);
    		coded.setUrl(url);
    		NaviParams.reportUrl(coded);
    	}
	}

    /**
     * True for three internal commands. ext:lp:lp_help and ext:null must match exactly, while
     * ext:back may appear anywhere in the address. Null gives false.
     */
    public boolean isSpecialCommand(String url, String title)
    {
		boolean ret = false;
		if(url == null)
		{
			ret = false;
		}
        else if("ext:lp:lp_help".equals(url))
        {
            ret = true;
        }
        else if(url.contains("ext:back"))
        {
        	ret = true;
        }
        else if("ext:null".equals(url))
        {
        	ret = true;
        }

        return ret;
    }

	/**
	 * Passes the file name to the active window's controller. A missing window, or a controller of
	 * another type, throws and is ignored.
	 */
	public void renameCurrentTask(String fileName)
	{
		try
		{
	        ((BrowserInfo)this.browser.activeWindow.viewController).startWithArgs(fileName);
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Creates the download directory if needed and reports whether fileName already exists in it;
	 * the file itself is not created. The directory comes from the uc_pref_download_path
	 * preference and is joined to the name without a separator.
	 */
	public boolean ensureFileExists(String fileName)
	{
		boolean result = false;
		String path = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path");
		
		try
		{
			File f = new File(path+fileName);
			
			//create directory if this path not exist
			File dir = new File(path);
			if (!dir.exists() || !dir.isDirectory())
				dir.mkdirs();
			
			if((null == f) || (!f.exists()))
			{
				result = false;
			}
			else
			{
				result = true;
			}
		}
		catch(Exception ex)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Probes whether a file can be created in the download directory by creating it and deleting
	 * it again. The result is true whenever createNewFile does not throw, including when the file
	 * already existed and was left alone. An I/O or permission error gives false.
	 */
	public boolean canCreateFile(String fileName)
	{
		boolean result = false;
		String path = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path");

		File f = new File(path+fileName);
		try
		{
			//create directory if this path not exist
			File dir = new File(path);
			if (!dir.exists() || !dir.isDirectory())
				dir.mkdirs();

			if(true == f.createNewFile())
			{
				f.delete();
			}
			result = true;
		}
		catch(Exception ex)
		{

		}
		
		return result;
	}
	
	/**
	 * Returns fileName when no file of that name exists in the download directory. Otherwise it
	 * tries the names FileHandle.insertBeforeExtension builds with "[1]", "[2]" and upwards until
	 * one does not exist. Any exception returns null.
	 */
	public String makeUniqueName(String fileName)
	{
		String result = null;
		String path = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path");
		try
		{
			String GET_ID_URL = fileName;
			int index = 1;

			if(true == ensureFileExists(GET_ID_URL))
			{
				while(true)
				{
					GET_ID_URL = FileHandle.insertBeforeExtension(fileName, "["+ index + "]");
					index++;
					// Each probe handle is closed, whether or not the name is taken, before the
					// loop moves to the next index.
					FileHandle fc = FileHandle.fromPath(path + GET_ID_URL);
					if (!fc.exists())
					{
						result = GET_ID_URL;
						fc.close();
						break;
					}
					else
					{
						fc.close();
					}
				}
				
			}
			else
			{
				result = fileName;
			}
		}
		catch(Exception ex)
		{

		}
		
		return result;
	}

    /**
     * Adds a bookmark under parent, or at the top level when parent is null. Returns 1 for a
     * missing item or URL, and 2 for a missing title. Returns 3 when findMatchingItem finds an
     * entry with the same URL and title emptiness, and 0 after adding.
     */
    public int addBookmark(MediaItem parent, MediaItem item)
	{
		int ret = 0;
		if(item == null)
		{
			return 1;
		}
		else
		{
			if(item.url == null || item.url.length() == 0)
				return 1;
			else if(item.title == null || item.title.length() == 0)
				return 2;

			if(-1 != findMatchingItem(parent, item, 0))
				return 3;

			int targetId = -1;
			if(parent != null)
				targetId = parent.count;  //parent id

			TreeNode node = new TreeNode();
			node.label = item.url;
			node.tooltip = item.title;
			// Kind 4 marks a bookmark and bit 0x10 records item.state 1, so the stored kind is 4
			// or 20. buildItemList turns that bit back into state 1.
			node.kind = 4;
			if(1 == item.state)
				node.kind |= 0x10;

			// The new id is one more than counter, so with counter 7 the bookmark gets id 8.
			// nextId is updated before addBookmark so the store sees the same value.
			counter++;
			node.startX = counter;
			node.startY = targetId;

			recordStore.nextId = counter;
			recordStore.addBookmark(node);
		}

		return ret;
	}

	/**
	 * Edits an existing bookmark and returns the same codes as addBookmark, except 3. If an entry
	 * under parent already matches by URL and title emptiness, that entry is the one rewritten;
	 * otherwise the entry with id item.count is. A missing entry still returns 0.
	 */
	public int updateBookmark(MediaItem parent, MediaItem item, int mode)
	{
		int ret = 0;
		if(item == null)
		{
			return 1;
		}
		else 
		{
			if(item.url == null || item.url.length() == 0)
				return 1;
			else if(item.title == null || item.title.length() == 0)
				return 2;

			int targetId = findMatchingItem(parent, item, 0);
			TreeNode node = null;

			if(-1 != targetId)
				node = recordStore.getEntry(targetId);
			else
			{
				node = recordStore.getEntry(item.count);
			}

			if(node != null)
			{
				// In mode 2 the entry with id item.count is deleted from the store before the node
				// found above is moved and saved.
				if(2 == mode)
					recordStore.deleteEntry(item.count);

				if(parent != null)
					node.startY = parent.count;
				else
					node.startY = -1;

				node.label = item.url;
				node.tooltip = item.title;

				recordStore.saveAll();
			}
		}

		return ret;
	}

	/**
	 * Registers a window and returns its handle. An ext:openwindowbackground address reuses the
	 * last window in browser.windows instead of opening one. pageCounter moves only when a window
	 * is registered, so when no window comes back the value returned is the previous handle, or -1
	 * if there is none.
	 */
	public int openWindow(String url, BrowserCallback viewCallback, int from, boolean isFirst)
	{
		BrowserWindow window = null;
		if(url != null && url.startsWith("ext:openwindowbackground"))
		{
			window = (BrowserWindow)browser.windows.get(browser.windows.size() - 1);
			if(window!=null)
			{
				pageViews.put(Integer.toString(++pageCounter), window);
			}
		}
		else
		{
			if(isFirst)
			{
				// Only the first window gets the caller's from value; later windows always pass -1.
				window = this.browser.openWindowByUrl((byte)0, url, (byte)from, (byte)0, viewCallback);
			}
			else
			{
				window = this.browser.openWindowByUrl((byte)0, url, (byte)-1, (byte)0, viewCallback);	
			}

			if(window!=null)
			{
				pageViews.put(Integer.toString(++pageCounter), window);
			}
		}
		return pageCounter;
	}

    public int showWindow(boolean isFirst, BrowserCallback navCallback)
    {
        if((this.browser!=null) && (this.pageViews != null))
        {
            // Mode 0 shows the home window on the first call and mode 1 afterwards. Only the first
            // call registers the active window under a new handle.
            this.browser.showHomeWindow(isFirst?0:1, navCallback);
            if(isFirst)
                this.pageViews.put(Integer.toString(++pageCounter), this.browser.activeWindow);
            // The listener object is made once and reused, while addListener runs on every call.
            if (listener == null)
        	{
        		listener = new SdCardListener(this);
        	}
        		
			MediaEjectReceiver.getInstance().addListener(listener);
			
        }
        return pageCounter;
    }

    /**
     * Captures the current page of the window for pageHandle at the given scale. A capture
     * failure, an unknown handle or a missing browser gives null.
     */
    public Bitmap getPageBitmap(float scale, int pageHandle)
	{
		Bitmap img = null;
		if((this.browser == null) || (this.browser.windows == null))
			img = null;
		else
		{
			BrowserWindow dstWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
			if(dstWindow == null)
				img = null;
			else
			{
			    BitmapHolder bh = null;
			    try{bh = dstWindow.captureBitmap(dstWindow.getCurrentPage(), scale, true); }
				catch(Exception ex){}
			    if(bh != null)
			        img = bh.bitmap;
			}		
		}
		return img;
	}

	/**
	 * Records the query as the browser's last title and in its history, then selects and saves the
	 * search engine type. It then fills the engine's template from getLabel, replacing each "%s"
	 * with the encoded query: "find?q=%s" with "ab" becomes "find?q=" plus the encoded "ab". With
	 * no template the result is null.
	 */
	public String buildSearchUrl(String url, byte type)
	{
		this.browser.lastTitle = url;
				
    	this.browser.addToHistory(this.browser.lastTitle);
    	if(NaviParams.getInstance() != null)
    	{
    		NaviParams.getInstance().selectSearchEngine(type);
    	}
    	browser.saveEngineSelection(Byte.valueOf(type));
		
	    String prompt = null;
	    String formatString = browser.getLabel();
	    if(formatString != null)
	    {
	        prompt = formatString.replace("%s", UrlCodec.encode(this.browser.lastTitle));
	    }
	    
	    return prompt;
	}

    public void dispatchInput(byte type, int value, int x, int y, int pageHandle)
	{
		BrowserWindow targetWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
		if(targetWindow != null)
			targetWindow.dispatchInput(-1, 8, x, y, true);
	}

	/**
	 * Zoom is applied only when the page reports shouldZoomOut, but a redraw is requested either
	 * way so the listener repaints.
	 */
	public void zoomView(int pageHandle, float hScale, float vScale, float zoomLevel, boolean flag)
	{
		if((this.browser != null) && (this.pageViews != null))
		{
			BrowserWindow dstWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
			if(dstWindow != null)
			{
				DataCodec cache = dstWindow.getCurrentPage();
				if(cache.shouldZoomOut())
					cache.zoomTo(hScale, vScale, zoomLevel, flag);
				if(dstWindow.getListener() != null)
					dstWindow.getListener().requestRedraw();
			}
		}
	}

    /**
     * Same checks as zoomView, with a relative step instead of absolute scales.
     */
    public void zoomStep(int pageHandle, int x, float y, float z)
	{
		if((this.browser != null) && (this.pageViews != null))
		{
			BrowserWindow dstWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
			if(dstWindow != null)
			{
				DataCodec cache = dstWindow.getCurrentPage();
				if(cache.shouldZoomOut())
					cache.zoomStep(x, y, z);
				if(dstWindow.getListener() != null)
					dstWindow.getListener().requestRedraw();
			}
		}
	}

	/**
	 * Copies host-measured sizes into engine statics and derives the rest. Tiny and mini are small
	 * minus 2 and minus 4; XL and XXL are large plus 2 and plus 4. Small 16 and large 22 give 14,
	 * 12, 24 and 26. metrics needs at least three values.
	 */
	public void configureLayout(int smallSize, int mediumSize, int largeSize,
			int navBarWidth, int navBarAltWidth, int navBarHeight,
			int navSlotWidth, int navSlotHeight, int navBarBottom,
			float scrollFlag, float scrollVel, float[] metrics,
			int keyVal)
	{
        TextMeasurer.TEXT_SIZE_SMALL = smallSize;
        TextMeasurer.TEXT_SIZE_MEDIUM = mediumSize;
        TextMeasurer.TEXT_SIZE_LARGE = largeSize;
        TextMeasurer.TEXT_SIZE_TINY = TextMeasurer.TEXT_SIZE_SMALL - 2;
        TextMeasurer.TEXT_SIZE_MINI = TextMeasurer.TEXT_SIZE_SMALL - 4;
        TextMeasurer.TEXT_SIZE_XL = TextMeasurer.TEXT_SIZE_LARGE + 2;
        TextMeasurer.TEXT_SIZE_XXL = TextMeasurer.TEXT_SIZE_LARGE + 4;
        BrowserInfo.padding = navBarWidth;
        BrowserInfo.rowTextSize = navBarAltWidth;
        BrowserInfo.nameTextSize = navBarHeight;
        BrowserInfo.infoTextSize = navSlotWidth;
        BrowserInfo.headerTextSize = navSlotHeight;
        BrowserController.navBarBottom = navBarBottom;
        TextMeasurer.setScale(scrollFlag);
        TextMeasurer.computeLineHeights();
        TextMeasurer.baseScale = scrollVel;
        // lineFactor is assigned before sliceRatio, and minSpacing before maxSpacing, because each
        // derived value reads the field set just before it.
        TextMeasurer.lineFactor = metrics[0] * TextMeasurer.shadeFactor;
        TextMeasurer.BASE_DENSITY = metrics[1];
        TextMeasurer.minSpacing = metrics[2];
        TextMeasurer.maxSpacing = TextMeasurer.minSpacing * TextMeasurer.offsetX;
        TextMeasurer.sliceRatio = TextMeasurer.lineFactor * TextMeasurer.offsetY;
        // keyVal is narrowed to a byte, so values above 127 wrap.
        DataCodec.scrollPad = (byte)keyVal;
	}
	
	/**
	 * The two icon setters cast the active window's controller to BrowserInfo and do nothing when
	 * there is no active window.
	 */
	public void setIconResource(int slot, Resources res, int id)
	{
		if(browser.activeWindow != null)
		{
			BrowserInfo navLook = ((BrowserInfo)browser.activeWindow.viewController);
			if(navLook != null)
			{
				navLook.setIconResource(slot, res, id);
			}
		}
	}
	
	public void setIconBitmap(int pageHandle, Bitmap bitmap)
	{
		if(browser.activeWindow != null)
        {
	        BrowserInfo navLook = (BrowserInfo)browser.activeWindow.viewController;
			if(navLook != null)
	        {
				navLook.setIconBitmap(pageHandle, bitmap);
	        }	
        }
	}
	
	/**
	 * Only the lowest bit of type is acted on, and only with a non-empty value. That value becomes
	 * the update server and is split by UrlCodec.splitUrl into the host and path stored on
	 * BrowserController.
	 */
	public void onNotify(int type, String key, String value,
			String label, String icon) {
		// the debug screen's mode bit 1 points the dispatcher (update and command server) at value
		if ((type & 1) != 0 && StringUtil.isNotEmpty(value)) {
			NaviParams.defaultUpdateServer = value;
			if (NaviParams.getInstance() != null) {
				NaviParams.getInstance().setDefaultServer(value);
			}
			String[] parts = UrlCodec.splitUrl(value);
			BrowserController.serverHost = parts[0];
			BrowserController.serverPath = parts[1];
		}
	}

	/**
	 * Applies a list selection to the window's current form item. With multiSelected, each list
	 * entry is an Object[] whose third slot is an int[], and a first value of 1 marks it chosen;
	 * flags 1, 0, 1, 0 give indices {0, 2}. Otherwise itemIndex is used alone, and the entry's
	 * second slot is taken as an address to open.
	 */
	public void updateSelection(int itemIndex, Vector list, int winid,
								boolean multiSelected) {
		if (browser == null) {
			return;
		}
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
		if (win == null) {
			return;
		}
		char selectedIndices[] = null;
		String selectedUrl = null;
		if (multiSelected) {
			selectedIndices = new char[list.size()];
		} else {
			selectedIndices = new char[1];
		}
		int selectedCount = 0;
		if (multiSelected) {
			for (int i = 0; i < list.size(); i++) {
				Object[] lineItem = (Object[])list.elementAt(i);

				if (((int[]) lineItem[2])[0] == 1) {

					// Indices are stored as chars, so each must fit in 16 bits.
					selectedIndices[selectedCount++] = (char)i;
				}
			}

			// Trims the array to the chosen count so updateTitle sees no unused slots.
			char[] readIndices = new char[selectedCount];
			System.arraycopy(selectedIndices, 0, readIndices, 0, selectedCount);
			selectedIndices = readIndices;
		} else {
			Object[] lineItem = (Object[])list.elementAt(itemIndex);
			selectedIndices[0] = (char)itemIndex;
			selectedUrl = (String) lineItem[1];
		}
		DataCodec pageState = win.getCurrentPage();
		byte[] pageData = (byte[]) pageState.getCurrentItem();
		// only item data whose first byte is 9 is handled here
		if (pageData == null || pageData.length <= 0 || 9 != pageData[0]) {
			return;
		}
		// When a single choice carried an address, the browser opens it in mode 1. Otherwise the
		// page's encoder handles the toggle, and onShow runs only when handleToggle returns true.
		pageState.updateTitle(selectedIndices);
		if (StringUtil.isNotEmpty(selectedUrl)) {
			browser.openPage(selectedUrl, 1);
		} else {
			if (pageState.getEncoder() != null
					&& pageState.getEncoder().handleToggle((byte[]) pageState.getCurrentItem())
					&& win != null && win.getListener() != null) {
				win.getListener().onShow();
			}
		}
	}

	/**
	 * -1 is read elsewhere as no current item: appendToPage skips such pages and scrollOnTap acts
	 * only on them.
	 */
	public void setCurrentItemIndex(int winId, short currentIndex) {
		if (browser == null || browser.windows == null) {
			return;
		}

		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
		if (win != null) {
			DataCodec pageState = win.getPageState();
			if (pageState != null) {
				pageState.currentIndex = currentIndex;
			}
		}
	}

	public void setPageBitmap(Bitmap browserBmp, int winid) {
		if (browser == null || browser.windows == null) {
			return;
		}
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
		if (win != null) {
			win.setBitmap(browserBmp);
		}
	}

	/**
	 * Paints the startup screen: the logo, wrapped loading text, and a progress bar with its
	 * percentage, all measured from the start page's font and line height. Nothing is drawn until
	 * the browser, its app and its start page exist.
	 */
	public void drawLoadingProgress(Bitmap logo, CanvasPainter canvas,
									int screenWidth, int screenHeight, int loadingTextAlpha,
									int progressColor, int progressFrameColor) {
		OffsetCanvas c = new OffsetCanvas(canvas);
		if (browser == null || browser.appRef == null
				|| browser.appRef.startPage == null) {
			return;
		}

		int value = browser.appRef.startPage.percent;

		BitmapHolder icon = new BitmapHolder(logo);
		// The logo and four text lines are centred as one block. With screenHeight 800, a
		// 100-pixel logo and lineHeight 20, iconY is (800 - 180) / 2 = 310.
		int iconY = (screenHeight - (icon.getHeight() + browser.appRef.startPage.lineHeight * 4)) >> 1;
		c.drawBitmap(icon, (screenWidth - icon.getWidth()) >> 1, iconY, 20);

		int currentY = iconY + icon.getHeight();
		int barWidth = screenWidth - 40;
		char[][] lines = browser.appRef.startPage.mainFont.wrapLines(BrowserApp.STARTUP_TEXTS[12], barWidth);
		// The wrapped lines, plus three lines of room for the bar, are centred in the space below
		// the logo and lifted by 10 pixels. textY is advanced before each line is drawn.
		int textY = currentY
				+ ((screenHeight
				- currentY
				- browser.appRef.startPage.lineHeight * (lines.length + 3)) >> 1)
				- 10;

		c.resetPaint(browser.appRef.startPage.mainFont);
		c.setShadowColor(loadingTextAlpha);
		for (int i = 0; i < lines.length; i++) {
			char[] line = lines[i];
			int length = lines[i].length;
			int lineX = (screenWidth - browser.appRef.startPage.mainFont.measureCharRange(lines[i], 0, lines[i].length)) >> 1;
			textY += browser.appRef.startPage.lineHeight;
			c.drawChars(line, 0, length, lineX, textY, 20);
		}
		c.setColor(progressFrameColor);
		// The bar sits a line and a half below the last text line. It is pulled up when that would
		// leave less than one line at the bottom.
		int y = browser.appRef.startPage.lineHeight
				+ (browser.appRef.startPage.lineHeight >> 1) + textY;
		if (y >= screenHeight - browser.appRef.startPage.lineHeight) {
			y = screenHeight - browser.appRef.startPage.lineHeight - 2;
		}

		c.strokeRect(20, y, barWidth, browser.appRef.startPage.lineHeight - 2);
		// From 60 to 98 the shown value runs one ahead, capped at 99, so 100 appears only when
		// loading reports 100. 60 shows as 61, and 99 stays 99.
		if (value != 100 && value >= 60) {
			value = Math.min(value + 1, 99);
		}
		c.setColor(progressColor);
		// The fill width is proportional to the value, inside a 2-pixel frame inset. On a 480-wide
		// screen barWidth is 440, and 50 percent fills 440 * 50 / 100 - 3 = 217 pixels.
		c.fillBlock(20 + 2, y + 2, barWidth * value / 100 - 3,
				browser.appRef.startPage.lineHeight - 5);

		c.setColor(progressFrameColor);
		String text = value + "%";
		int width = browser.appRef.startPage.mainFont.measureString(text);
		y++;
		// The percentage is drawn right-aligned 23 pixels from the screen edge, one pixel below
		// the bar's top.
		c.drawTextAt(text, screenWidth - width - 23,
				y, width, browser.appRef.startPage.lineHeight,
				2, 2);

	}

	public void setPicture(Picture page) {
		if (browser != null) {
			browser.setSnapshot(page);
		}
	}

	public void drawCombined(Drawable drawable1, Drawable drawable2, int x, int y, int w,
							 int h) {
		BrowserInfo.setIcons(drawable1, drawable2, x, y, w, h);
	}

	public void removePage(WebViewHandle page) {
		pageViews.remove(Integer.valueOf(page.getWindowId()));
	}


	public void setWindowCallback(BrowserCallback callback, int id) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(id));
		if (win != null) {
			win.setCallback(callback);
		}
	}

	/**
	 * Writes the window's page state to path in the "v1" format of StringUtil.writePage. A null
	 * url is replaced by an empty string first, and failures are ignored.
	 */
	public void savePage(File path, int winid) {
		try {
			if (browser == null || pageViews == null) {
				return;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
			if (win != null) {
				DataCodec pageState = win.getPageState();
				if (pageState != null) {
					if (pageState.url == null) {
						pageState.url = "";
					}
					StringUtil.writePage(pageState, path, "v1");
				}
			}
		} catch (Exception ioe) {
		}
	}

	/**
	 * Routes a link tapped in a window. A trailing my_navi: marker is stripped and makes the
	 * target window type 14. The callback prefix, ext:readpage:, u:zi and a set of ext: commands
	 * each get their own handling. Any other address is shown through browser.showPage, with a
	 * window type and charset chosen below.
	 */
	public void handleLink(String url, int winid, int charset, boolean useCharset) {
		if (browser == null) {
			return;
		}

		String windowName = null;
		boolean openInNaviWindow = false;

		if (url != null && url.endsWith("my_navi:")) {

			openInNaviWindow = true;
			// For "abcmy_navi:" the address kept is "abc".
			windowName = url.substring(0, url.length() - "my_navi:".length());
		} else {
			windowName = url;
		}

		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
		if (win == null) {
			return;
		}

		// Addresses containing the callback prefix constant from AppConstants are turned into a
		// local notice page by openInLink instead of being loaded.
		if (windowName != null && windowName.contains(AppConstants.ALIPAY_CALLBACK_PREFIX)) {
			openInLink(win, windowName);
			return;
		}

		DataCodec pageState = win.getPageState();

		// ext:readpage: is followed by a file URI. The saved page is read with StringUtil.readPage
		// and shown in place, with the browser's cached image cleared so the new page is painted.
		// A malformed URI or an unreadable file leaves the window unchanged.
		if (windowName != null && windowName.startsWith("ext:readpage:")) {
			try {
				DataCodec codec = DataCodec.createDefault();
				codec.setUrl(windowName);

				int head = windowName.indexOf("ext:readpage:");
				if (head != -1) {

					String fileToOpen = windowName.substring(
							head + "ext:readpage:".length(), windowName.length());

					URI fileToOpenUri = new URI(fileToOpen);
					if (StringUtil.readPage(codec, new File(fileToOpenUri))) {
						win.refreshPage(codec);

						if (win.getListener() != null) {
							if (browser != null) {
								browser.setImage((BitmapHolder) null);
							}
							win.getListener().setInteractive(true);
							win.getListener().requestRedraw();
						}
					}
				}
			} catch (URISyntaxException ex) {
			}
			return;
		} else if (!windowName.equals("u:zi") && !windowName.equals("viewmaincontent:u:zi")) {
			if (windowName.startsWith("ext:press_button")) {
				pressButton(windowName, winid);
			} else if (windowName.equals("ext:sharepage")) {
				shareItem(winid);
			} else if (windowName.equals("ext:update_sharepage")) {
				refreshItemView(winid);
			} else if (windowName.startsWith("ext:report_website:")) {

				String sitePath = null;
				String mode = null;

				// For "ext:report_website:site||mode" the site is "site" and the mode is "mode".
				// Without || the mode is null.
				int sep = windowName.indexOf("||");
				if (sep != -1) {
					sitePath = windowName.substring("ext:report_website:".length(), sep);
					mode = windowName.substring(sep + "||".length());
				} else {
					sitePath = windowName.substring("ext:report_website:".length());
				}
				postTaskFront(sitePath, mode);
			} else if (windowName.startsWith("wml:anchor")) {

				// An in-page anchor loads nothing here; the page is just allowed to clear.
				if (pageState != null) {
					pageState.setClearPageEnabled(true);
				}

			} else if (pageState != null && windowName.endsWith("press_link:")) {

				pageState.setClearPageEnabled(true);
				// the shell has taken the press; the engine loads the selected link
				pageState.decoder.handleCommandBytes((byte[]) pageState.getCurrentItem(), browser, win, pageState.getPageId());
			} else {
				int windowType;
				// The open_window_by_link: suffix is stripped and selects window type 0; otherwise
				// -1 is used. The navi marker overrides both with 14.
				if (windowName.endsWith("open_window_by_link:")) {

					windowName = windowName.substring(0, windowName.length()
							- "open_window_by_link:".length());
					windowType = 0;
				} else {
					windowType = -1;
				}
				if (openInNaviWindow) {

					windowType = 14;
				}

				// With useCharset the caller's charset is passed through. Otherwise WAP addresses
				// get 1 and all others get 0.
				if (useCharset) {

					browser.showPage(windowName, (byte)charset, windowType, win);
				} else {

					int urlCharset;
					if (windowName != null && UrlCodec.isWapPage(windowName)) {
						urlCharset = 1;
					} else {
						urlCharset = 0;
					}

					browser.showPage(windowName, (byte)urlCharset, windowType, win);
				}
			}
		} else {

			if (windowName.equals("viewmaincontent:u:zi")) {
				// viewmaincontent:u:zi is issued for the first window, so the image opens there
				// rather than in the window for winid.
				win = (BrowserWindow) browser.windows.get(0);
			}
			// The image opens only when the leading byte of the first selected element passes
			// DataCodec.isTagC. The page is then invalidated so it repaints.
			if (pageState == null
					|| !DataCodec.isTagC(((byte[]) pageState.getSelectedVector().elementAt(0))[0])) {
				return;
			}

			browser.openFullImage(this.lastId, win);
			pageState.invalidate();
		}


		// Branches that return early skip this, so the floating input editor is closed only after
		// the navigations that fall through to here.
		if (win.getListener() != null) {
			win.getListener().dismissInputEditor();
		}
	}

	public void addOftenVisited(final String title, final String url, final byte kind) {
		browser.loadUrl(title, url, kind);
	}

	/**
	 * Joins the two parts and writes them into the window's URL field, but only while the page has
	 * a current item (currentIndex not -1). Errors are ignored.
	 */
	public void appendToPage(String url, String url2, int winId) {
		try {
			if (browser == null || browser.windows == null) {
				return;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
			if (win != null
					&& -1 != win.getPageState().currentIndex) {
				String url3 = url + url2;
				win.setUrlChars(url3);
			}
		} catch (Exception ex) {
		}
	}

	/** Shows markup handed in by another app (LOADBUFFER) as a page under url, as the local pages are parsed. */
	public void loadData(String url, String data, int winId) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
		if (browser == null || win == null) {
			return;
		}
		DataCodec page = DataCodec.createDefault();
		page.setUrl(url);
		// Both readers wrap the same byte stream of the markup, encoded in the platform default
		// charset. parse, finish and close run in that order before the page is shown and titled.
		ByteArrayInputStream bytes = new ByteArrayInputStream(data.getBytes());
		CacheUtil parser = new CacheUtil(browser, win, page, new DataInputStream(bytes), new CountingBufferedInputStream(bytes));
		parser.parse();
		parser.finish();
		parser.close();
		win.showPage(page, false);
		win.storeTitle(page);
		browser.addPendingFlags();
	}

	/**
	 * Records a location sample. With change set, each non-empty argument replaces the matching
	 * StringUtil field; the Wi-Fi fields are replaced only when wifi is set. Missing or "-1"
	 * values then become "0". The sample is added to BrowserController.gpsFixes unless an equal
	 * one is already stored, and with change set the cell, position and Wi-Fi digests are rebuilt.
	 * loadLbsGps replays stored samples with change false.
	 */
	public void storeLocationInfo(String mcc, String mnc, String lac, String cid, String longitude,
								  String latitude, String macFirst, String strengthFirst, String macSecond, String strengthSecond,
								  String macThird, String strengthThird, boolean wifi, boolean change) {
		try {
			if (change) {
				if (mcc != null && mcc.length() > 0) {
					StringUtil.mcc = mcc;
				}
				if (mnc != null && mnc.length() > 0) {
					StringUtil.mnc = mnc;
				}
				if (lac != null && lac.length() > 0) {
					StringUtil.lac = lac;
				}
				if (cid != null && cid.length() > 0) {
					StringUtil.cid = cid;
				}
				if (longitude != null && longitude.length() > 0) {
					StringUtil.longitude = longitude;
				}
				if (latitude != null && latitude.length() > 0) {
					StringUtil.latitude = latitude;
				}
				if (wifi) {
					if (macFirst != null && macFirst.length() > 0) {
						StringUtil.macFirst = macFirst;
					}
					if (strengthFirst != null && strengthFirst.length() > 0) {
						StringUtil.strengthFirst = strengthFirst;
					}
					if (macSecond != null && macSecond.length() > 0) {
						StringUtil.macSecond = macSecond;
					}
					if (strengthSecond != null && strengthSecond.length() > 0) {
						StringUtil.strengthSecond = strengthSecond;
					}
					if (macThird != null && macThird.length() > 0) {
						StringUtil.macThird = macThird;
					}
					if (strengthThird != null && strengthThird.length() > 0) {
						StringUtil.strengthThird = strengthThird;
					}
				}
			}
			// Normalises the stored fields: null, empty and "-1" all become "0", so an mnc of "-1"
			// is kept as "0".
			if (StringUtil.mcc == null || StringUtil.mcc.length() == 0 || StringUtil.mcc.equals("-1")) {
				StringUtil.mcc = "0";
			}
			if (StringUtil.mnc == null || StringUtil.mnc.length() == 0 || StringUtil.mnc.equals("-1")) {
				StringUtil.mnc = "0";
			}
			if (StringUtil.lac == null || StringUtil.lac.length() == 0 || StringUtil.lac.equals("-1")) {
				StringUtil.lac = "0";
			}
			if (StringUtil.cid == null || StringUtil.cid.length() == 0 || StringUtil.cid.equals("-1")) {
				StringUtil.cid = "0";
			}
			if (StringUtil.longitude == null || StringUtil.longitude.length() == 0 || StringUtil.longitude.equals("-1")) {
				StringUtil.longitude = "0";
			}
			if (StringUtil.latitude == null || StringUtil.latitude.length() == 0 || StringUtil.latitude.equals("-1")) {
				StringUtil.latitude = "0";
			}
			if (StringUtil.macFirst == null || StringUtil.macFirst.length() == 0 || StringUtil.macFirst.equals("-1")) {
				StringUtil.macFirst = "0";
			}
			if (StringUtil.strengthFirst == null || StringUtil.strengthFirst.length() == 0 || StringUtil.strengthFirst.equals("-1")) {
				StringUtil.strengthFirst = "0";
			}
			if (StringUtil.macSecond == null || StringUtil.macSecond.length() == 0 || StringUtil.macSecond.equals("-1")) {
				StringUtil.macSecond = "0";
			}
			if (StringUtil.strengthSecond == null || StringUtil.strengthSecond.length() == 0 || StringUtil.strengthSecond.equals("-1")) {
				StringUtil.strengthSecond = "0";
			}
			if (StringUtil.macThird == null || StringUtil.macThird.length() == 0 || StringUtil.macThird.equals("-1")) {
				StringUtil.macThird = "0";
			}
			if (StringUtil.strengthThird == null || StringUtil.strengthThird.length() == 0 || StringUtil.strengthThird.equals("-1")) {
				StringUtil.strengthThird = "0";
			}
			String mcc2, mnc2, lac2, cid2, longitude2, latitude2;
			String macFirst2, strengthFirst2, macSecond2, strengthSecond2, macThird2, strengthThird2;
			// The same rule is applied to local copies of the arguments. These copies, not the
			// stored StringUtil fields, are what the sample list compares and stores.
			if (mcc == null || mcc.length() == 0 || mcc.equals("-1")) {
				mcc2 = "0";
			} else {
				mcc2 = mcc;
			}
			if (mnc == null || mnc.length() == 0 || mnc.equals("-1")) {
				mnc2 = "0";
			} else {
				mnc2 = mnc;
			}
			if (lac == null || lac.length() == 0 || lac.equals("-1")) {
				lac2 = "0";
			} else {
				lac2 = lac;
			}
			if (cid == null || cid.length() == 0 || cid.equals("-1")) {
				cid2 = "0";
			} else {
				cid2 = cid;
			}
			if (longitude == null || longitude.length() == 0 || longitude.equals("-1")) {
				longitude2 = "0";
			} else {
				longitude2 = longitude;
			}
			if (latitude == null || latitude.length() == 0 || latitude.equals("-1")) {
				latitude2 = "0";
			} else {
				latitude2 = latitude;
			}
			if (macFirst == null || macFirst.length() == 0 || macFirst.equals("-1")) {
				macFirst2 = "0";
			} else {
				macFirst2 = macFirst;
			}
			if (strengthFirst == null || strengthFirst.length() == 0 || strengthFirst.equals("-1")) {
				strengthFirst2 = "0";
			} else {
				strengthFirst2 = strengthFirst;
			}
			if (macSecond == null || macSecond.length() == 0 || macSecond.equals("-1")) {
				macSecond2 = "0";
			} else {
				macSecond2 = macSecond;
			}
			if (strengthSecond == null || strengthSecond.length() == 0 || strengthSecond.equals("-1")) {
				strengthSecond2 = "0";
			} else {
				strengthSecond2 = strengthSecond;
			}
			if (macThird == null || macThird.length() == 0 || macThird.equals("-1")) {
				macThird2 = "0";
			} else {
				macThird2 = macThird;
			}
			if (strengthThird == null || strengthThird.length() == 0 || strengthThird.equals("-1")) {
				strengthThird2 = "0";
			} else {
				strengthThird2 = strengthThird;
			}

			if (browser != null) {
				// The list is created on demand with room for 10 samples, the cap enforced below.
				if (BrowserController.gpsFixes == null) {
					BrowserController.gpsFixes = new Vector<ItemInfo>(10);
				}
				if (BrowserController.gpsFixes != null) {
					int i = 0;
					while (true) {
						if (i >= BrowserController.gpsFixes.size()) {
							break;
						}
						// The flag starts true, and any non-null field that differs from the
						// sample clears it, so it stays true only for a matching entry. Null
						// fields in an entry count as matching, and only the first six fields are
						// compared.
						boolean needSetNewGPSInfo = true;
						ItemInfo itemInfo = (ItemInfo) BrowserController.gpsFixes.get(i);
						if (itemInfo != null) {
							if (itemInfo.name != null && !itemInfo.name.equals(mcc2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.url != null && !itemInfo.url.equals(mnc2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.path != null && !itemInfo.path.equals(lac2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.size != null && !itemInfo.size.equals(cid2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.date != null && !itemInfo.date.equals(longitude2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.author != null && !itemInfo.author.equals(latitude2)) {
								needSetNewGPSInfo = false;
							}
						}
						if (!needSetNewGPSInfo) {
							i++;
						} else {
							// an entry with the same cell and position is already stored
							break;
						}
					}
					// Running off the end means no match was found. At 10 entries the oldest, at
					// index 0, is dropped first, so the list keeps the ten most recently added
					// samples.
					if (i >= BrowserController.gpsFixes.size()) {
						if (BrowserController.gpsFixes.size() >= 10) {
							BrowserController.gpsFixes.remove(0);
						}
						ItemInfo gpsInfo = new ItemInfo();
						gpsInfo.name = mcc2;
						gpsInfo.url = mnc2;
						gpsInfo.path = lac2;
						gpsInfo.size = cid2;
						gpsInfo.date = longitude2;
						gpsInfo.author = latitude2;
						gpsInfo.summary = macFirst2;
						gpsInfo.cover = strengthFirst2;
						gpsInfo.publisher = macSecond2;
						gpsInfo.language = strengthSecond2;
						gpsInfo.category = macThird2;
						gpsInfo.tags = strengthThird2;
						BrowserController.gpsFixes.add(gpsInfo);
					}
				}
			}
			if (change) {
				// The cell digest input looks like "mnc:0;mcc:0;lac:0;cid:0". It is built from the
				// stored fields, which already hold the new values.
				StringBuffer strBuf = new StringBuffer();
				strBuf.append("mnc:").append(StringUtil.mnc);
				strBuf.append(";mcc:").append(StringUtil.mcc);
				strBuf.append(";lac:").append(StringUtil.lac);
				strBuf.append(";cid:").append(StringUtil.cid);
				byte[] gbData = strBuf.toString().getBytes();
				byte[] byteToHexASCII = StringUtil.toHexAscii(MessageDigest.m9Encode(gbData));
				StringUtil.cellHash = new String(byteToHexASCII);


				// The position digest input is "lat:<latitude>;lon:<longitude>".
				StringBuffer strBuf2 = new StringBuffer();
				strBuf2.append("lat:").append(StringUtil.latitude);
				strBuf2.append(";lon:").append(StringUtil.longitude);
				byte[] gbData2 = strBuf2.toString().getBytes();
				byte[] byteToHexASCII2 = StringUtil.toHexAscii(MessageDigest.m9Encode(gbData2));
				StringUtil.geoHash = new String(byteToHexASCII2);

				// The Wi-Fi digest input is three "mac,strength" pairs joined by semicolons, for
				// example "0,0;0,0;0,0" when nothing is known.
				StringBuffer strBuf3 = new StringBuffer();
				strBuf3.append(StringUtil.macFirst);
				strBuf3.append(",").append(StringUtil.strengthFirst).append(";");
				strBuf3.append(StringUtil.macSecond);
				strBuf3.append(",").append(StringUtil.strengthSecond).append(";");
				strBuf3.append(StringUtil.macThird);
				strBuf3.append(",").append(StringUtil.strengthThird);
				byte[] gbData3 = strBuf3.toString().getBytes();
				byte[] byteToHexASCII3 = StringUtil.toHexAscii(MessageDigest.m9Encode(gbData3));

				StringUtil.wifiHash = new String(byteToHexASCII3);
			}
		} catch (Exception ioe) {
		}
	}

	/**
	 * Loads objects into the window. It then resubmits the window's stored request data and
	 * headers when the host part of the address, after its first 19 characters, contains either of
	 * the two listed domain names. An address shorter than 19 characters throws, and errors are
	 * ignored.
	 */
	public void loadPageData(List objectList, int winId) {
		try {
			if (browser == null || browser.windows == null) {
				return;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
			if (win != null) {
				win.loadData(objectList);
				String url = win.getUrl();
				// skip the fixed 19-character prefix of the stored url
				String mark = url.substring(19, url.length());
				String[] urlAndMac = UrlCodec.splitUrl(mark);
				if (!StringUtil.isBlank(mark)) {

					if (urlAndMac[0].indexOf("uc.cn") != -1 || urlAndMac[0].indexOf("ucweb.com") != -1) {
						Object[] dataAndHeader = win.getRequestData();
						Object[] bodyAndLen = win.getRequestHeaders();
						browser.submitRequest(dataAndHeader, bodyAndLen);
					}
				}
			}
		} catch (Exception ioe) {
		}
	}

	public void setNeedsSave(boolean saved, int pageId) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (win != null) {
			DataCodec codec = win.getPageState();
			if (codec != null) {
				codec.needsSave = saved;
			}
		}
	}

	/**
	 * Updates navigation slot index with the item's URL, title and state. An index outside 0 to
	 * getMaxVisible() - 1, a null item or any throwable gives false.
	 */
	public boolean addNaviItem(int index, MediaItem item) {
		if (item != null) {
			try {
				NavShortcutStore store = NavShortcutStore.getInstance();
				if (index >= 0 && index < store.getMaxVisible()) {
					return store.updateItem(index, item.url, item.title, item.state);
				}
			} catch (Throwable t) {
			}
		}
		return false;
	}

	/**
	 * Saves the page's selected fragment image through compressBitmap. A missing browser, window,
	 * page or fragment gives false.
	 */
	public boolean saveBitmap(int winid, File path, byte type) {
		try {
			if (browser == null) {
				return false;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
			if (win == null) {
				return false;
			}
			DataCodec pageState = win.getPageState();
			if (pageState == null) {
				return false;
			}
			BitmapHolder fragment = pageState.getSelectedFragment();
			if (fragment != null) {
				return compressBitmap(fragment, path, type);
			}
		} catch (Exception ioe) {
		}
		return false;
	}

	/**
	 * Type 0 writes PNG and any other type writes JPEG, both at quality 80, which PNG encoding
	 * ignores. The bitmap is recycled once compress returns, whatever it returned, and the stream
	 * is closed on the success, failure and exception paths.
	 */
	public boolean compressBitmap(BitmapHolder holder, File path, byte type) {
		Bitmap bitmap = holder.getScaledBitmap();
		FileOutputStream fout = null;
		boolean result = false;
		try {
			fout = new FileOutputStream(path);
			if (type == 0) {

				result = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
				if (result) {
					fout.flush();
					fout.close();
					bitmap.recycle();
					result = true;
				} else {
					fout.close();
					bitmap.recycle();
					result = false;
				}
			} else {

				result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				if (result) {
					fout.flush();
					fout.close();
					bitmap.recycle();
					result = true;
				} else {
					fout.close();
					bitmap.recycle();
					result = false;
				}
			}
		} catch (Exception e) {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e2) {
				}
			}
			result = false;
		}
		return result;
	}

    /**
     * Paints the window for windowId onto painter and returns true when another frame is needed.
     * Pending browser actions are taken and reset to 0, so each set of actions is seen by one
     * frame. The page is laid out for width and height, then painted, clipped to the bar area,
     * when the flag test, needsRedraw or isSimplePage asks for it.
     */
    public boolean drawPage(CanvasPainter painter, int windowId, int width, int height,
                            boolean scrolling, boolean zooming) {
        boolean changed;
        if (pageViews == null) {
            changed = false;
        } else {
            BrowserWindow page = (BrowserWindow) pageViews.get(Integer.toString(windowId));
            if (page == null) {
                changed = false;
            } else {
                OffsetCanvas canvas = new OffsetCanvas(painter);
                if (canvas == null) {
                    changed = false;
                } else {
                    changed = false;
                    long start = System.currentTimeMillis();
                    int flags = browser.pendingActions;
                    browser.pendingActions = 0;
                    layoutPage(width, height);
                    // viewY is reset to 0 so the clip below starts at the top of the surface.
                    BrowserController.viewY = 0;
                    // Paint only for the flag combinations that need a full redraw
                    if ((!StringUtil.hasFlag(flags, 16) || StringUtil.hasFlag(flags, 30))
                            && (StringUtil.hasFlag(flags, 2) || flags == 0)
                            || page.needsRedraw() || page.isSimplePage()) {
                        canvas.saveCanvas();
                        canvas.clipRect(BrowserController.viewX, BrowserController.viewY,
                                BrowserController.viewWidth, BrowserController.barBottom);
                        if (page.isSimplePage()) {
                            page.paint(canvas);
                            changed = true;
                        } else {
                            DataCodec data = page.getPage();
                            page.paint(canvas, scrolling, zooming);
                            // A scroll position that has not yet caught up with the clamped target
                            // asks for another frame.
                            if (data.scrollTop != data.clampedScroll) {
                                changed = true;
                            }
                            // Extras are skipped while the floating input editor is visible.
                            if (!(browser.getHost() != null && browser.getHost().isInputEditorVisible())) {
                                page.drawExtras(canvas);
                            }
                            page.drawFrame(canvas);
                        }
                        canvas.restoreCanvas();
                        browser.drawTime = (short) (System.currentTimeMillis() - start);
                    }
                    browser.drawTime = (short) (System.currentTimeMillis() - start);
                    // A pending repaint is handled here, and it also forces another frame.
                    if (page.pendingRepaint) {
                        page.onRepaint();
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    public void refreshSettings(boolean flag) {
        StringUtil.clearAll();
        StringUtil.setReady(flag);
        CacheManager.getInstance().clearAll();
    }

    /**
     * Records pageId for handleLink and sends the full-image command through the window's
     * listener: viewmaincontent:u:zi for the first window and u:zi for others.
     */
    public void notifyMainContent(int pageId, int windowId) {
        lastId = pageId;
        if (browser != null) {
            BrowserWindow page = (BrowserWindow) pageViews.get(Integer.toString(windowId));
            if (page != null) {
                if (page == browser.windows.get(0)) {
                    if (page.getListener() != null) {
                        page.getListener().shouldOverrideUrlLoading("viewmaincontent:u:zi");
                    }
                } else if (page.getListener() != null) {
                    page.getListener().shouldOverrideUrlLoading("u:zi");
                }
            }
        }
    }

    public boolean saveSetting(String url, String title, byte form, boolean fullScreen) {
        return NavShortcutStore.getInstance().addOrTouch(url, title, form, fullScreen);
    }

    /**
     * Shows the local page for url in the first window. It first makes sure the side-bar items and
     * the parameter entry for url exist, preparing the parameters again once if they are missing.
     * It then resets the browser, reloads resources and builds the page with openPlugin. False
     * comes only from the early checks; after an exception the result is still true.
     */
    public boolean navigateTo(String url, String title, BrowserCallback callback,
                              boolean reload, String inputUrl) {
        try {
            if (browser == null) return false;
            if (browser.itemsZ == null ||
                    browser.itemsZ.size() == 0) {
                if (NaviParams.getInstance().paramTable == null ||
                        NaviParams.getInstance().paramTable.get("sl_side_bar") == null)
                    NaviParams.getInstance().prepareParams(true);

                if (NaviParams.getInstance().paramTable == null) return false;

                if (browser.itemsZ == null ||
                        browser.itemsZ.size() == 0) {
                    NaviParams.getInstance().loadSidebar();
                }
            }
            if (NaviParams.getInstance().paramTable != null) {
                String key = null;
                // The ext:lp: prefix is dropped for the table lookup, so "ext:lp:lp_navi" looks up
                // "lp_navi".
                if (url.startsWith("ext:lp:")) {
                    key = url.substring("ext:lp:".length());
                } else {
                    key = url;
                }
                if (key != null && NaviParams.getInstance().paramTable.get(key) == null) {
                    NaviParams.getInstance().prepareParams(true);
                    if (key != null && NaviParams.getInstance().paramTable.get(key) == null)
                        return false;
                }
            }

            resetBrowser();
            if (!StringUtil.isReady())
                StringUtil.setSuspended(false);

            browser.reloadResources();

            openPlugin(url);

            int index;
            BrowserWindow page = (BrowserWindow) browser.windows.get(0);
            if (page == null) return false;
            if (browser.itemsX == null) return false;

            DataCodec data = page.getRootPage();
            for (int i = 0; i < browser.itemsX.size(); i++) {
                Object[] item = (Object[]) browser.itemsX.elementAt(i);
                // Prefix match: the first item whose address starts with url wins.
                if (((String) item[0]).startsWith(url)) {
                    // A u:bsc title with a bookmark store attaches the page and shows u:bsc,
                    // passing 1 when the title is a valid URL and 0 otherwise. Other titles
                    // restore the page on reload or attach it fresh.
                    if (title != null && title.startsWith("u:bsc") &&
                            null != recordStore) {
                        page.attachPageAt(data, i);
                        page.getCurrentPage();

                        if (title != null && UrlCodec.isValidUrl(title)) {
                            index = 1;
                        } else {
                            index = 0;
                        }

                        browser.showPage("u:bsc", (byte) index, -1, page);
                        page.resetCommands();
                    } else {
                        if (reload) {
                            page.restorePage(data, i);
                        } else {
                            page.attachPageAt(data, i);
                        }
                    }
                    // The page is sized to the full view width and to the area above the bar
                    // bottom.
                    page.getCurrentPage().setBounds(0, 0, BrowserController.viewWidth,
                            BrowserController.barBottom);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    public boolean isReadable(URI uri) {
        DataCodec data = DataCodec.createDefault();
        data.url = uri.getPath();
        return StringUtil.readPage(data, new File(uri));
    }

    /**
     * Reads the whole stream with StringUtil.readBytes; an IOException gives null.
     */
    public byte[] readAll(InputStream inputstream) {
        try {
            return StringUtil.readBytes(inputstream, -1, -1);
        } catch (IOException ioexception) {
            return null;
        }
    }

    public void setNovelMode(boolean flag) {
        AppConfig.novelMode = flag;
    }

    /**
     * The flag is stored before reloadSettings runs, so the reapplied configuration sees it. With
     * no browser attached, only the field changes.
     */
    public void setSoundEnabled(boolean flag) {
        AppConfig.enableSound = flag;
        reloadSettings();
    }

    public void setIgnoreClose(boolean flag) {
        browser.ignoreClose = flag;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Reaches the start page only when the bridge and its start page exist.
     */
    public void setSilentMode(boolean flag) {
        if (bridge != null && ((BrowserApp) bridge).startPage != null) ((BrowserApp) bridge).startPage.silentMode = flag;
    }

    public void setDownloadSecurityPrehint(boolean flag) {
        AppConfig.downloadSecurityPrehint = flag;
        reloadSettings();
    }

    public void setDownloadSecurityPosthint(boolean flag) {
        AppConfig.downloadSecurityPosthint = flag;
        reloadSettings();
    }

    public void setNoSplash(boolean flag) {
        AppConfig.noSplash = flag;
    }

    public void setFitScreen(boolean flag) {
        AppConfig.fitScreen = flag;
    }

    public void setJavascriptEnabled(boolean flag) {
        AppConfig.javascriptEnabled = flag;
    }

    public void setCompression(boolean flag) {
        AppConfig.compression = flag;
    }

    public void setAutoLogin(boolean flag) {
        AppConfig.autoLogin = flag;
    }

    public void setPrefetch(boolean flag) {
        AppConfig.prefetch = flag;
    }

    public void setSavePassword(boolean flag) {
        AppConfig.savePassword = flag;
    }

    public void setClearAllOnQuit(boolean flag) {
        AppConfig.clearAllOnQuit = flag;
    }

    public void setTaskRename(boolean flag) {
        AppConfig.taskRename = flag;
    }

    public void setNightMode(boolean flag) {
        AppConfig.nightMode = flag;
    }

    public void setTitlebarFullscreen(boolean flag) {
        AppConfig.titlebarFullscreen = flag;
    }

    public void setVibrate(boolean flag) {
        AppConfig.vibrate = flag;
    }

    public void setAutoBrowserModel(boolean flag) {
        AppConfig.autoBrowserModel = flag;
        reloadSettings();
    }

    public void setAutoLandscape(boolean flag) {
        AppConfig.autoLandscape = flag;
    }

    public void setWapTransit(boolean flag) {
        AppConfig.wapTransit = flag;
    }

    /**
     * Stored as 1 or 0; isProxyMode treats any non-zero value as on.
     */
    public void setProxyMode(boolean flag) {
        AppConfig.proxyMode = (byte) (flag ? 1 : 0);
    }

    /**
     * Unlike the other setters here, this one saves the configuration at once.
     */
    public void setCreateShortcut(boolean flag) {
        AppConfig.createShortcut = flag;
        AppConfig.save();
    }

    public void setZoomModeTips(boolean flag) {
        AppConfig.zoomModeTips = flag;
        reloadSettings();
    }

    public void setNovelModeTips(boolean flag) {
        AppConfig.novelModeTips = flag;
        reloadSettings();
    }

    public void setPageUpDownTips(boolean flag) {
        AppConfig.pageUpDownTips = flag;
        reloadSettings();
    }

    public void setNightModeTips(boolean flag) {
        AppConfig.nightModeTips = flag;
        reloadSettings();
    }

    public boolean isCurrentTaskResumable() {
        // Defaults to true, so a missing window or controller reads as resumable.
        boolean loading = true;
        try {
            loading = ((BrowserInfo) browser.activeWindow.viewController).isCurrentResumable();
        } catch (Exception ignored) {
        }
        return loading;
    }

    /**
     * The task wrappers here cast the active window's controller to BrowserInfo and ignore any
     * failure, including a missing browser or window.
     */
    public void stopCurrentTask() {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).stopCurrent();
        } catch (Exception ignored) {
        }
    }

    public void refreshTaskListAfterYield() {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).refreshAfterYield();
        } catch (Exception ignored) {
        }
    }

    public void retryCurrentTask() {
        if (browser != null) {
            try {
                ((BrowserInfo) browser.activeWindow.viewController).retryCurrent();
            } catch (Exception ignored) {
            }
        }
    }

    public void restartCurrentTask() {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).restartCurrent();
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the active window. Handles from 0 to pageCounter that point to it are dropped from
     * pageViews, and the window is closed. The current index is pulled back inside the list, and
     * browser.activeWindow redraws its button frame with a child of its callback.
     */
    public void closeCurrentTab() {
        browser = BrowserApp.mainWindow;
        if (browser != null && pageViews != null) {
            for (int i = 0; i <= pageCounter; i++) {
                BrowserWindow window = (BrowserWindow) pageViews.get(Integer.toString(i));
                if (browser.activeWindow == window) pageViews.remove(Integer.toString(i));
            }
            int index = browser.windows.indexOf(browser.activeWindow);
            if (index >= 0 && index < browser.windows.size()) {
                browser.closeWindow(index);
                if (browser.currentIndex >= browser.windows.size())
                    browser.currentIndex = browser.windows.size() - 1;
            }
            BrowserCallback nav = browser.activeWindow.callback.createChild();
            if (nav != null) browser.activeWindow.drawButtonFrame(nav);
            // The list no longer shows: the window stays the browser's, as showWindow(false, ...)
            // hands it over for a background download.
            browser.loadState = 1;
        }
    }

    /**
     * Returns the static BrowserInfo.currentMode, so the value is shared by all windows; 0 when
     * there is no active window or controller.
     */
    public byte getCurrentTabType() {
        if (browser.activeWindow == null)
            return 0;
        if ((BrowserInfo) browser.activeWindow.viewController == null)
            return 0;
        return BrowserInfo.currentMode;
    }

    public byte getCurrentTaskState() {
        return ((BrowserInfo) browser.activeWindow.viewController).getCurrentKind();
    }

    /**
     * Pauses the browser and stores its finished flag as one boolean under the record
     * SourceChanged; loadSourceState reads it back during initialize. The storage root is set
     * before the record is written, as in the other record methods.
     */
    public void saveState(boolean flag) {
        if (browser != null) {
            browser.setPaused(flag);
            FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
            ByteArrayOutputStream bas = new ByteArrayOutputStream(16);
            DataOutputStream dos = new DataOutputStream(bas);
            try {
                dos.writeBoolean(browser.finished);
                AppConfig.saveRecord("SourceChanged", bas.toByteArray(), true);
            } catch (Exception ignored) {
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (bas != null) {
                    try {
                        bas.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Sends a key to the window. Its codec is unlocked first, and results[0] is 1 when the window
     * is the first one and 0 otherwise. The index is mapped to a key code by BrowserController.
     */
    public boolean dispatchKey(int index, int windowId) {
        BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(windowId));
        if (view == null) return false;

        setItemCached(view);

        int[] results = {0};
        BrowserWindow firstWnd = (BrowserWindow) browser.windows.get(0);
        if (view == firstWnd) results[0] = 1;
        view.handleKey(BrowserController.mapKeyCode(index), 0, results);
        return true;
    }

    /**
     * Key release is not used; the result is true for any input.
     */
    public boolean dispatchKeyUp(int index, int count) {
        return true;
    }

    /**
     * Uses the start page's status text for v, with x ignored. The fixed fallback text is returned
     * when no start page exists.
     */
    public String getHomeTitle(int v, int x) {
        BrowserApp owner = (BrowserApp) bridge;
        return owner != null && owner.startPage != null ? owner.startPage.getStatusText(v, 0) : "首页更新";
    }

    public void clearAllTasks(boolean flag) {
        if (browser != null && browser.activeWindow != null &&
                (BrowserInfo) browser.activeWindow.viewController != null) {
            ((BrowserInfo) browser.activeWindow.viewController).clearAllTasks(flag);
        }
    }

    /**
     * Tears down the engine when a main window and bridge exist, then saves the stores and clears
     * the shared instances either way. The GPS samples are saved before the list is nulled, and
     * settings are reloaded and the player destroyed while browser is still set. The method
     * returns true.
     */
    public boolean release(boolean forced) {
        if (BrowserApp.mainWindow != null && bridge != null) {
            if (browser != null)
                browser.saveGpsInterval();
            BrowserController.gpsInterval = 0;
            saveLbsGps();

            BrowserController.gpsFixes = null;

            Bookmarks.loadMode = 1;
            Bookmarks.pendingIndex = 0;
            takeStats();
            // Unless forced, pending loads and temporary files are cleared only when
            // applyWindowState(true) returns true.
            if (!forced && true == BrowserApp.mainWindow.applyWindowState(true)) {
                Bookmarks.clearPending();
                BrowserController.deleteAllTempFiles();
            }
            reloadSettings();
            destroyPlayer();
            // Windows close from the last index down, so closing one does not shift an index still
            // to be closed.
            for (int i = BrowserApp.mainWindow.windows.size() - 1; i >= 0; i--) {
                BrowserApp.mainWindow.closeWindow(i);
            }
            BrowserApp.mainWindow.windows.clear();
            BrowserApp.mainWindow.windows = null;
            Bookmarks.activeCount = 0;
            bridge = null;
            BrowserApp.mainWindow = null;
            pageViews.clear();
            pageViews = null;
            deleteLocalCache();
            BrowserController.setDebug(false);
            loaded = false;
        }
        shutdown();
        NaviParams.instance = null;
        instance = null;
        return true;
    }

    /**
     * Applies body type version to a window. For the active window only the controller's mode and
     * body type change, and a matching type returns false. Other windows are clamped, skipped when
     * already at version, and otherwise may be laid out again. The scroll is then clamped into 0
     * to contentHeight - barBottom, and true is returned unless an early check fails.
     */
    public boolean updateBodyType(int version, int wndId) {
        try {
            BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(wndId));
            if (win == null) return false;
            DataCodec data = win.getPage();
            if (data == null) return false;
            if (win == browser.activeWindow) {
                Bookmarks.pendingIndex = 0;
                if (((BrowserInfo) browser.activeWindow.viewController).getBodyType() == version)
                    return false;

                BrowserInfo vc = (BrowserInfo) browser.activeWindow.viewController;
                byte dm = BrowserInfo.currentMode;
                ((BrowserInfo) browser.activeWindow.viewController).setMode(dm);

                ((BrowserInfo) browser.activeWindow.viewController).setBodyType(version);
            } else {
                clampBounds(data);
                if (data.getVersion() == version)
                    return false;
                // The cached image, snapshot and boost buffers are released before the page is
                // rebuilt.
                if (null != browser) {
                    browser.setImage((BitmapHolder) null);
                    browser.setSnapshot((Picture) null);
                }
                BoostCache.getInstance().recycleBuffers();
                Bookmarks.pendingIndex = 0;
                boolean parseNewContent = false;
                // The page is re-laid out when there is no loader task. With a task, it is skipped
                // only when the task is not finished and not flagged 22 (or is cancelled), is not
                // dirty, is not in mode 5, and is in state 1.
                if (win.loaderTask == null) {
                    parseNewContent = true;
                } else if (null != win.loaderTask) {
                    boolean finished = win.loaderTask.finished;
                    boolean hasFlag22 = win.loaderTask.hasFlag(22);
                    boolean isCancelled = win.loaderTask.isCancelled();
                    boolean isDirty = win.loaderTask.isDirty();
                    boolean isModeFive = 5 == win.loaderTask.mode;
                    boolean notStateOne = 1 != win.loaderTask.state;
                    if ((!finished || isCancelled) &&
                            (!hasFlag22 || isCancelled) && !isDirty && !isModeFive && !notStateOne) {
                        parseNewContent = false;
                    } else {
                        parseNewContent = true;
                    }
                } else {
                    parseNewContent = false;
                }

                if (parseNewContent) {
                    try {
                        // Pages not in mode one are laid out again in full. Mode-one pages keep
                        // their layout and only have their scroll and zoom adjusted.
                        if (!data.isModeOne()) {
                            data.layoutPass(true);
                        } else {
                            // Content no wider than the bar loses its horizontal scroll, and a
                            // negative vertical scroll is reset.
                            if (data.contentWidth <= BrowserController.barWidth) {
                                data.lockCountA = 0;
                                data.scrollLeft = 0;
                            }
                            if (data.clampedScroll < 0) {
                                data.clampedScroll = 0;
                                data.scrollTop = 0;
                            }

                            if (data.shouldZoomOut()) {
                                float ratio = (float) BrowserController.barWidth / (float) data.contentWidth;
                                // Keeps the zoom at the same relative place between fit-to-width
                                // and full size. With barWidth 480 and contentWidth 1200 the new
                                // ratio is 0.4. An old baseScale of 0.5 and scale of 0.75 sit
                                // halfway between, so the new scale is 0.4 + 0.6 * 0.5 = 0.7.
                                data.scale = ratio + (1 - ratio) * (data.scale - data.baseScale) / (1 - data.baseScale);
                                // Content at most twice the bar width is shown at scale 1.
                                if (data.contentWidth <= 2 * BrowserController.barWidth) {
                                    data.scale = 1;
                                    ratio = 1;
                                }
                                data.lastScale = data.scale;
                                data.baseScale = ratio;
                                // Both scroll offsets are pulled back so the view, sized through
                                // scaleToData, stays inside the content.
                                if ((data.clampedScroll + data.scaleToData(BrowserController.barBottom)) > data.contentHeight) {
                                    data.clampedScroll = data.contentHeight - data.scaleToData(BrowserController.barBottom);
                                    data.scrollTop = data.clampedScroll;
                                }
                                if ((data.lockCountA + data.scaleToData(BrowserController.barWidth)) > data.contentWidth) {
                                    data.lockCountA = data.contentWidth - data.scaleToData(BrowserController.barWidth);
                                    data.scrollLeft = data.lockCountA;
                                }
                            }

                            if (win.getListener() != null)
                                win.getListener().updateZoomControls(AppConstants.sLayoutFlag);
                        }

                        data.bodyType = version;

                        if (win != null && win.getListener() != null &&
                                BrowserController.viewWidth > 0) {
                            // The listener is interactive only when the content fits the bar
                            // width.
                            win.getListener().setInteractive(data.contentWidth <= BrowserController.barWidth);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            int maxV = BrowserController.barBottom;
            if (data.clampedScroll > (data.contentHeight - maxV)) {
                data.clampedScroll = data.contentHeight - maxV;
            }

            if (data.clampedScroll < 0) {
                data.clampedScroll = 0;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Rejects null, names that are blank after trimming, and names holding any of \ / : * ? " < >
     * |. "a?b" and "   " give false, while "report 1.txt" gives true.
     */
    public boolean isValidFileName(String s) {
        if (s == null) return false;
        s = s.trim();
        if (s.length() == 0) return false;
        if (s.contains("\\") || s.contains("/") || s.contains(":") || s
                .contains("*") || s.contains("?") ||
                s.contains("\"") || s.contains("<") || s.contains(">") || s
                .contains("|")) return false;
        return true;
    }

    public void setBodyType(int v, int wndId) {
        BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(wndId));
        if (win != null) {
            DataCodec data = win.getPage();
            if (data != null) {
                data.bodyType = v;
            }
        }
    }

    /**
     * Turns a tap into a page key when no item is current and the page needs no scroll check. Taps
     * above the middle send key 2 and taps below it send key 5. With viewHeight 480, v 100 sends
     * 2, v 300 sends 5, and v 240 sends nothing.
     */
    public void scrollOnTap(int v, int wndId) {
        if (pageViews != null) {
            BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(wndId));
            if (win != null) {
                DataCodec dc = win.getPage();
                if (dc != null) {
                    if (-1 == dc.currentIndex) {
                        if (!dc.needsScrollCheck()) {
                            if (v < BrowserController.viewHeight / 2) {
                                win.handleKey(2, 0, new int[]{0});
                            } else if (v > BrowserController.viewHeight / 2) {
                                win.handleKey(5, 0, new int[]{0});
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls to the top for v 0, otherwise to contentHeight - viewHeight + lastX; 2000, 500 and
     * 40 give 1540. containsNode is the same call scrollTo uses to move the view.
     */
    public void scrollToEdge(int wndId, int v) {
        try {
            if (pageViews != null) {
                BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(wndId));
                if (view != null) {
                    DataCodec data = view.getPage();
                    if (data != null) {
                        if (v == 0) {
                            data.containsNode(0, 0);
                        } else {
                            data.containsNode(0, (data.contentHeight - data.viewHeight) + data.lastX);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void beginSelection(int wndId, int v) {
        BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(wndId));
        if (view != null) {
            DataCodec dc = view.getPage();
            if (dc != null && !dc.isScaleSmall()) {
                int[] coord = null;
                Object[] match = null;
                // Mode 1 starts the selection at the viewport centre. For example, scrollLeft 100
                // with width 480 gives x = 340.
                if (v == 1) {
                    coord = new int[2];
                    coord[0] = dc.scrollLeft + dc.viewWidth / 2;
                    coord[1] = dc.scrollTop + dc.viewHeight / 2;
                } else {
                    // Outside mode 1, the current item, if any, is saved as the starting match and
                    // the page is invalidated. Without a current item, the view size is used as
                    // the coordinates.
                    if (dc.hasCurrent()) {
                        match = dc.saveCurrent();
                        dc.invalidate();
                    } else {
                        coord = dc.getViewSize();
                    }
                }
                // Selection starts only when none is active, and the page callback is hidden once
                // it has begun.
                if (!SelectionManager.getInstance().isActive() &&
                        SelectionManager.getInstance().selectBegin(dc, match, coord)) {
                    if (dc.getCallback() != null) {
                        dc.getCallback().onHide();
                    }
                }
            }
        }
    }

    public void scrollTo(int y, int wndId) {
        if (pageViews != null) {
            BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(wndId));
            if (view != null) {
                DataCodec data = view.getPage();
                if (data != null) {
                    data.containsNode(0, y);
                }
            }
        }
    }

    public void setRange(int v, int v2) {
        // Stores the pair in order, so (9, 3) and (3, 9) both give screenShortSide 3 and screenLongSide 9.
        int max = v < v2 ? v2 : v;
        BrowserController.screenShortSide = v < v2 ? v : v2;
        BrowserController.screenLongSide = max;
    }

    /**
     * -2 means no browser or active window; otherwise the controller's kind for the id is
     * returned.
     */
    public byte getTaskState(short key) {
        return browser != null && browser.activeWindow != null
                ? ((BrowserInfo) browser.activeWindow.viewController).getKindById(key) : (byte) -2;
    }

    /**
     * Moves and renames a bookmark. Codes match addBookmark, with 3 when another entry in the
     * target parent has the same URL and title emptiness; mode 1 leaves link itself out of that
     * check. A missing entry still returns 0.
     */
    public int editBookmark(MediaItem item, MediaItem link) {
        if (link == null) return 1;
        if (link.url == null || link.url.length() == 0) return 1;
        if (link.title == null || link.title.length() == 0) return 2;
        int i = findMatchingItem(item, link, 1);
        if (-1 != i) return 3;

        TreeNode node = recordStore.getEntry(link.count);
        if (node != null) {
            if (item != null) {
                node.startY = item.count;
            } else {
                node.startY = -1;
            }
            node.label = link.url;
            node.tooltip = link.title;
            recordStore.saveAll();
        }
        return 0;
    }

    /**
     * Only the first page in the window's list gets the new body type.
     */
    public void setFirstPageBodyType(int v, int v2) {
        try {
            if (browser != null && pageViews != null) {
                BrowserWindow view = (BrowserWindow) pageViews.get(Integer.toString(v2));
                if (view != null && view.pages != null && view.pages.size() > 0) {
                    Enumeration e = view.pages.elements();
                    if (e.hasMoreElements()) {
                        DataCodec data = (DataCodec) e.nextElement();
                        if (data != null) {
                            data.bodyType = v;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 2 is returned when there is no page to ask, the same default as getZoomState.
     */
    public int getZoomZone(int wndId, int v) {
        if (browser == null) return 2;
        if (pageViews == null) return 2;
        BrowserWindow page = (BrowserWindow) pageViews.get(Integer.toString(wndId));
        if (page == null) return 2;
        DataCodec data = page.getPage();
        if (data == null) return 2;
        int val = data.getZoneIndex(v);
        return val;
    }

    /**
     * True when the data store attached cookies for url to the connection without throwing.
     */
    public boolean attachCookies(String url, HttpConnection connection) {
        if (browser != null && browser.dataStore != null) {
            try {
                browser.dataStore.attachCookies(url, null, connection);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Registers the first window under a new handle, with callback as its callback; s is not read.
     * -1 means no browser or no first window.
     */
    public int addPageView(String s, BrowserCallback callback)
    {
        if(browser == null)
            return -1;
        BrowserWindow browserwindow = (BrowserWindow)browser.windows.get(0);
        if(browserwindow == null)
        {
            return -1;
        } else
        {
            browserwindow.setCallback(callback);
            pageViews.put(Integer.toString(++pageCounter), browserwindow);
            return pageCounter;
        }
    }

    /**
     * Returns the id of an existing entry, or -1; the import methods use it to spot duplicates.
     * With a null parentLabel a top-level entry returns at once, and an entry under a parent does
     * not match, since no parent label equals null.
     */
    public int findPageId(String parentLabel, String label, String tooltip)
    {
        if(recordStore == null || BookmarkManager.entries == null)
            return -1;
        if(label == null)
            return -1;
        for(int i = 0; i < BookmarkManager.entries.size(); i++)
        {
            TreeNode entry = (TreeNode)BookmarkManager.entries.elementAt(i);
            // An entry matches when its label equals the given label and its tooltip is empty
            // exactly when the given tooltip is empty. Null counts as empty.
            if(entry != null && label.equals(entry.label) && (isEmpty(tooltip) && isEmpty(entry.tooltip) || !isEmpty(tooltip) && !isEmpty(entry.tooltip)))
            {
                if(parentLabel == null && entry.startY == -1)
                    return entry.startX;
                // look for the parent entry whose label equals parentLabel
                int j = 0;
                do
                {
                    if(j >= BookmarkManager.entries.size())
                        break;
                    TreeNode parent = (TreeNode)BookmarkManager.entries.elementAt(j);
                    if(parent != null && entry.startY == parent.startX)
                    {
                        if(parent.label != null && parent.label.equals(parentLabel))
                            return entry.startX;
                    }
                    j++;
                } while(true);
            }
        }

        return -1;
    }

    /**
     * Recomputes the screen bands for width and height. layoutMode is forced to 1, so the bottom
     * bar has zero height, the footer takes the last footerHeight rows and barBottom equals the
     * view height.
     */
    public void layoutPage(int width, int height)
    {
        if(browser == null)
            return;
        browser.layoutMode = 1;
        BrowserController.viewWidth = width;
        BrowserController.viewHeight = height;
        int lineHeight = TextMetricsCache.getLineHeight(TextMetricsCache.getDefaultSizeMode());
        int modeLineHeight = TextMetricsCache.getLineHeight(browser.displayMode);
        // layoutMode was set to 1 just above, so footerHeight ends up as the line height of
        // browser.displayMode, not of the default size mode.
        if(browser.layoutMode == 1)
            lineHeight = modeLineHeight;
        else
            lineHeight += 2;
        int footerHeight = lineHeight;
        modeLineHeight += 2;
        lineHeight = modeLineHeight + 2;
        // Screens under 150 high get one extra pixel. footerHeight feeds countY and the footer height below.
        if(BrowserController.viewHeight < 150)
        {
            lineHeight++;
            footerHeight++;
        }
        // The footer grows by 4 pixels when more than one window is open, except on screens under
        // 320 in both dimensions.
        boolean smallScreen = BrowserController.viewHeight < 320 && BrowserController.viewWidth < 320;
        browser.multiWindow = browser.windows.size() > 1;
        if(browser.multiWindow && !smallScreen)
        {
            footerHeight += 4;
        }
        // countY is the footer height plus 5. For example, line height 16 on a 320x480 screen with
        // two windows gives footerHeight = 20 and countY = 25.
        BrowserController.countY = footerHeight + 5;
        BrowserController.baseOffset = 0;
        switch(browser.layoutMode)
        {
        case 1: // '\001'
            BrowserController.pairA[0] = BrowserController.pairA[1] = 0;
            BrowserController.bottomBarBounds[0] = 0;
            BrowserController.bottomBarBounds[1] = 0;
            BrowserController.footerBounds[0] = BrowserController.viewHeight - footerHeight;
            BrowserController.footerBounds[1] = BrowserController.viewHeight;
            BrowserController.barHeight = BrowserController.bottomBarBounds[1];
            // With barHeight 0, barBottom is the footer's lower edge, which is the view height.
            BrowserController.barBottom = BrowserController.footerBounds[1] - BrowserController.barHeight;
            break;

        default:
        	break;
        }
        BrowserController.barWidth = BrowserController.viewWidth - BrowserController.mode;
        if(browser.windows.size() == 1 || AppConfig.pageMode == 0)
            browser.updateScrollState((byte)0, false);
        BrowserController.previewWidth = BrowserController.viewWidth;
        // The preview is half the height up to 220 pixels and two fifths above that: 200 gives
        // 100, and 480 gives 192.
        BrowserController.previewHeight = BrowserController.viewHeight <= 220 ? BrowserController.viewHeight >> 1 : BrowserController.viewHeight * 2 / 5;
        BrowserController.stripOffset = BrowserController.baseOffset;
        // The popup sits just above the footer. With viewHeight 320 and footerHeight 16, the footer starts
        // at 304, so popupTop is 304 - 128 - 2 = 174 and stripTop is 16 + 174 + 2 = 192.
        BrowserController.popupTop = (BrowserController.footerBounds[0] - BrowserController.previewHeight) - 2;
        BrowserController.stripTop = footerHeight + BrowserController.popupTop + 2;
        BrowserController.barTop = 0;
    }

    /**
     * Stores the first two order fields and the current page address on the window. submitOrder
     * builds its request from them, so this must run first for the same handle.
     */
    public void setPageOrder(int i, String s, String s1)
    {
        if(pageViews == null)
            return;
        BrowserWindow browserwindow = null;
        try
        {
            browserwindow = (BrowserWindow)pageViews.get(Integer.toString(i));
            if(browserwindow != null)
            {
                browserwindow.urlFieldA = s;
                browserwindow.urlFieldB = s1;
                DataCodec pagecontent = browserwindow.getCurrentPage();
                if(pagecontent != null)
                    browserwindow.urlFieldC = pagecontent.url;
            }
        }
        catch(Exception e) { }
    }

    /**
     * Builds the order result text from the fields set here and by setPageOrder. It stores the
     * text in cache slot 6 under a key made from the page address, then starts a loader for the
     * current page before submitting it. With fields x, y, 1, 2, 3 and 4 the text is
     * "ot:x;oc:y;rs:1;rm:2;rc:3;ru:4;".
     */
    public void submitOrder(int windowId, String s, String s1, String s2, String s3)
    {
        if(pageViews == null)
            return;
        BrowserWindow browserwindow = null;
        try
        {
            browserwindow = (BrowserWindow)pageViews.get(Integer.toString(windowId));
            if(browserwindow != null)
            {
                DataCodec pagecontent = browserwindow.getCurrentPage();
                Bookmarks pageload = new Bookmarks(pagecontent);
                browserwindow.urlFieldD = s;
                browserwindow.urlFieldE = s1;
                browserwindow.urlFieldF = s2;
                browserwindow.urlFieldG = s3;
                Hashtable hashtable = (Hashtable)Bookmarks.cacheSlots[6];
                String resultContent = "ot:";
                resultContent = resultContent + browserwindow.urlFieldA;
                resultContent = resultContent + ";oc:";
                resultContent = resultContent + browserwindow.urlFieldB;
                resultContent = resultContent + ";";
                resultContent = resultContent + "rs:";
                resultContent = resultContent + browserwindow.urlFieldD;
                resultContent = resultContent + ";";
                resultContent = resultContent + "rm:";
                resultContent = resultContent + browserwindow.urlFieldE;
                resultContent = resultContent + ";";
                resultContent = resultContent + "rc:";
                resultContent = resultContent + browserwindow.urlFieldF;
                resultContent = resultContent + ";";
                resultContent = resultContent + "ru:";
                resultContent = resultContent + browserwindow.urlFieldG;
                resultContent = resultContent + ";";
                int ai[] = new int[2];
                ai[0] = 1;
                ai[1] = 0;
                // Without an earlier setPageOrder, urlFieldA, urlFieldB and urlFieldC are null and
                // appear as "null" in the key and text.
                hashtable.put("orderurl:" + browserwindow.urlFieldC + ":resultcontent:" + resultContent, ai);
                pageload.priority = -1;
                pageload.start();
                if(browser != null)
                    browser.saveSession(true);
                pageload.submit(true);
            }
        }
        catch(Exception e) { }
    }

    public void showPage(Object page, int windowId)
    {
        if(browser == null || browser.windows == null)
            return;
        if(page == null)
            return;
        BrowserWindow browserwindow = (BrowserWindow)pageViews.get(Integer.toString(windowId));
        if(browserwindow != null)
            try
            {
                // page must be a DataCodec, and a failed cast or a failure inside showPage is
                // swallowed. An unknown id is ignored.
                browserwindow.showPage((DataCodec)page, false);
            }
            catch(Exception exception) { }
    }

    /**
     * Adds an entry to the browser and to BrowserController.browseHistory. Earlier entries with
     * the same address are removed first, so the address appears once, at the newest end. When the
     * list is full, the oldest entry at index 0 is dropped.
     */
    public void addHistory(String title, String url, byte state)
    {
        MediaItem mediaitem = new MediaItem();
        mediaitem.title = title != null ? title : "";
        mediaitem.state = state;
        mediaitem.url = url != null ? url : "";
        mediaitem.time = System.currentTimeMillis();
        browser.addHistory(mediaitem);
        // Walking backwards keeps the remaining indices valid while entries are removed.
        for(int i = BrowserController.browseHistory.size() - 1; i >= 0; i--)
        {
            MediaItem entry = (MediaItem)BrowserController.browseHistory.elementAt(i);
            if(entry != null && entry.url != null && entry.url.equals(mediaitem.url))
                BrowserController.browseHistory.removeElementAt(i);
        }

        if(BrowserController.browseHistory.size() < BrowserController.maxHistorySize)
            BrowserController.browseHistory.addElement(mediaitem);
        else
        {
            BrowserController.browseHistory.removeElementAt(0);
            BrowserController.browseHistory.addElement(mediaitem);
        }
    }

    /**
     * Queues the addresses for download into downloadPath through the active controller; errors
     * are ignored.
     */
    public void fetchUrls(String urls[], String downloadPath)
    {
        try
        {
            BrowserInfo view = (BrowserInfo)browser.activeWindow.viewController;
            view.addDownload(urls, downloadPath, null);
        }
        catch(Exception exception) { }
    }

    public void setPendingUrl(String url)
    {
        pendingUrl = url;
    }

    public void setPendingName(String name)
    {
        pendingName = name;
    }

    public void setPendingType(String type)
    {
        pendingType = type;
    }

    public int parseFlag(String s)
    {
        return NaviParams.getSafetyLevel(s);
    }

    public String expandParams(String s)
    {
        if(s != null && browser != null && s.contains("uc_param_str"))
            return NaviParams.appendUcParams(s, s);
        else
            return s;
    }

    /**
     * Returns "" for empty input, or when the trimmed address starts with an excluded prefix or
     * contains an excluded substring; otherwise the address is returned untrimmed. " javascript:x"
     * is blanked because the check uses the trimmed text. "downloads/a" is also blanked, because
     * "download" is a plain prefix.
     */
    public String filterUrl(String url)
    {
        if(StringUtil.isEmpty(url))
            return "";
        String trimmed = url.trim();
        String prefixes[] = excludedPrefixes;
        int i = prefixes.length;
        for(int k = 0; k < i; k++)
        {
            String prefix = prefixes[k];
            if(trimmed.startsWith(prefix))
                return "";
        }

        String substrings[] = excludedSubstrings;
        int j = substrings.length;
        for(int l = 0; l < j; l++)
        {
            String substring = substrings[l];
            if(trimmed.contains(substring))
                return "";
        }

        return url;
    }

    /**
     * Takes the last path segment and drops any query string. "/a/b.png?x=1" gives "b.png" and
     * "file" gives "file", while "", "/a/" and "?q" give "default".
     */
    public String getFileName(String path)
    {
        String defaultName = "default";
        if(path == null || path.length() == 0)
            return defaultName;
        int i = path.lastIndexOf("/");
        String lastSegment;
        if(i >= 0 && i < path.length() - 1)
            lastSegment = path.substring(i + 1);
        else
        if(i >= 0 && i == path.length() - 1)
            lastSegment = defaultName;
        else
            lastSegment = path;
        i = lastSegment.indexOf("?");
        String name;
        if(i >= 1)
            name = lastSegment.substring(0, i);
        else
        if(i == 0)
            name = defaultName;
        else
            name = lastSegment;
        if(name.length() != 0)
            return name;
        else
            return defaultName;
    }

    public String normalizeUrl(String s)
    {
        return StringUtil.escape(s, false);
    }

    /**
     * Collects up to five values for url. First come the three fields of the first itemsX entry
     * whose second field equals url. Then come the content and title-only results of
     * parseUcfFields for the plugin's dialog text. The list may hold zero, two, three or five
     * items, so callers must check its size.
     */
    public Vector getPluginData(String url)
    {
        if(browser == null)
            return null;
        if(NaviParams.getInstance().paramTable == null)
            return null;
        if(browser.itemsX == null)
            return null;
        Vector vector = new Vector();
        for(int i = 0; i < browser.itemsX.size(); i++)
        {
            Object entry[] = (Object[])browser.itemsX.get(i);
            if(entry.length > 1 && entry[1] != null && entry[1].toString().equals(url))
            {
                vector.add(entry[0]);
                vector.add(entry[1]);
                vector.add(entry[2]);
                break;
            }
        }

        String key = url;
        // The ext:lp: prefix, seven characters long, is removed before the parameter lookup.
        if(key.startsWith("ext:lp:"))
            key = key.substring(7);
        TreeNode template = NaviParams.buildDialogTemplate();
        Vector nodes = CacheUtil.decode(NaviParams.getInstance().paramTable, key, template);
        TreeNode node = null;
        if(nodes != null && nodes.size() > 0)
            node = (TreeNode)nodes.elementAt(0);
        if(node != null)
        {
            TreeNode child = CacheUtil.childAt(node, 0);
            if(child != null)
            {
                byte bytes[] = (byte[])child.data;
                if(bytes != null)
                {
                    String text = new String(bytes);
                    // parseUcfFields runs with 1 first, then 0, and the two results are appended in
                    // that order.
                    vector.add(parseUcfFields(text, 1));
                    vector.add(parseUcfFields(text, 0));
                }
            }
        }
        return vector;
    }

    /**
     * Builds the local page for url and adds it to browser.pluginViews as {url, icon, page}. The
     * matching itemsX entry supplies the icon bytes, and the parameter table supplies the dialog
     * node that NaviParams renders into the page. Nothing happens without a browser, table or item
     * list, or when the table has no node for url.
     */
    public void openPlugin(String url)
    {
        if(browser == null || NaviParams.getInstance().paramTable == null || browser.itemsX == null)
            return;
        // find the plugin entry registered under this key
        int i = 0;
        Object pluginEntry[] = null;
        do
        {
            if(i >= browser.itemsX.size())
                break;
            pluginEntry = (Object[])browser.itemsX.get(i);
            if(pluginEntry.length <= 1 || pluginEntry[1] == null || !pluginEntry[1].toString().equals(url))
            {
                i++;
            } else
            {
                break;
            }
        } while(true);
        if(i >= browser.itemsX.size())
            pluginEntry = null;
        String key = url;
        if(key.startsWith("ext:lp:"))
            key = key.substring(7);
        TreeNode template = NaviParams.buildDialogTemplate();
        Vector vector = CacheUtil.decode(NaviParams.getInstance().paramTable, key, template);
        TreeNode node = null;
        if(vector != null && vector.size() > 0)
            node = (TreeNode)vector.elementAt(0);
        if(node != null)
        {
            if(browser.pluginViews == null)
                browser.pluginViews = new Vector();
            try
            {
                // After a finished load, pages already stored for url are removed before the new
                // one is added.
                if(browser.finished)
                    removePluginEntry(url);
                DataCodec pagecontent = DataCodec.createDefault();
                pagecontent.url = url;
                pagecontent.setBounds(0, BrowserController.barTop, BrowserController.viewWidth, BrowserController.barBottom - BrowserController.barTop);
                // The navi page uses the full view width and flag 14; other pages get barBottom as
                // their width argument.
                if("ext:lp:lp_navi".equals(url))
                {
                    pagecontent.updateViewSize(BrowserController.viewWidth, BrowserController.barBottom - pagecontent.lastX);
                    pagecontent.setFlag(14);
                } else
                {
                    pagecontent.updateViewSize(BrowserController.barBottom, BrowserController.barBottom - pagecontent.lastX);
                }
                // The name is the text after the last colon: "ext:lp:lp_navi" gives "lp_navi", and
                // an address with no colon is used whole.
                int k = url.lastIndexOf(':');
                if(k == -1)
                    k = 0;
                else
                    k++;
                String name = url.substring(k, url.length());
                BitmapHolder image;
                if(pluginEntry != null && pluginEntry.length > 2)
                {
                    // Icon bytes that fail to decode fall back to link item 25. An entry without
                    // icon bytes leaves the icon null.
                    byte imageBytes[] = (byte[])pluginEntry[2];
                    try
                    {
                        image = BitmapHolder.decodeBytes(imageBytes, 0, imageBytes.length);
                    }
                    catch(Exception exception)
                    {
                        image = browser.getLinkItem(25);
                    }
                } else
                {
                    image = null;
                }
                Object view[] = {
                    url, image, pagecontent
                };
                browser.pluginViews.addElement(view);
                if(node != null)
                {
                    BrowserWindow browserwindow = browser.windows == null || browser.windows.size() <= 0 ? null : (BrowserWindow)browser.windows.get(0);
                    pagecontent.setSource(browserwindow.getListener());
                    pagecontent.setHeaderStyle(DataCodec.defaultHeaderTag, (byte)2);
                    // For the navi page with a modal-left layout, dispatch 1 is tried first, and
                    // the dialog is rendered only if it returns false. Other navi pages are
                    // rendered and then dispatched with 0.
                    if(StringUtil.isModalLeft() && "ext:lp:lp_navi".equals(url))
                    {
                        if(!TaskDispatcher.dispatch(pagecontent, 1))
                        {
                            NaviParams.getInstance().renderDialog(pagecontent, node, browserwindow);
                            TaskDispatcher.dispatch(pagecontent, 0);
                        }
                    } else
                    {
                        NaviParams.getInstance().renderDialog(pagecontent, node, browserwindow);
                        if("ext:lp:lp_navi".equals(url))
                            TaskDispatcher.dispatch(pagecontent, 0);
                    }
                } else
                if(node == null && "lp_favor".equals(name))
                {
                    BookmarkManager bookmarks = new BookmarkManager(browser, null, null, 4);
                    bookmarks.attach(pagecontent);
                    pagecontent.setListener(bookmarks);
                }
            }
            catch(Exception exception) { }
            finally
            {
                StringUtil.release(node);
                node = null;
            }
        }
        StringUtil.release(node);
        try
        {
            // Flushing needs a host and BrowserController.isEnabled() (the LBS state), and any
            // failure ends the method quietly.
            if(browser.getHost() != null && BrowserController.isEnabled())
                browser.getHost().flushCache();
        }
        catch(Exception exception1)
        {
            return;
        }
    }

    /**
     * Removes every view stored for url. The index steps back after a removal so the element that
     * slides into its place is checked too.
     */
    public void removePluginEntry(String url)
    {
        int i = 0;
        try
        {
            for(; i < browser.pluginViews.size(); i++)
            {
                Object view[] = (Object[])browser.pluginViews.get(i);
                if(view.length >= 3 && view[0].toString() != null && view[0].toString().equals(url))
                {
                    browser.pluginViews.remove(i);
                    i--;
                }
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Removes every history entry with this exact title, walking backwards so removals do not skip
     * entries.
     */
    public void removeHistory(String title)
    {
        if(title == null || title.length() == 0)
            return;
        for(int i = BrowserController.browseHistory.size() - 1; i >= 0; i--)
        {
            MediaItem mediaitem = (MediaItem)BrowserController.browseHistory.elementAt(i);
            if(mediaitem != null && mediaitem.title != null && mediaitem.title.equals(title))
                BrowserController.browseHistory.removeElementAt(i);
        }

    }

    public void recordSearch(String s)
    {
        if(browser != null)
            browser.openHttpUrl(s);
    }

    public void saveRecentUrl(String s)
    {
        if(browser == null)
            return;
        if(browser == null)
            return;
        if(s != null)
            browser.loadHttpUrl(s);
    }

    /** The auto-refresh interval dialog (30 to 999 seconds) of the current page. */
    public void setRefreshInterval(String s)
    {
        if(browser != null)
            browser.setRefreshInterval(s);
    }

    /**
     * Keeps the text after the second colon as the table key: "ext:lp:sl_side_bar" gives
     * "sl_side_bar", while "a:b" and text without a colon stay whole. Parameters are prepared
     * again when the key is missing, and errors give null.
     */
    public Vector findPageVector(String key)
    {
        Vector vector;
        if(key == null)
            return null;
        if(browser == null)
            return null;
        vector = null;
        try
        {
            key = key.substring(key.indexOf(":", key.indexOf(":") + 1) + 1);
            if(NaviParams.getInstance().paramTable == null || NaviParams.getInstance().paramTable.get(key) == null)
                NaviParams.getInstance().prepareParams(true);
            vector = NaviParams.getInstance().paramTable == null ? null : loadSideBarEntries(key, NaviParams.getInstance().paramTable);
        }
        catch(Exception exception)
        {
            return null;
        }
        return vector;
    }

    public void setDeviceId(String s)
    {
        BrowserController.deviceId = s;
    }

    public void setDeviceModel(String s)
    {
        BrowserController.deviceModel = s;
    }

    public void setAccountId(String s)
    {
        AppConfig.accountId = s;
    }

    public void setAccountToken(String s)
    {
        AppConfig.accountToken = s;
    }

    public void setNightBrightness(String s)
    {
        AppConfig.nightBrightness = s;
    }

    /**
     * Reports a setting as text for the host. Most flags come back as "1" or "0",
     * should_create_shortcut and should_show_zoom_mode_tips as "true" or "false", and numbers as
     * decimal text. Unknown keys and errors give "". setPreference takes the same keys and forms,
     * and uc_pref_save_psw reports the save-password flag through isPrivacyMode.
     */
    public String getPreference(String key)
    {
        if(key == null)
            return "";
        try
        {
            if(key.equals("uc_pref_textsize"))
                return String.valueOf(getFontSizeMode());
            if(key.equals("uc_pref_picture_quality"))
                return String.valueOf(getImageMode());
            if(key.equals("uc_pref_word_subsection"))
                return String.valueOf(getDataSize());
            if(key.equals("uc_pref_auto_landscape"))
                return isAutoLandscape() ? "1" : "0";
            if(key.equals("uc_pref_folding_mode"))
                return String.valueOf(getDisplayMode());
            if(key.equals("uc_pref_usepreread_official"))
                return String.valueOf(getPlayMode());
            if(key.equals("uc_pref_popupinfo"))
                return String.valueOf(getPopNews());
            if(key.equals("uc_pref_wap_transit"))
                return isWapTransit() ? "1" : "0";
            if(key.equals("uc_pref_proxy_server"))
                return isProxyMode() ? "1" : "0";
            if(key.equals("uc_pref_download_path"))
                return getDownloadPath();
            // Automatic mode yields "2" before the model is checked. A model other than 0 or 1
            // falls through to "".
            if(key.equals("uc_pref_browser_model"))
            {
                if(isAutoBrowserModel())
                    return "2";
                if(getBrowserModel() == 0)
                    return "0";
                if(1 == getBrowserModel())
                    return "1";
            } else
            if(key.equals("uc_pref_fit_screen"))
                return isFitScreen() ? "1" : "0";
            else
            if(key.equals("uc_pref_enablejs"))
                return isJavascriptEnabled() ? "1" : "0";
            else
            if(key.equals("uc_pref_save_psw"))
                return isPrivacyMode() ? "1" : "0";
            else
            if(key.equals("uc_pref_user_agent"))
                return getUserAgent();
            else
            if(key.equals("should_create_shortcut"))
                return isCreateShortcut() ? "true" : "false";
            else
            if(key.equals("uc_pref_night_mode_brightness"))
                return getNightBrightness();
            else
            if(key.equals("uc_pref_page_up_down_location"))
                return String.valueOf(getPageUpDownLocation());
            else
            if(key.equals("should_show_zoom_mode_tips"))
                return isZoomModeTips() ? "true" : "false";
            else
            if(key.equals("uc_pref_novel_mode"))
                return isNovelMode() ? "1" : "0";
            else
            if(key.equals("uc_full_screen"))
                return isFullScreen() ? "1" : "0";
            else
            if(key.equals("should_show_novel_mode_tips"))
                return isNovelModeTips() ? "1" : "0";
            else
            if(key.equals("should_show_page_up_down_mode_tips"))
                return isPageUpDownTips() ? "1" : "0";
            else
            if(key.equals("should_show_nightmode_tips"))
                return isNightModeTips() ? "1" : "0";
            else
            if(key.equals("uc_pref_save_psw_juc"))
                return String.valueOf(AppConfig.savePasswordJuc);
            else
            if(key.equals("uc_pref_enable_sound"))
                return AppConfig.enableSound ? "1" : "0";
            else
            if(key.equals("uc_pref_website_security_hint"))
                return String.valueOf(AppConfig.websiteSecurityHint);
            else
            if(key.equals("uc_pref_download_security_prehint"))
                return AppConfig.downloadSecurityPrehint ? "1" : "0";
            else
            if(key.equals("uc_pref_download_security_posthint"))
                return AppConfig.downloadSecurityPosthint ? "1" : "0";
            else
            if(key.equals("clear_all_on_quit"))
                return AppConfig.clearAllOnQuit ? "1" : "0";
            else
            if(key.equals("uc_pref_taskrename"))
                return AppConfig.taskRename ? "1" : "0";
            else
            if(key.equals("uc_pref_night_mode"))
                return AppConfig.nightMode ? "1" : "0";
            else
            if(key.equals("uc_pref_titlebar_fullscreen"))
                return AppConfig.titlebarFullscreen ? "1" : "0";
            else
            if(key.equals("uc_pref_skin_index"))
                return String.valueOf(AppConfig.skinIndex);
            else
            if(key.equals("uc_pref_download_task_count"))
                return String.valueOf(AppConfig.downloadTaskCount);
            else
            if(key.equals("uc_pref_download_in_background"))
                return AppConfig.downloadInBackground ? "1" : "0";
            else
            if(key.equals("uc_pref_download_finish_tips"))
                return String.valueOf(AppConfig.downloadFinishTips);
            else
            if(key.equals("uc_pref_download_app"))
                return String.valueOf(AppConfig.downloadApp);
            else
            if(key.equals("uc_pref_mynavi_line"))
                return String.valueOf(AppConfig.mynaviLine);
            else
            if(key.equals("uc_pref_auto_landscape_lock"))
                return String.valueOf(AppConfig.autoLandscapeLock);
            else
            if(key.equals("uc_pref_need_history_record"))
                return AppConfig.needHistoryRecord ? "1" : "0";
            else
            if(key.equals("uc_pref_need_most_visit_record"))
                return AppConfig.needMostVisitRecord ? "1" : "0";
            else
            if(key.equals("clear_option_flag"))
                return String.valueOf(AppConfig.clearOptionFlag);
            else
            if(key.equals("pre_read_flag"))
                return String.valueOf(AppConfig.preReadFlag);
            else
            if(key.equals("never_tips_exit"))
                return AppConfig.neverTipsExit ? "1" : "0";
            else
            if(key.equals("uc_pref_preread_total"))
                return String.valueOf(AppConfig.prereadTotal);
            else
            if(key.equals("uc_pref_wifi_mode"))
                return AppConfig.wifiMode ? "1" : "0";
            else
            if(key.equals("bak_pic_quality"))
                return String.valueOf(AppConfig.bakPicQuality);
            else
            if(key.equals("bak_dl_task_count"))
                return String.valueOf(AppConfig.bakDlTaskCount);
            else
            if(key.equals("bak_page_size"))
                return String.valueOf(AppConfig.bakPageSize);
            else
            if(key.equals("bak_prerede_type"))
                return String.valueOf(AppConfig.bakPrereadType);
            else
            if(key.equals("show_avatar"))
                return String.valueOf(AppConfig.showAvatar);
        }
        catch(Exception exception) { }
        return "";
    }

    /**
     * Handles ext:es:<id>:<rest>, matching the prefix in any letter case; a non-empty id is added
     * to the recent list with 1. "ext:es:42:x" returns true, while "ext:es:42" (no second colon)
     * and "ext:es::x" (empty id) return false.
     */
    public boolean handleEsUrl(String url)
    {
        if(url == null || url.length() == 0)
            return false;
        url = url.trim();
        if(!url.toLowerCase().startsWith("ext:es:"))
            return false;
        int i = url.indexOf(":", 7);
        if(i > 0)
        {
            String id = url.substring(7, i);
            if(id != null && id.length() > 0)
            {
                Bookmarks.addRecent(id, 1);
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * Returns the bitmap cached under key, or null when there is no browser, key or entry.
     */
    public BitmapHolder getCachedPage(String key)
    {
        if(browser == null)
            return null;
        if(key == null)
            return null;
        try
        {
            if(BrowserController.objectCache != null && BrowserController.objectCache.containsKey(key))
                return (BitmapHolder)BrowserController.objectCache.get(key);
        }
        catch(Exception exception) { }
        return null;
    }


	/////////////////////////////////////////////////////////////////////////////
	// methods
	/////////////////////////////////////////////////////////////////////////////

	public void setLoadListener(BitmapHolder loadListener) {
		if(browser != null) {
			browser.setImage(loadListener);
		}
	}


	/**
	 * Replaces the link with a local notice page. The callback prefix is stripped (replaceAll
	 * reads it as a regular expression), and the page is built from PAYMENT_TEXTS around the link.
	 * The host is then told to override loading with "InLink:" plus the link; that prefix is in
	 * excludedPrefixes, so filterUrl blanks such addresses. Nothing is shown without a host.
	 */
	public void openInLink(BrowserWindow rootWindow, String link) {
		try
		{
			if ((rootWindow != null) && (link != null) && (link.length() != 0))
			{
				link = link.replaceAll(AppConstants.ALIPAY_CALLBACK_PREFIX, "");
				DataCodec page = DataCodec.createDefault();
				page.refreshModeOne();
				page.pushRoot();
				int defaultSize = TextMeasurer.TEXT_SIZE_MEDIUM;
				// Font level 0 uses the small size, 1 the medium size and anything else the large
				// size, the same mapping as getTextSize.
				page.appendTagNoData(1, AppConfig.fontLevel == 0 ? TextMeasurer.TEXT_SIZE_SMALL : 1 == AppConfig.fontLevel ? TextMeasurer.TEXT_SIZE_MEDIUM : TextMeasurer.TEXT_SIZE_LARGE);
				page.appendString(BrowserApp.PAYMENT_TEXTS[1]);
				page.pushSeparator();
				page.appendString(BrowserApp.PAYMENT_TEXTS[2]);
				page.addLink(link, null);
				page.appendString(BrowserApp.PAYMENT_TEXTS[3]);
				page.closeLoop();
				page.pushSeparator();
				page.popNode();
				page.refreshModeTwo();
				if (browser != null)
				{
					if (browser.getHost() != null)
					{
						page.setTitleText(BrowserApp.PAYMENT_TEXTS[0].trim());
						rootWindow.refreshPage(page);
						browser.getHost().setPageTitle(BrowserApp.PAYMENT_TEXTS[0].trim());
						rootWindow.getListener().onProgressChanged(99);
						browser.getHost().shouldOverrideUrlLoading("InLink:" + link);
					}
				}
			}
		}
		catch (Exception ex) {}
	}



	/**
	 * Both modes first copy each child's parent label into its text field, then reset every id and
	 * parent id to -1, turning id links into label links. With renumber true, ids are rebuilt from
	 * 1: folders (empty tooltip) first in list order, then entries, each attached to the folder
	 * whose label equals its text or else placed at the top level. The import methods pair the two
	 * modes to merge lists.
	 */
	public void reorderTabs(Vector nodes, boolean renumber) {
		if(nodes != null && nodes.size() != 0) {
			try {
				counter = 1;
				if(recordStore != null) {
					if(nodes != null) {
						int i;
						TreeNode node;

						// resolve each node's parent id to the parent's label
						for(i = 0; i < nodes.size(); ++i) {
							node = (TreeNode)nodes.elementAt(i);
							if(node != null && -1 != node.startY) {
								for(int j = 0; j < nodes.size(); ++j) {
									TreeNode other = (TreeNode)nodes.elementAt(j);
									if(other != null && node.startY == other.startX) {
										node.text = other.label;
										break;
									}
								}
							}
						}

						// Every id is reset here. When renumber is false, all nodes are left with startX
						// and startY at -1.
						for(i = 0; i < nodes.size(); ++i) {
							node = (TreeNode)nodes.elementAt(i);
							node.startX = -1;
							node.startY = -1;
						}

						if(renumber) {
							// renumber groups first, then attach members to their group by label
							for(i = 0; i < nodes.size(); ++i) {
								node = (TreeNode)nodes.elementAt(i);
								if(node != null && node.label != null && StringUtil.isEmpty(node.tooltip)) {
									node.startX = counter++;
									node.startY = -1;
									node.text = null;
								}
							}

							for(i = 0; i < nodes.size(); ++i) {
								node = (TreeNode)nodes.elementAt(i);
								if(node != null && node.label != null && StringUtil.isNotEmpty(node.tooltip)) {
									int j;
									for(j = 0; j < nodes.size(); ++j) {
										TreeNode other = (TreeNode)nodes.elementAt(j);
										if(other != null && node.text != null && other.label != null && node.text.equals(other.label) == true && StringUtil.isEmpty(other.tooltip)) {
											node.startY = other.startX;
											node.startX = counter++;
											node.text = null;
											break;
										}
									}

									// No folder carries the remembered label, so the entry moves
									// to the top level.
									if(j >= nodes.size()) {
										node.startY = -1;
										node.startX = counter++;
										node.text = null;
									}
								}
							}
						}
					}
				}
			} catch(Exception ex) {
			}

		}
	}




	/**
	 * Deletes the entry that findMatchingItem finds in mode 0 under first. The result is true
	 * whenever the store exists.
	 */
	public boolean removeBookmark(MediaItem first, MediaItem second) {
		if(recordStore == null) {
			return false;
		}
		int	id = findMatchingItem(first, second, 0);
		recordStore.deleteEntry(id);
		return true;
	}

	/**
	 * Acts on the focused link of the window's current page. On a mode-two page the listener
	 * receives the link: one already carrying ext:add_dl/ is passed as is. Any other is wrapped in
	 * the download command with the cookie header and page address, separated by the
	 * :CookieReferer: marker, and empty text stands in for a missing cookie or address. Other
	 * pages send a download request through downloadPage.
	 */
	public void downloadFocusedLink(int n)
	{
		if(browser != null)
		{
			boolean complete = false;
			BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
			if(bw != null)
			{
				DataCodec pc = bw.getCurrentPage();
				if(pc != null)
				{
					complete = pc.isModeTwo();
					String pcText = pc.getSelectedText();
					if(complete)
					{
						if(bw.getListener() != null)
						{
							if(pcText.contains("ext:add_dl/") == false)
							{
								UrlCodec objUrl = new UrlCodec(pc.url);
								String cookie = browser.dataStore.buildCookieHeader(objUrl.host, objUrl.path);
								if(cookie == null)
									cookie = "";
								String referer = pc.url;
								if(referer == null)
									referer = "";
								bw.getListener().shouldOverrideUrlLoading("ext:uc_android_dw:" + pcText+":CookieReferer:"+cookie+":CookieReferer:"+referer);
							}
							else
							{
								bw.getListener().shouldOverrideUrlLoading(pcText);
							}
							bw.setMenuVisible(true);
						}
					}
					else
					{
						downloadPage(bw, pcText, pc.url);
					}

				}
			}
		}
	}

	public void openItemFromUrl(int n)
	{
		try
		{
			if(browser != null)
			{
				boolean complete = false;
				BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
				if(bw != null)
				{
					DataCodec pc = bw.getCurrentPage();
					if(pc != null)
					{
						complete = pc.isModeTwo();
						// This repeats downloadFocusedLink, but it uses getSelectedString instead of
						// getSelectedText and swallows any exception.
						String pcText = pc.getSelectedString();
						if(complete)
						{
							if(bw.getListener() != null)
							{
								if(pcText.contains("ext:add_dl/") == false)
								{
									UrlCodec objUrl = new UrlCodec(pc.url);
									String cookie = browser.dataStore.buildCookieHeader(objUrl.host, objUrl.path);
									if(cookie == null)
										cookie = "";
									String referer = pc.url;
									if(referer == null)
										referer = "";
									bw.getListener().shouldOverrideUrlLoading("ext:uc_android_dw:" + pcText+":CookieReferer:"+cookie+":CookieReferer:"+referer);
								}
								else
								{
									bw.getListener().shouldOverrideUrlLoading(pcText);
								}
								bw.setMenuVisible(true);
							}
						}
						else
						{
							downloadPage(bw, pcText, pc.url);
						}

					}
				}
			}
		}
		catch(Exception ex)
		{

		}

	}


	/**
	 * True unless a window exists whose current page has a root; errors leave it true.
	 */
	public boolean isTabEmpty(int n)
	{
		boolean empty = true;
		try
		{
			if(browser == null)
			{
				empty = true;
			}
			else
			{
				BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
				if(bw == null)
				{
					empty = true;
				}
				else
				{
					DataCodec pc = bw.getCurrentPage();
					empty = pc == null ? true : pc.getRootPage() == null;
				}
			}
		}
		catch(Exception ex)
		{
		}
		return empty;
	}


	/**
	 * Counts from the first real page, skipping a leading ext:waiting placeholder, so pages
	 * [waiting, A, B] with currentIndex 2 give 1. -1 means no window, no page list or no current
	 * page.
	 */
	public int getCurrentPageIndex(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		int nRet;
		if(bw != null && bw.pages != null && bw.currentIndex >= 0)
		{
			DataCodec first = (DataCodec)bw.pages.get(0);
			// a leading placeholder page is not counted
			nRet = first != null && first.url != null && first.url.equals("ext:waiting") ? bw.currentIndex - 1 : bw.currentIndex;
		}
		else
		{
			nRet = -1;
		}
		return nRet;
	}


	/**
	 * Page count without the leading ext:waiting placeholder; -1 means no window or no page list.
	 */
	public int getPageCount(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		int size;
		if(bw != null && bw.pages != null)
		{
			size = bw.pages.size();
			if(size > 0)
			{
				DataCodec first = (DataCodec)bw.pages.get(0);
				if(first != null && first.url != null && first.url.equals("ext:waiting"))
				{
					size--;
				}
			}
			else
			{
				size = 0;
			}
		}
		else
		{
			size = -1;
		}
		return size;
	}


	public void setDisplayMode2(int displayMode) {
		AppConfig.displayMode = (byte) displayMode;
	}

	public void setSkinIndex(int skinIndex) {
		AppConfig.skinIndex = skinIndex;
	}



	public String getFocusUrl(int n) {
		String str = null;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				str = pc.getSelectedText();
			}
		}
		return str;

	}

	/**
	 * A non-root page without the mode-one flag counts as valid directly; otherwise the focused
	 * text is checked as an address.
	 */
	public boolean isValidUrl(int n) {
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isRoot() == false && pc.isModeOneFlag1() == false)
				{
					return true;
				}
				return UrlCodec.isValidUrl(pc.getSelectedText());
			}
		}
		return false;

	}




	public boolean isFocusUrlWap(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			return false;
		}
		String str = bw.getCurrentPage().getSelectedText();
		return str != null && UrlCodec.isWapPage(str);
	}


	/**
	 * False for a zoomed-out page at an exact ratio. Otherwise true only while no drag (scroll,
	 * horizontal or vertical) is running.
	 */
	public boolean isHidden(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		DataCodec pc;
		if(bw != null)
		{
			pc = bw.getCurrentPage();
			if(pc != null && pc.shouldZoomOut() == true && pc.isRatioExact() == true)
			{
				return false;
			}
			return !bw.draggingScroll && !bw.draggingHorizontal && !bw.draggingVertical;
		}
		return false;
	}

	public int getTabKind(int n)
	{
		int i = 0;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			try
			{
				DataCodec pc = bw.getCurrentPage();
				if(pc == null || pc.isModeTwo() == false){}
				else
					i = 1;
			}
			catch (Exception ex) {}
		}

		return i;

	}




	public String getReferrer(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			return bw.getCurrentPage().getSelectedLabel();
		}
		return null;
	}





	/**
	 * Changing the sort mode also resets the sort offset to 0.
	 */
	public void setSortMode(int value)
	{
		AppConfig.sortMode = (byte)value;
		Bookmarks.sortOffset = 0;
	}

	public void setDataSize(int value)
	{
		AppConfig.dataSize = value;
	}

	public void setSavePasswordJuc(int value)
	{
		AppConfig.savePasswordJuc = value;
		reloadSettings();
	}



	public String getDownloadName(int n)
	{
		String name = null;
		if(browser != null)
		{
			BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
			if(bw != null)
			{
				DataCodec pc = bw.getCurrentPage();
				if (pc == null) {}
				else {
					name = pc.getSelectedString();
				}
			}
		} else {
			name = null;
		}
		return name;
	}





	/**
	 * 32767, the largest short, means no window or page.
	 */
	public int getRemainingScroll(int i)
	{
		int nRet = 32767;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if (bw == null)
		{
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if (pc == null)
			{
			}
			else
			{
				nRet = pc.getAvailable();
			}
		}
		return nRet;
	}



	public void removeEntry(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				BrowserController bc = BrowserController.getInstance();
				bc.runScriptAction(bw, pc);
			}
		}
	}

	public void addEntry(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				BrowserController bc = BrowserController.getInstance();
				bc.resolveRefLink(pc.extraBytes, pc.extraNode, bw, pc);
			}
		}
	}



	/**
	 * Works only on a finished page: its attributes at the cursor go to HistoryStore, and when
	 * seekNext succeeds the page is unlocked.
	 */
	public void startDownload(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isFinished() != true) { return; }
				Object[] data = pc.getAttributes(pc.getCursor());
				HistoryStore hs = HistoryStore.getInstance();
				hs.updateEntry(data,false);
				if(pc.seekNext() == true) { pc.setLocked(false); return; }
			}
		}
	}

	public void pauseEntry(int i)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isFinished() == true)
				{
					if (BrowserController.getInstance() == null) {return;}
					BrowserController.getInstance().releaseView(pc);
				}
			}
		}
	}


	public void resumeEntry(int i)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.isFinished() == true)
				{
					if(BrowserController.getInstance() == null){return;}
					BrowserController.getInstance().handleNavigation(bw, pc);
				}
			}
		}
	}


	public boolean isDownloading(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				return pc.isFinished();
			}
		}
		return false;
	}

	public int getProgress(int i)
	{
		int progress = -1;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if (bw == null)
		{
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if (pc == null)
			{
			}
			else
			{
				progress = pc.getMode();
			}
		}
		return progress;
	}

	/**
	 * A read-only page is accepted at once. Otherwise the page counts, and is marked as needing a
	 * save, when its address or its window's root address is the my-zone page. It also counts when
	 * the root's flagsB is 1 and the child chosen by flagsZ (0 when out of range) names that page.
	 */
	public boolean isMyZone(int i)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
		if (bw == null)
		{
			return false;
		}
		DataCodec pc = bw.getCurrentPage();
		if (pc == null)
		{
			return false;
		}
		if (pc.isReadOnly() == true)
		{
			return true;
		}
		boolean b = false;
		if(bw.getRootPage() != null && bw.getRootPage().url != null && bw.getRootPage().url.equals("ext:lp:lp_myzone"))
		{
			b = true;
		}
		if(pc != null && pc.url != null && pc.url.equals("ext:lp:lp_myzone"))
		{
			b = true;
		}
		if(b != false)
		{
			pc.setNeedsSave(true);
			return true;
		}

		DataCodec pc1 = bw.getRootPage();
		if(pc1 != null)
		{
			if(pc1.childList != null)
			{
				if(pc1.childList.isEmpty() == false)
				{
					if(pc1.flagsB == 1)
					{
						byte selected = pc1.flagsZ;
						if(selected < 0 || selected >= pc1.childList.size())
						{
							selected = 0;
						}

						Object[] obj = (Object[])pc1.childList.elementAt(selected);
						String name = obj[0].toString();
						if(name.equals("ext:lp:lp_myzone"))
						{
							pc.setNeedsSave(true);
							return true;
						}
					}
				}
			}
		}
		return false;
	}


	/**
	 * deleteBookmark, moveBookmarkDown and restoreBookmark check the index against getMaxVisible
	 * and ignore any throwable.
	 */
	public void deleteBookmark(int n)
	{
		try
		{
			NavShortcutStore nst;
			nst = NavShortcutStore.getInstance();
			if ((n < 0) || (n >= nst.getMaxVisible())) return;
			nst.deleteSlot(n);
		}
		catch (Throwable localThrowable1) {}
	}

	public void moveBookmarkDown(int n)
	{
		try
		{
			NavShortcutStore nst;
			nst = NavShortcutStore.getInstance();
			if ((n < 0) || (n >= nst.getMaxVisible())) return;
			nst.activateSlot(n);
		}
		catch (Throwable localThrowable2) {}
	}

	public void restoreBookmark(int n)
	{
		try
		{
			NavShortcutStore nst;
			nst = NavShortcutStore.getInstance();
			if ((n < 0) || (n >= nst.getMaxVisible())) return;
			nst.moveSlot(n);
		}
		catch (Throwable localThrowable3) {}
	}

	/**
	 * Passes n without a range check, unlike the three methods above.
	 */
	public void clearBookmark(int n)
	{
		try
		{
			NavShortcutStore.getInstance().notifySlotChanged(n);
		}
		catch (Throwable localThrowable4) {}
	}


	public void goBack(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			// The menu command is -1 here and 1 in goForward. Both methods then make the
			// listener interactive again.
			bw.handleMenuCommand(((byte)  -1));
			if(bw.getListener() != null)
			{
				bw.getListener().setInteractive(true);
			}
		}
	}

	public void goForward(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw != null)
		{
			bw.handleMenuCommand(((byte)  1));
			if(bw.getListener() != null)
			{
				bw.getListener().setInteractive(true);
			}
		}

	}

	public void stopWindowLoading(int n)
	{
		if (pageViews == null)
		{
		}
		else
		{
			BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
			if (bw != null)
			{
				bw.doExit();
			}
		}
	}



	public void clearFormData()
	{
		FormDataStore.getInstance().clearFormData();
	}

	/**
	 * Clears the browse history and saves the session at once.
	 */
	public void clearHistory()
	{
		if (browser == null)
		{
			return;
		}
		browser.clearBrowseHistory();
		browser.saveSession(true);
	}

	/**
	 * Sends the mapped key code to the start page; false when there is no start page.
	 */
	public boolean selectHistoryItem(int n)
	{
		boolean bl = false;
		BrowserApp ba;
		ba = (BrowserApp)bridge;
		if ((ba == null) || (ba.startPage == null))
		{
			return bl;
		}
		bl = true;

		ba.startPage.onKeyPress(BrowserController.mapKeyCode(n));
		return bl;
	}


	/**
	 * null means no window; a window without a current page gives the fixed fallback title.
	 */
	public String getTitle(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			return null;
		}
		DataCodec pc = bw.getCurrentPage();
		if(pc != null)
		{
			return pc.getTitle();
		}
		return "Example Viewer";
	}


	/**
	 * Pages with flag 8 report a safety level for their address, and others report their count
	 * field; 0 without a window or page.
	 */
	public int getSiteIcon(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		int nRet = 0;
		if(bw == null)
		{
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc != null)
			{
				if(pc.hasFlag(8) == true)
				{
					nRet = NaviParams.getSafetyLevel(pc.url);
				}
				else
					nRet = pc.count;
			}
		}
		return nRet;
	}



	public String getPageUrl(int n)
	{
		String summary;
		if(pageViews == null)
		{
			return null;
		}
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			return null;
		}
		DataCodec pc = bw.getCurrentPage();
		if(pc != null)
		{
			summary = pc.getVisibleUrl();
		}
		else
		{
			summary = null;
		}
		return summary;
	}






	/**
	 * Same result as getTabKindInt, as a byte: 1 for a mode-two page, 0 for other pages, -1 with
	 * no window or page.
	 */
	public byte getTabKindByte(int n)
	{
		int nRet;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			nRet = -1;
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc == null)
			{
				nRet = -1;
			}
			else
			{
				if(pc.isModeTwo() == true)
				{
					nRet = 1;
				}
				else
					nRet = 0;
			}
		}
		return (byte)nRet;
	}

	public int getTabKindInt(int n)
	{
		int nRet;
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null)
		{
			nRet = -1;
		}
		else
		{
			DataCodec pc = bw.getCurrentPage();
			if(pc == null)
			{
				nRet = -1;
			}
			else
			{
				if(pc.isModeTwo() == true)
				{
					nRet = 1;
				}
				else
					nRet = 0;
			}
		}
		return nRet;
	}


	/**
	 * Returns what the host's onProgressChanged reports for n; false without a host.
	 */
	public boolean isSupported(int n)
	{
		boolean bRet = false;
		bRet = browser.getHost() != null && browser.getHost().onProgressChanged(n);
		return bRet;
	}


	/**
	 * Steps back one page. With two or more pages the second to last is attached, and the last is
	 * released. An input event is then sent at (size, 0), since dispatchInput forwards only the
	 * coordinates.
	 */
	public void popPage(int n)
	{
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null || bw.pages == null) {return;}

		int size = bw.pages.size();
		if(2<=size)
		{
			bw.attachPageAt((byte)(size - 2), true);
		}
		DataCodec pc = (DataCodec)bw.pages.lastElement();
		pc.release();
		dispatchInput((byte)4, size-1, size, 0, n);
	}



	/**
	 * Forgets the handle, closes its window and pulls the current index back inside the list. It
	 * then calls handleSaveBookmark on the window that is now current, and clears the cached image
	 * at the end. An unknown handle does nothing.
	 */
	public void removeTab(int n)
	{
		if(browser == null || pageViews == null)
		{
			return;
		}
		String key= Integer.toString(n);
		boolean key_check = pageViews.containsKey(key);
		if(key_check == false)
		{
			return;
		}

		BrowserWindow bw = (BrowserWindow)pageViews.get(key);
		pageViews.remove(key);
		if(bw == null)
		{
			return;
		}
		int i = browser.windows.indexOf(bw);
		if(i >= 0 && i < browser.windows.size())
		{
			browser.closeWindow(i);
			if(browser.currentIndex >= browser.windows.size())
			{
				browser.currentIndex = browser.windows.size() - 1;
			}
			if(browser.currentIndex >= 0 && browser.currentIndex < browser.windows.size())
			{
				bw = (BrowserWindow)browser.windows.get(browser.currentIndex);
				if(bw != null)
				{
					bw.handleSaveBookmark();
				}
			}
		}
		browser.setImage((BitmapHolder)null);
	}


	public void setFontLevel(int i)
	{
		if (browser == null)
		{
			return;
		}
		browser.setFontSize(i);
	}



	/**
	 * Clears the dirty flag on each layout bound of the page and asks for a redraw when at least
	 * one bound was present.
	 */
	public void clearHighlights(int i)
	{
		if (browser == null || browser.activeWindow == null)
		{
		}
		else
		{
			BrowserInfo info =  (BrowserInfo)       browser.activeWindow.viewController;
			if (info != null)
			{
				BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(i));
				if (bw == null)
				{
				}
				else
				{
					DataCodec dp = bw.getCurrentPage();
					if (dp.children == null)
					{
					}
					else
					{
						boolean b = false;
						for (int j = 0; j < dp.children.size(); j++)
						{
							LayoutBounds bounds = (LayoutBounds)dp.children.get(j);
							if (bounds != null)
							{
								bounds.dirty = false;
								b = true;
							}
						}
						if ((b) &&
								(bw.getListener() != null))
						{
							bw.getListener().requestRedraw();
						}
					}
				}
			}
		}
	}

	public int getSelectedId(int n)
	{
		int nRet;
		int selectedCategory;

		if(pageViews == null)
		{
			nRet = -1;
		}
		else
		{
			BrowserWindow  bw =(BrowserWindow)pageViews.get(Integer.toString(n));
			if(bw == null)
			{
				nRet = -1;
			}
			else
			{
				DataCodec dc = bw.getCurrentPage();
				if(dc != null && dc.children != null)
				{
					selectedCategory = getCurrentTaskId();
					// Returns the right field of the bounds kept for the selected task (their
					// bottom holds its id), or -1 when no task is selected.
					LayoutBounds entry = BrowserInfo.findItemBounds(dc, selectedCategory);
					if(entry == null)
					{
						nRet = -1;
					}
					else
					{
						nRet = entry.right;
					}
				}
				else
				{
					nRet = -1;
				}
			}
		}
		return nRet;
	}


	/**
	 * Reloads the window's current page from its cached items. Plugins are released, the listener
	 * resumed and the title stored, then a loader is started for the page address and attached to
	 * the window's button frame. Sub-windows and pages without cached items give false.
	 */
	public boolean restoreTab(int n)
	{

		if(browser == null)
		{
			return false;
		}
		BrowserWindow bw = (BrowserWindow)pageViews.get(Integer.toString(n));
		if(bw == null || bw.isSubWindow())
		{
			return false;
		}
		DataCodec dc = bw.getCurrentPage();
		if(dc != null && dc.cachedItems != null)
		{
			dc.releasePlugins();
			bw.getListener().onResume();
			bw.storeTitle(dc);
			BoostCache.getInstance().recycleBuffers();
			if(dc == null || dc.cachedItems == null)
			{
				if(bw.getListener() != null)
				{
					bw.getListener().onProgressChanged(99);
				}
			}
			else
			{
				Bookmarks pft = new Bookmarks(browser, bw, dc, dc.url, 0, null, null, null, null, null, dc.getSavedFieldCount(), null, 0, 0);
				bw.drawButtonFrame(pft);
				pft.start();
			}
			return true;
		}
		return false;
	}
    /* ================================================================
     *  逻辑
     * ================================================================ */
    /**
     * 设置回调接口
     * @param host          回调接口
     */
    public void setHost(BrowserCallback host) {
        if (null != browser) {
            browser.setHost(host);
        }
    }
    /**
     * 新窗口在新标签打开链接
     * @param index         项目索引
     * @param url           链接
     */
    public void openItem(int index, String url) {
        // Stops a running animation first. On the first window, an itemsX entry with exactly this
        // address is restored in place; otherwise the listener is set to loading and restoreTab
        // reloads the page.
        if (null == browser) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));

        // 不支持子窗口
        if (null == w || true == w.isSubWindow()) {
            return;
        }

        if (true == w.animating) {
            w.stopTimer();
        }

        try {
            // 本页匹配
            if (w == (BrowserWindow) browser.windows.get(0)) {
                DataCodec c = w.getRootPage();
                for (int i = 0; i < browser.itemsX.size(); i++) {
                    Object o[] = (Object[]) browser.itemsX.elementAt(i);
                    String itemUrl = (String) o[0];
                    if (null != itemUrl && itemUrl.equals(url)) {
                        w.restorePage(c, i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }

        if (null != w.getListener()) {
            w.getListener().setLoading(true);
        }
        restoreTab(index);
    }
    /**
     * Opens the home page through the window's listener; if that throws, the listener is detached
     * instead.
     */
    public void refreshItemView(int index) {
        if (null == browser) {
            return;
        }
        try {
            if (null != browser && null != browser.windows) {
                BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                        .toString(index));
                if (null != w) {
                    openHome(w.getListener());
                }
            }
        } catch (Exception e) {
            try {
                BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                        .toString(index));
                if (null != w && null != w.getListener()) {
                    w.getListener().onDetach();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Decodes the window's saved page buffer into a bitmap. A missing buffer, a decode failure or
     * running out of memory gives null.
     */
    public Bitmap getItemThumbnail(int index) {
        Bitmap bitmap = null;
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        try {
            if (null != w && null != w.pageBuffer) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(w.pageBuffer.toByteArray());
                BufferedInputStream bis = new BufferedInputStream(byteIn);
                BitmapHolder holder = BitmapHolder.decodeStream(bis);
                if (null != holder) {
                    bitmap = holder.bitmap;
                }
                try {
                    if (null != bis) {
                        bis.close();
                    }
                    if (null != byteIn) {
                        byteIn.close();
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        } catch (Exception e) {
        }
        catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
    /**
     * Unlocks the window's codec; dispatchKey calls this before sending a key.
     */
    public void setItemCached(BrowserWindow window) {
        if (null == window) {
            return;
        }
        DataCodec codec = window.getCodec();
        if (null != codec) {
            codec.setLocked(false);
        }
    }
    public int setCurrentIndex(int index) {
        PageManager.currentIndex = index;
        return currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Prepares the engine. pageViews is created if missing, and bridge is replaced by a new
     * BrowserApp; false comes only when that construction fails. When no main window exists yet,
     * it is built through invokeSafe, browser is attached, bookmarks are loaded, the text size is
     * set from the font level and the saved source state is read, after which loaded becomes true.
     * Errors in that setup are swallowed, and true is still returned.
     */
    public boolean initialize(BrowserCallback host) {
        if (null == pageViews) {
            pageViews = new Hashtable(64);
        }
        if (null != bridge) {
            bridge = null;
        }
        if (null == bridge) {
            try {
                bridge = new BrowserApp();
            } catch (Exception ex) {
            }
        }
        if (null == bridge) {
            return false;
        }
        BrowserController mainWindow = BrowserApp.mainWindow;
        try {
            if (null == mainWindow) {
                FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";

                ((BrowserApp) bridge).setCallback(host);
                bridge.invokeSafe();
                browser = BrowserApp.mainWindow;
                initBookmarkStore();
                if (getFontSizeMode() == 0) {
                    TextMeasurer.getDefault().setSize(TextMeasurer.TEXT_SIZE_SMALL);
                } else if (1 == getFontSizeMode()) {
                    TextMeasurer.getDefault().setSize(TextMeasurer.TEXT_SIZE_MEDIUM);
                } else if (2 == getFontSizeMode()) {
                    TextMeasurer.getDefault().setSize(TextMeasurer.TEXT_SIZE_LARGE);
                }
                loadSourceState();
                loaded = true;
            }
        } catch (Exception ex) {
        }

        return true;
    }

    public int getScrollLeft(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            // Returns the page's horizontal scroll offset, or 0 when the window or its codec is
            // missing. getScrollTop returns the vertical offset in the same way.
            return null == w || null == w.getCodec() ? 0 : w.getCodec().scrollX;
        }
        return 0;
    }

    public int getScrollTop(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            return null == w || null == w.getCodec() ? 0 : w.getCodec().scrollY;
        }
        return 0;
    }

    public boolean isCurrentWindow(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            return null == w ? false
                    : (BrowserWindow) browser.windows
                            .get(browser.currentIndex) == w;
        }
        return false;
    }

    /**
     * Snapshots the window's scroll offsets and the current bar bottom into the browser's target
     * fields; setNavigationSource fills the source fields the same way.
     */
    public void setNavigationTarget(int index) {
        if (null == browser || null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            DataCodec codec = w.getCodec();
            if (null != codec) {
                browser.targetScrollX = codec.scrollX;
                browser.targetScrollY = codec.scrollY;
                browser.targetBarBottom = BrowserController.barBottom;
            }
        }
    }

    public void setNavigationSource(int index) {
        if (null == browser || null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            DataCodec codec = w.getCodec();
            if (null != codec) {
                browser.sourceScrollX = codec.scrollX;
                browser.sourceScrollY = codec.scrollY;
                browser.sourceBarBottom = BrowserController.barBottom;
            }
        }
    }

    public void resetFlingState(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null != w) {
                w.resetFlingState();
            }
        }
    }
    public boolean shouldZoomOut(int index) {
        if (null == browser) {
            return false;
        }
        if (pageViews == null) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : codec.shouldZoomOut();
    }

    /**
     * Zoomed out means the page allows zoom-out and its scale is small.
     */
    public boolean isZoomedOut(int index) {
        if (null == browser) {
            return false;
        }
        if (pageViews == null) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : (codec.shouldZoomOut() && codec
                .isScaleSmall());
    }

    public boolean isItemReadable(int index) {
        try {
            if (null == browser) {
                return false;
            }
            if (pageViews == null) {
                return false;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer.toString(index));
            if (null == w) {
                return false;
            }
            DataCodec codec = w.getCodec();
            if (null != codec && codec.hasFlag(0)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public float getZoomLevel(int index) {
        if (null == browser) {
            return 0;
        }
        if (pageViews == null) {
            return 0;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        return null == w ? 0 : w.getCodec().scale;
    }

    public boolean isWiderThanView(int index) {
        if (null == browser) {
            return false;
        }
        if (pageViews == null) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : codec.needsScrollCheck();
    }
    public void setMaxHistoryCount(int index) {
        BrowserController.maxHistoryCount = index;
    }
    public void setWebsiteSecurityHint(int hint) {
        AppConfig.websiteSecurityHint = hint;
        // The hint is stored before reloadSettings so the reload sees the new value.
        reloadSettings();
    }
    /**
     * 根据条目获取类型
     * @param index         项目索引
     */
    public short getPageType(int index) {
        if (null == browser || null == browser.windows) {
            return -1;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return -1;
        }
        DataCodec codec = w.getCodec();

        return null == codec ? -1 : (short) codec.pageType;
    }
    /**
     * 刷新项目
     * @param index         项目索引
     */
    public void updateProgress(int index) {
        // Reports 100 percent only when the window has no loader task.
        if ((null != browser && null != browser.windows)) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null != w && null == w.loaderTask && null != w.getListener()) {
                w.getListener().onProgressChanged(100);
            }
        }
    }
    /**
     * 重新加载页面 URL
     * @param index         项目索引
     */
    public void reload(int index) {
        if (null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            w.reload();
        }
    }

    /**
     * True when there is no loader task, or the task is finished or flagged 22; false for a
     * missing window.
     */
    public boolean isLoadDone(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        return null == w.loaderTask ? true
                : (w.loaderTask.finished || w.loaderTask.hasFlag(22))
                        ? true : false;
    }

    public boolean isWindowReady(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        return w.isReady();
    }

    /**
     * True when the codec holds extra bytes and is enabled, the same test activateItem uses before
     * running them.
     */
    public boolean isItemPinned(int index) {
        try {
            if (null == browser || null == pageViews) {
                return false;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == w) {
                return false;
            }
            DataCodec codec = w.getCodec();
            if (null != codec && null != codec.extraBytes && codec.isEnabled() == true) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean activateItem(int index) {
        try {
            if (null == browser || null == pageViews) {
                return false;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == w) {
                return false;
            }
            DataCodec codec = w.getCodec();
            if (null != codec && null != codec.extraBytes && codec.isEnabled() == true) {
                // The record is tagged (writeTag) and then its request runs (handleCommandBytes) in
                // the browser and window. True is returned only when a pending record with extra
                // bytes exists.
                codec.decoder.writeTag(codec.extraBytes, (byte) 1);
                codec.decoder.handleCommandBytes(codec.extraBytes, browser, w, -1);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sets lastMenuId to 0 for mode-one pages and 1 for others.
     */
    public void toggleItemFlag(int index) {
        try {
            if (null == pageViews) {
                return;
            }
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == w) {
                return;
            }
            DataCodec codec = w.getCodec();
            if (null != codec) {
                if (codec.isModeOne()) {
                    w.lastMenuId = 0;
                } else {
                    w.lastMenuId = 1;
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean hasItemActivity(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        return (null != w.loaderTask && w.loaderTask.hasFlag(22));
    }

    public void closeItemView(int index) {
        if (null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w && null != w.loaderTask) {
            w.doExit();
        }
    }
    /**
     * Submits a download request with command "download", the address, and img as the ref value
     * (empty when null), together with the window arguments for page state 0.
     */
    public void downloadPage(BrowserWindow w, String url, String img) {
        if (url != null) {
            if (img == null) {
                img = "";
            }
            Object dlAttrs[] = NavigationHandler.buildArgs(
                    null, 0, 0, 0,
                    new String[] {
                            "command", "url", "ref" }, new String[] {
                            "download", url, img },
                            null
                            );
            Object attrs[] = NavigationHandler.buildArgs(
                    w, 0,
                    NavigationHandler.pageStateFor(0));
            browser.submitRequest(dlAttrs, attrs);
        }
    }

    /**
     * 判断条目是否结束
     * @param index         项目索引
     * @return              true 结束 false未结束
     */
    public boolean isItemDetached(int index) {
        if (null != browser && null != browser.windows) {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            return null == w ? true : null == w.loaderTask;
        }
        return true;
    }

    public void setListener(BrowserCallback callback) {
        if (null != bridge && null != ((BrowserApp) bridge)
                .startPage) {
            ((BrowserApp) bridge).startPage.setHost(callback);
        }
    }

    /**
     * 根据索引选择标签
     * @param index         项目索引
     */
    public void selectWindow(int index) {
        // Makes the window current. On the first window, the page index first moves to the navi or
        // start page, or to 0 when neither is present. An already-current window returns early;
        // otherwise the browser's current index is moved to it and handleSaveBookmark runs.
        if (null == browser || null == browser.windows) {
            return;
        }
        BrowserWindow win = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == win) {
            return;
        }
        if (browser.windows.get(0) == win && null != win.pages) {
            int size = win.pages.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                DataCodec codec = (DataCodec) win.pages.get(i);
                if ("ext:lp:lp_navi".equals(codec.url)
                        || "ext:startpage".equals(codec.url)) {
                    win.currentIndex = i;
                    break;
                }
            }
            if (i == size) {
                win.currentIndex = 0;
            }
        }
        if (browser.currentIndex >= 0
                && browser.currentIndex < browser.windows.size()
                && (BrowserWindow) browser.windows.get(browser.currentIndex) == win) {
            return;
        }
        int curIndex = 0;
        for (curIndex = 0; curIndex < browser.windows.size(); curIndex++) {
            if ((BrowserWindow) browser.windows.get(curIndex) == win) {
                browser.currentIndex = curIndex;
                break;
            }
        }
        win.handleSaveBookmark();
    }

    public void clearItemDirty(int index) {
        if (null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null != w) {
            w.draggingPage = false;
        }
    }

    /**
     * Help pages are those whose address starts with the help page, the callback prefix constant
     * or ext:trafficstatpage.
     */
    public boolean isHelpPage(int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        if (null == codec) {
            return false;
        }
        if (null != codec.url
                && (codec.url.startsWith("ext:lp:lp_help")
                        || codec.url.startsWith(AppConstants.ALIPAY_CALLBACK_PREFIX) || codec.url
                        .startsWith("ext:trafficstatpage"))) {
            return true;
        }
        return false;
    }

    /**
     * 条目是否可编辑
     * @param index         项目索引
     * @return              true 可编辑 false不可编辑
     */
    public boolean isItemEditable(int index) {
        // Asks the loader task; false without a window or a task.
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        if (null != w && null != w.loaderTask) {
            return w.loaderTask.isEditable();
        }
        return false;
    }

    /**
     * Lists the bookmarks under select, or the top level when select is null; folders, which have
     * an empty tooltip, are skipped. Kind bit 16 becomes state 1, and count and index carry the id
     * and parent id. null is returned when the parent has no children.
     */
    public Vector buildItemList(MediaItem select) {
        if (null == recordStore) {
            return null;
        }
        int id = null == select ? -1 : select.count;
        TreeNode items[] = recordStore.childrenOf(id);
        MediaItem dirItem = null;
        Vector vec = null;
        if (null != items && items.length > 0) {
            vec = new Vector(items.length);
            for (int i = 0; i < items.length; i++) {
                if (null != items[i].tooltip
                        && items[i].tooltip.length() > 0) {
                    dirItem = new MediaItem();
                    {
                        dirItem.title = items[i].tooltip;
                        dirItem.url = items[i].label;
                        dirItem.selected = false;
                        if (true == StringUtil.hasFlag(
                                items[i].kind,
                                16)) {
                            dirItem.state = 1;
                        }
                        dirItem.count = items[i].startX;
                        dirItem.index = items[i].startY;
                        vec.addElement(dirItem);
                        dirItem.kind = 1;
                    }
                }
            }
        }
        return vec;
    }

    public int getItemOrder(int index) {
        return HistoryStore.getInstance().removeEntry(index);
    }

    /**
     * Adds a top-level folder named item.url, with kind 5 and an empty tooltip. Returns 1 for a
     * missing name, 2 when findMatchingItem finds a top-level entry with that label and an empty
     * title, and 0 after adding.
     */
    public int addFolder(MediaItem item) {
        if (null == item || null == item.url || item.url.length() == 0) {
            return 1;
        }
        int index = this.findMatchingItem(null, item, 0);
        if (-1 != index) {
            return 2;
        }
        TreeNode record = new TreeNode();
        {
            record.label = item.url;
            record.tooltip = "";
            record.kind = 5;
            record.startX = ++counter;
            record.startY = -1;
            recordStore.nextId = counter;
            recordStore.addBookmark(record);
        }
        return 0;
    }

    /**
     * 修改条目
     * @param select         对象
     * @return               0成功 1网址非法 2网页已存在 3条目不存在
     */
    public int renameFolder(MediaItem select) {
        if (null == select || null == select.url || select.url.length() == 0) {
            return 1;
        }
        // Mode 1 is passed here, and addFolder passes mode 0.
        int index = this.findMatchingItem(null, select, 1);
        if (-1 != index) {
            return 2;
        }
        TreeNode item = this.recordStore.getEntry(select.count);
        if (null == item) {
            return 3;
        }
        // Only the label (URL) is changed. The whole store is saved afterwards, while addFolder
        // relies on addEntry alone.
        item.label = select.url;
        this.recordStore.saveAll();
        return 0;
    }

    public void shareItem(int index) {
        try {
            BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                    .toString(index));
            if (null == browser || null == browser.windows || null == w) {
                return;
            }
            try {
                String attrs[] = { "title", "url", "type" };
                // pendingUrl, pendingName and pendingType are sent as the "title", "url" and "type"
                // values, in that order.
                String vals[] = { pendingUrl, pendingName, pendingType };
                Object dlAttrs[] = NavigationHandler.buildArgs(
                        browser.getHint(), 1, null, 0, "UTF-8", null, null, 3, 0, attrs, vals, null,
                        null,
                        null);
                Object attrs0[] = NavigationHandler.buildArgs(
                        w, 3,
                        NavigationHandler.pageStateFor(3));
                browser.submitRequest(dlAttrs, attrs0);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    public String getStringResource(int index) {
        // The default stat server addresses (the loader's string table) are not in the tree; as
        // getEmptyString and getPlaceholder, the debug screen gets no default.
        return null;
    }

    public final String getModeTag(int id) {
        return NaviParams.getHostUrl(id);
    }

    /**
     * Type 0 is touch down, 1 is up and 2 is drag. Other types do nothing but still return true
     * once a window is found.
     */
    public boolean dispatchTouch(int type, int x, int y, int index) {
        if (null == pageViews) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        switch (type) {
            case 0:
                w.onTouchDown(x, y);
                break;
            case 1:
                w.onTouchUp(x, y);
                break;
            case 2:
                w.onTouchDrag(x, y);
                break;
        }
        return true;
    }

    public boolean isItemLoaded(int index) {
        if (null == browser || null == browser.windows) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        if (null == w) {
            return false;
        }
        DataCodec codec = w.getCodec();
        return null == codec ? false : codec.isFlagSet();
    }

    public int getContentHeight(int index) {
        if (null == browser || null == browser.windows) {
            return 0;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        return null == w || null == w.getCodec() ? 0 : w.getCodec().contentHeight;
    }

    public void refreshItem(int index) {
        if (null == browser || null == pageViews) {
            return;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        DataCodec c = w.getCodec();
        if (null != c) {
            c.invalidate();
        }
        if (null != w.getListener()) {
            w.getListener().requestRedraw();

        }
    }

    /**
     * Classifies the focused item by its first byte. An entry passing DataCodec.isTagC gives 0.
     * Types 14, 15 and 60 give 0 when the entry is valid and 1 otherwise, and 13, 7, 4, 5, 6, 9
     * and 24 give 3. Anything else, a missing window or item, or an error gives 2.
     */
    public int getFocusedItemType(int index) {
        final int INITIALIZED = 0;
        final int DIRTY = 1;
        final int UNVISITED = 2;
        final int ALREADY_VISITED = 3;
        if (null == browser) {
            return UNVISITED;
        }
        try {
            BrowserWindow win = (BrowserWindow) pageViews
                    .get(Integer.toString(index));
            if (null == win) {
                return UNVISITED;
            }
            DataCodec dataCodec = win.getCodec();
            if (null == dataCodec || !dataCodec.isCurrentValid()) {
                return UNVISITED;
            }
            byte[] entry = (byte[]) dataCodec.getCurrentItem();

            // 首字节为条目类型标记
            if (DataCodec.isTagC(entry[0])) {
                return INITIALIZED;
            } else if (14 == entry[0]
                    || 15 == entry[0]
                    || 60 == entry[0]) {
                return dataCodec.isCurrentEntryValid() ? INITIALIZED : DIRTY;
            } else if (13 == entry[0] || 7 == entry[0]
                    || 4 == entry[0] || 5 == entry[0]
                            || 6 == entry[0] || 9 == entry[0]
                                    || 24 == entry[0]) {
                return ALREADY_VISITED;
            }
        } catch (Exception e) {
        }
        return UNVISITED;
    }

    public boolean hasFocusedItem(int index) {
        if (null == browser || null == browser.windows) {
            return false;
        }
        BrowserWindow w = (BrowserWindow) pageViews.get(Integer
                .toString(index));
        return null == w || null == w.getCodec() ? false : w
                .getCodec().hasCurrent();
    }

    public void deleteFinishedTasks(boolean loading) {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).deleteFinished(loading);
        } catch (Exception e) {
        }
    }

    public void deleteCurrentTask(boolean loading) {
        try {
            ((BrowserInfo) browser.activeWindow.viewController).deleteCurrent(loading);
        } catch (Exception e) {
        }
    }

    public void scrollBrowserTo(int x, int y, int length) {
        browser.scrollTo(x, y);
    }

	/**
	 * 解析UCF标签内容
	 *
	 * @param responseData 待解析的内容
	 * @param contentType 为1时返回分段内容，否则只返回标题
	 * @return 解析结果
	 */
	public String[] parseUcfFields(String responseData, int contentType) {
		// The text must hold exactly two <ucf markers, giving three parts; the third part is split
		// on line breaks written as <br>, <BR> or with a closing slash. For '
		// value="T">Hello<br>mid<br>end</ucf>', mode 1 returns {"Hello", "mid", "end"} and mode 0
		// returns {"T"}. Fewer than three segments, or another marker count, give three empty
		// strings in mode 1 and one in mode 0.
		String[] temp = responseData.split("<ucf");
		String[] endString;
		if (temp.length == 3) {
			endString = temp[2].split("<[Bb][Rr](/)?>");
			/* 如果分不到三段认为格式不正确 */
			if(endString.length >= 3){
				int labelIndex = endString[0].indexOf("value");
				int subStartIndex = endString[0].indexOf("\"",labelIndex);
				int subEndIndex = endString[0].indexOf("\"",subStartIndex+1);
				String title = endString[0].substring(subStartIndex+1,subEndIndex);
				
				int lastTitleTagIndex = endString[0].lastIndexOf(">");
				endString[0] = endString[0].substring(lastTitleTagIndex + 1, endString[0].length());
				
				int lastTagIndex = endString[endString.length-1].indexOf("</");
				if (lastTagIndex != -1) {
					endString[endString.length-1] = endString[endString.length-1].substring(0, lastTagIndex);
				}
				if (1 != contentType) {
					endString = new String[] {title};
				}
			}else{
				// 不符合要求的等同未通过校验
				if (1 == contentType) {
					endString = new String[] { "", "", "" };
				} else {
					endString = new String[] { "" };
				}
			}
		} else {
			if (1 == contentType) {
				endString = new String[] { "", "", "" };
			} else {
				endString = new String[] { "" };
			}
		}
		return endString;
	}

	/**
	 * 页面按钮事件
	 *
	 * @param strEvent
	 * @param pageId
	 */
	public final void pressButton(String strEvent, int pageId) {
		// An ext:press_button:maincontent: event acts on the first window's content page, and
		// other events act on the window for pageId. The window for pageId is then selected, and
		// the content is counted again and invalidated.
		try {
			if (browser != null) {
				DataCodec content;
				if (strEvent.startsWith("ext:press_button:maincontent:")) {
					// 作用于第一个窗口的内容页
					BrowserWindow baseWindow = (BrowserWindow) browser.windows.get(0);
					if (baseWindow == null) {
						return;
					}
					content = baseWindow.getContentPage();
					BrowserWindow pageWindow = (BrowserWindow) pageViews.get(Integer.toString(pageId));
				} else {
					BrowserWindow contentPage = (BrowserWindow) pageViews.get(Integer.toString(pageId));
					if (contentPage == null) {
						return;
					}
					content = contentPage.getContentPage();
				}
				getInstance().selectWindow(pageId);
				content.countItems(true);
				content.invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 将偏移交给对应编号的窗口
	 *
	 * @param offx
	 * @param offy
	 * @param pageId
	 */
	public void scrollBy(int offx,int offy,int pageId) {
		if(pageViews==null){
			return;
		}
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (win != null) {
			win.checkPendingIds(offx, offy);
		}		
	}

	/**
	 * 设置首个项元素的标志，重新排版并修正滚动位置
	 *
	 * @param nHandler
	 * @param pageId
	 * @param nOffset
	 * @return 是否已设置
	 */
	public boolean applyFlagAndScroll(int nHandler, int pageId, int nOffset) {
		// Acts on the first item of the content page when that item's data starts with byte 49. It
		// writes nHandler into the item's size field, lays the page out again, and clamps the
		// scroll into 0 to contentHeight - viewHeight. With contentHeight 900, viewHeight 600 and
		// an old scroll of 500, the scroll becomes 300. True only when the item was updated.
		boolean ret = false;
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (win == null) {
			return false;
		}
		DataCodec cr = win.getContentPage();
		if (cr == null) {
			return false;
		}
		ElementNode internalRoot = cr.getRootPage();
		if (internalRoot == null) {
			return false;
		}
		Object internalItemLst = internalRoot.firstChild();
		if (null != internalItemLst) {
			Object internalItem = ((ElementNode) internalItemLst).firstChild();
			if (internalItem != null && internalItem instanceof ElementNode) {
				byte[] shortCutData = DataCodec.getBytesAt((ElementNode)internalItem, 0);
				if (shortCutData != null && shortCutData[0] == 49) {
					ElementNode.writeSize(shortCutData, ElementNode.readWidth(shortCutData), nHandler);
					
					int oldScroll = cr.clampedScroll;
					cr.layoutPass(true);
					int h = BrowserController.viewHeight;
					if (oldScroll > cr.contentHeight - h) {
						cr.clampedScroll = cr.contentHeight - h;
					}
					if(cr.clampedScroll < 0){
						cr.clampedScroll = 0;
					}
					if (win.getListener() != null) {
						if(browser!=null){
							browser.setSnapshot((Picture) null);
						}
						win.getListener().requestRedraw();
					}
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 序列化标签节点列表，无提示的节点在前
	 *
	 * @param labelLst
	 *            节点列表
	 * @param selectedIndex
	 * @return 序列化后的数据
	 */
	public byte[] serializeNodes(Vector labelLst, int selectedIndex) {
		// Serializes entries as an int count and a short selectedIndex, then per entry a short id,
		// a short parent id, a byte kind, and UTF label and tooltip. Entries with a null tooltip
		// are written first and the rest after. A null string is written as empty, so a null
		// tooltip reads back as "". Ids are written as shorts, so only their low 16 bits survive.
		byte[] resData = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bao);
		TreeNode itemNode = null;
		int count = labelLst.size();
		try {
			out.writeInt(count);
			out.writeShort((short) selectedIndex);
			for (int i = 0; i < count; i++) {
				itemNode = (TreeNode) labelLst.elementAt(i);
				if (itemNode.tooltip != null) {
					continue;
				}
				out.writeShort(itemNode.startX);
				out.writeShort(itemNode.startY);
				out.writeByte(itemNode.kind);
				out.writeUTF(StringUtil.nonNull(itemNode.label));
				out.writeUTF(StringUtil.nonNull(itemNode.tooltip));
			}
			for (int i = 0; i < count; i++) {
				itemNode = (TreeNode) labelLst.elementAt(i);
				if (itemNode.tooltip == null) {
					continue;
				}
				out.writeShort(itemNode.startX);
				out.writeShort(itemNode.startY);
				out.writeByte(itemNode.kind);
				out.writeUTF(StringUtil.nonNull(itemNode.label));
				out.writeUTF(StringUtil.nonNull(itemNode.tooltip));
			}
			resData = bao.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				out.close();
				bao.close();
			} catch (Exception e) {
			}
		}
		return resData;
	}
	
	/**
	 * 序列化项列表
	 *
	 * @param itemLst
	 *            项列表
	 * @return 序列化后的数据
	 */
	public byte[] serializeItems(Vector itemLst) {
		// Writes an int count and twelve UTF fields per item, in the order loadLbsGps reads them,
		// with null fields written as empty text.
		byte[] resData = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bao);
		ItemInfo itemNode = null;
		try {
			int countA = itemLst.size();
			out.writeInt(countA);
			for (int i = 0; i < countA; i++) {
				itemNode = (ItemInfo) itemLst.elementAt(i);
				if (itemNode != null) {
					out.writeUTF(StringUtil.nonNull(itemNode.name));
					out.writeUTF(StringUtil.nonNull(itemNode.url));
					out.writeUTF(StringUtil.nonNull(itemNode.path));
					out.writeUTF(StringUtil.nonNull(itemNode.size));
					out.writeUTF(StringUtil.nonNull(itemNode.date));
					out.writeUTF(StringUtil.nonNull(itemNode.author));
					out.writeUTF(StringUtil.nonNull(itemNode.summary));
					out.writeUTF(StringUtil.nonNull(itemNode.cover));
					out.writeUTF(StringUtil.nonNull(itemNode.publisher));
					out.writeUTF(StringUtil.nonNull(itemNode.language));
					out.writeUTF(StringUtil.nonNull(itemNode.category));
					out.writeUTF(StringUtil.nonNull(itemNode.tags));
				}
			}
			resData = bao.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				out.close();
				bao.close();
			} catch (Exception e) {
			}
		}
		return resData;
	}
	
	
	/**
	 * 2 is the default when the browser, handle, window or content page is missing.
	 */
	public int getZoomState(int pageId) {
		int pageStatus = 2;
		if (browser == null) {
			return pageStatus;
		}
		if (pageViews == null) {
			return pageStatus;
		}
		BrowserWindow contentPage = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (contentPage == null) {
			return pageStatus;
		}
		DataCodec content = contentPage.getContentPage();
		if (content == null) {
			return pageStatus;
		}

		pageStatus = content.getZoomState();
		return pageStatus;
	}

	public boolean isFlagEnabled() {
		return AppConfig.flagEnabled;
	}

	public void enterFullScreen() {
		if (browser != null) {
			browser.setFullScreen(true);
		}
	}

	/**
	 * Empty text when the address, browser or data store is missing; the header itself is read
	 * from BrowserApp.mainWindow's data store.
	 */
	public String getCookie(String url) {
		String cookie = "";
		if (url == null || browser == null || browser.dataStore == null) {
			return cookie;
		}
		UrlCodec urlCodec = new UrlCodec(url);
		cookie = BrowserApp.mainWindow.dataStore.buildCookieHeader(urlCodec.host, urlCodec.path);
		return cookie;
	}
	
	/**
	 * Parses itemRef as the URL attribute, stores it in AppConfig, and rewrites the t:arf
	 * parameter of the page address to the value plus ";". When the page has cached items, it is
	 * reloaded and the old address is reported as finished. Errors are ignored.
	 */
	public void applyUrlFlag(int nHandler,String itemRef) {
		if (browser == null) {
			return;
		}
		BrowserWindow win = (BrowserWindow)pageViews.get(Integer.toString(nHandler));
		if (win == null) {
			return;
		}
		DataCodec curContentPage = win.getContentPage();
		if(curContentPage == null){
			return;
		}
		try {
		    int attr = StringUtil.parseInt(itemRef);
		    AppConfig.urlAttribute = (short) attr;
		    
		    String urlRef = curContentPage.url;
		    curContentPage.setUrl(StringUtil.replaceParam("t:arf", attr + ";", curContentPage.url));
			if (curContentPage.cachedItems != null) {
				win.storeTitle(curContentPage);
				int nCurrentScrollPos = 0;
				Bookmarks imc = new Bookmarks(browser, win, curContentPage, curContentPage.url, nCurrentScrollPos, null, null, null, null, null, curContentPage.getSavedFieldCount(), null, 0, 0);
				win.drawButtonFrame(imc);
				imc.start();
				if (win.getListener() != null) {
					win.getListener().onPageFinish(urlRef);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void setDefaultIcon(Drawable drawable){
    	if(browser.activeWindow != null &&  browser.activeWindow.viewController != null){
    		BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
    		if(info != null){
    			info.setDefaultIcon(drawable);
    		}
    	}
	}

	public String getCurrentDir() {
		if(browser != null && browser.activeWindow != null &&  browser.activeWindow.viewController != null){
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
		    return info.getCurrentDir();
		}else{
			 return null;
		}
    }
	
	
	public String getCurrentTaskPath() {
		if(browser != null && browser.activeWindow != null &&  browser.activeWindow.viewController != null){
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
	        return info.getCurrentPath();
		}else{
			return null;
		}
	}
	
	public String getCurrentFileName() {
		if(browser != null && browser.activeWindow != null &&  browser.activeWindow.viewController != null){
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
	        return info.getCurrentFileName();
		}else{
			return null;
		}
	}

	/**
	 * -1 when there is no active controller or the call fails.
	 */
	public short getCurrentTaskId() {	
		try {
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
	        return info.getCurrentTaskId();
		}
		catch (Exception ex) {
			return -1;
		}
	}

	public int getCurrentKindCode() {
		try {
			if(browser == null || browser.activeWindow == null || browser.activeWindow.viewController==null){
				return 0;
			}
			BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
			return info.getCurrentKindCode();
		}
		catch (Exception ex) {
		}
		return 0;
	}
	
	public int getCurrentMode(){
		BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
		return BrowserInfo.currentMode;
	}
	
	public void resetInfo() {
		BrowserInfo info = (BrowserInfo)browser.activeWindow.viewController;
        if(info != null){
        	info.releaseIcons();
        }
	}
	
	public String getTaskDetailsTitle(){
   	 	return taskDetailsTitle;
	}
   
	public String getTaskDetailsText() {
		return taskDetailsText;
	}
	
	/**
	 * Returns one item per visible navigation slot, with null for empty slots, so list positions
	 * equal slot numbers.
	 */
	public Vector getNavItems() {
		Vector items = null;
		NavShortcutStore navDb = NavShortcutStore.getInstance();
		if (navDb != null) {
			int count = navDb.getMaxVisible();
			items = new Vector(count);
			for (int i = 0; i < count; ++i) {
				if (navDb.isSlotEmpty(i)) {
					items.addElement(null);
				} else {
					MediaItem item = new MediaItem();
					item.url = navDb.getName(i);
					item.title = navDb.getUrl(i);
					item.loaded = navDb.getType(i) == 1;
					BitmapHolder holder = navDb.getIcon(i);
					item.thumbnail = holder != null ? holder.bitmap : null;
					item.state = navDb.getFlag(i);
					items.addElement(item);
				}
			}
		}
		return items;
	}

	/**
	 * Full when the number of type-one slots reaches the visible maximum.
	 */
	public boolean isNavFull() {
		boolean full = false;
		NavShortcutStore navDb = NavShortcutStore.getInstance();
		int count = navDb.countTypeOne();
		if (count >= navDb.getMaxVisible()) {
			full = true;
		}
		return full;
	}

	public void flushNav() {
		NavShortcutStore.getInstance().flushIfChanged();
	}
	
	public boolean deleteFolder(MediaItem item) {
		if (null == recordStore) {
			return false;
		}
		recordStore.deleteEntry(item.count);
		return true;
	}
	
	/**
	 * Recorded only when history recording is on, with state 0.
	 */
	public void addHistoryItem(MediaItem item){
		if(AppConfig.needHistoryRecord){
			addHistory(item.title, item.url, (byte)0);
		}
	}
	
	public String getHelpUrl() {
		return "ext:lp:lp_help";
	}
	
	public String getAboutUrl() {
		return "ext:lp:lp_about";
	}
	
	public void clearInputSearchFiles() {
		BrowserController.deleteInputSearchFiles();
	}

	public void clearBrowseOftenFiles() {
		BrowserController.deleteBrowseOftenFiles();
	}

	/**
	 * Deletes the WebView databases and the cache directory of the given context; a null context
	 * does nothing.
	 */
	public void clearWebCache(final Context context) {
		if (context != null) {
			context.getDatabasePath("webview.db").delete();
			context.getDatabasePath("webviewCache.db").delete();
			File cache = new File(context.getCacheDir().getPath() + "/webviewCache");				
			deleteRecursive(cache);
		}
	}

	public void clearTempFiles() {
		BrowserController.deleteAllTempFiles();
	}
	
	public void clearInputHistoryItems() {
		if(browser != null){
			browser.clearInputHistory();
		}
	}

	public void clearHistoryAll() {
		if(browser != null){
			browser.clearOftenHistory();			
			// 清空历史记录同时清空自动网址项（非手动添加）
			NavShortcutStore.getInstance().removeAutoItems();
		}
	}

	public void setDataInput(final DataInputStream data) {
		browser.dataIn = data;
	}
	
	/**
	 * Decodes the a_home entry, preparing the parameters again first if the table lacks it.
	 */
	public Vector getLastPageEntries() {
		if (browser == null) {
			return null;
		}
		if (NaviParams.getInstance().paramTable == null
				|| NaviParams.getInstance().paramTable.get("a_home") == null) {
			NaviParams.getInstance().prepareParams(true);
		}
		return NaviParams.getInstance().paramTable == null ? null : loadSideBarEntries("a_home",NaviParams.getInstance().paramTable);
	}
	
	/**
	 * Returns the cached side-bar items when at least two are held. Otherwise the parameters are
	 * prepared again if the table is small or has no side-bar entry, and the entries are decoded
	 * from it.
	 */
	public Vector getLpEntries() {
		if (browser == null) {
			return null;
		}
		if (browser.itemsZ != null && browser.itemsZ.size() >= 2) {
			return browser.itemsZ;
		}
		if ((NaviParams.getInstance().paramTable == null)
				|| (NaviParams.getInstance().paramTable.size() < 2)
				|| (NaviParams.getInstance().paramTable
						.get("sl_side_bar") == null)) {
			NaviParams.getInstance().prepareParams(true);
		}
		return NaviParams.getInstance().paramTable == null ? null : loadSideBarEntries("sl_side_bar", NaviParams.getInstance().paramTable);
	}
	
	/**
	 * Converts up to 10 frequently visited entries, skipping those without an address; the label
	 * gives the address and the tooltip the title.
	 */
	public Vector getOftenHistory() {
		if (browser == null) {
			return null;
		}
		if (BrowserController.oftenHistory == null) {
			return null;
		}
		int countA = BrowserController.oftenHistory.size();
		Vector items = new Vector(countA);
		int showCount = countA;
		if (BrowserController.oftenHistory.size() < 10) {
			showCount = BrowserController.oftenHistory.size();
		}
		for (int i = 0; i < BrowserController.oftenHistory.size(); i++) {
			TreeNode itemNode = (TreeNode) BrowserController.oftenHistory.elementAt(i);
			if (itemNode.label == null || itemNode.label.length() == 0) {
				continue;
			}
			MediaItem item = new MediaItem();
			item.title = itemNode.tooltip;
			item.url = itemNode.label;
			item.state = itemNode.kind;
			items.addElement(item);
			if (items.size() >= 10) {
				break;
			}
		}
		return items;
	}


	/**
	 * Each search history string becomes an item with kind 3; getFavorites does the same for the
	 * input history.
	 */
	public Vector getRecentItems() {
		if (browser == null) {
			return null;
		}
		if (BrowserController.searchHistory == null) {
			return null;
		}
		Vector items = null;
		items = new Vector(BrowserController.searchHistory.size());
		for (int i = 0; i < BrowserController.searchHistory.size(); i++) {
			String title = (String) BrowserController.searchHistory.elementAt(i);
			MediaItem item = new MediaItem();
			item.title = title;
			item.kind = 3;
			items.addElement(item);
		}
		return items;
	}
	
	public Vector getFavorites() {
		if (browser == null) {
			return null;
		}
		if (BrowserController.inputHistory == null) {
			return null;
		}
		Vector items = null;
		items = new Vector(BrowserController.inputHistory.size());
		for (int i = 0; i < BrowserController.inputHistory.size(); i++) {
			String title = (String) BrowserController.inputHistory.elementAt(i);
			MediaItem item = new MediaItem();
			item.title = title;
			item.kind = 3;
			items.addElement(item);
		}
		return items;
	}
	
	/**
	 * Replaces the start page with a LoadingPage in mode 2 on the browser's app, hands the
	 * listener to it, and starts its worker.
	 */
	public void openHome(final BrowserCallback listener){
		if(browser == null || browser.appRef == null){
			return ;
		}
		final BrowserApp activity = (BrowserApp)bridge;
		if(null != activity){
			activity.startPage = new LoadingPage(browser.appRef, 2);
			setListener(listener);
			refreshMainView();
		}
	}
	
	public void attachBrowser() {
		browser = BrowserApp.mainWindow;
	}
	
	/**
	 * Brings the engine up after the main window exists. Resources are reloaded if needed,
	 * parameters prepared and applied, and the GPS interval and saved samples loaded. The ready
	 * flag is set before suspend reloads the cookie, form, history and traffic stores, and initAll
	 * runs last. Errors are swallowed.
	 */
	public void prepareBrowser() {
		try {
			CacheManager.getInstance();
			if (!StringUtil.isReady()) {
				browser.reloadResources();
			}
			if ((NaviParams.getInstance().paramTable == null)
					|| (NaviParams.getInstance().paramTable.size() <= 2)) {
				if (browser != null) {
					NaviParams.getInstance().prepareParams(true);
				}
			}
			if (browser != null) {
				NaviParams.getInstance().applyParams(browser.finished);
			}
			if (browser != null) {
				browser.loadGpsInterval();
			}
			StringUtil.resetCache();
			StringUtil.setSuspended(false);
			if (browser.appRef != null) {
				StringUtil.bindApp(browser.appRef, false);
			}
			loadLbsGps();
			StringUtil.setReady(true);
			suspend();
			browser.initAll();
		} catch (Exception e) {
		}
	}

	public void sendCopyCommand() {
		if (browser != null) {
			browser.navigateTo("t:cp:");
		}
	}

	/**
	 * Replaces the start page with a TrafficLoadingPage marked as failed and hosted by listener,
	 * pausing the old page's host first. When the table exists with fewer than two entries and the
	 * old page's retryState is not -1, the last input text and hint are cleared.
	 */
	public boolean showNewPage(final BrowserCallback listener) {
		if (bridge == null) {
			return false;
		}
		if (browser == null) {
			return false;
		}
		final BrowserApp activity = (BrowserApp)bridge;
		
		if (activity.startPage != null) {
			if ((NaviParams.getInstance().paramTable != null)
					&& (NaviParams.getInstance()
							.paramTable.size() < 2)) {
				if ((activity.startPage.retryState != -1)) {
					BrowserController.lastInputText = ""; 
					BrowserController.lastInputHint = "";
				}
			}
		}
		if (activity.startPage != null) {
			if (activity.startPage.getHost() != null) {
				activity.startPage.getHost().onPause();
			}
		}
		activity.startPage = new TrafficLoadingPage(activity, true);
		activity.startPage.failed = true;
		activity.startPage.setHost(listener);
		// Outside multi-window mode, the listener's host view is attached to the new page and the
		// page refreshes itself. In multi-window mode only the main view is refreshed.
		if (!listener.isMultiWindowMode()) {
			activity.startPage.screenManager.setCurrent((Panel) activity.startPage);
			if (null != activity.startPage) {
				refreshMainView();
				activity.startPage.onRefresh();
			}
		} else {
			refreshMainView();
		}
		return true;
	}

	/**
	 * Like openHome, but the LoadingPage uses mode 1 and the activity itself, and it is refreshed
	 * at once.
	 */
	public void openLoadingPage(final BrowserCallback listener) {
		if (browser == null) {
			return;
		}
		final BrowserApp activity = (BrowserApp)bridge;
		if(null != activity){
			activity.startPage = new LoadingPage(activity, 1);
			setListener(listener);
			refreshMainView();
			activity.startPage.onRefresh();
		}
	}

	/**
	 * Lists the search sites as items with address, title and thumbnail. They are reloaded from
	 * the parameters when the list is empty or after a finished load. A failure while converting
	 * returns the items made so far.
	 */
	public Vector getBookmarks() {
		if (browser == null) {
			return null;
		}
		int countA;
		Vector siteVector = null;
		try {
			// 搜索站列表为空或需要更新时重新读取
			if (browser.searchItems == null || browser.searchItems.size() == 0
					|| browser.finished) {
				if (NaviParams.getInstance().paramTable == null
						|| NaviParams.getInstance().paramTable
								.get("sl_start_search") == null) {
					NaviParams.getInstance().prepareParams(true);
				}
				if (NaviParams.getInstance().paramTable == null) {
					return null;
				}
				NaviParams.getInstance().loadStartSearch(browser.finished);
			}
			if (browser.searchItems == null) {
				return null;
			}
			countA = browser.searchItems.size();
			siteVector = new Vector(countA);
		} catch (Exception e) {
			return null;
		}
		for (int i = 0; i < countA; ++i) {
			try {
				Object[] obj = (Object[]) browser.searchItems.elementAt(i);
				MediaItem web = new MediaItem();
				web.url = (String) obj[0];
				web.title = (String) obj[1];
				BitmapHolder holder = (BitmapHolder) obj[2];
				if (holder != null) {
					web.thumbnail = holder.bitmap;
				}

				siteVector.addElement(web);
			} catch (Exception e) {
				return siteVector;
			}
		}
		return siteVector;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean startActivity() {
		if (bridge != null) {
			bridge.start();
		}
		return true;
	}

	public String readFirstString() {
		String ret = null;
		try {
			if (browser != null && browser.windows != null) {
				ret = browser.getFirstString();
			}
		} catch (Exception ex) {
		}
		return ret;
	}
	
	public void showLoadingDialogs() {
		if (browser == null) {
			return;
		}
		if (NaviParams.getInstance().paramTable == null
				|| NaviParams.getInstance().paramTable
						.get("lp_dialog") == null) {
			NaviParams.getInstance().prepareParams(true);
		}
		if (NaviParams.getInstance().paramTable == null) {
			return;
		}
		NaviParams.getInstance().showDialogs();
	}
	
	public void prepareNaviParams() {
		if (browser == null) {
			return;
		}
		if (NaviParams.getInstance().hasAds()) {
			return;
		}
		if (NaviParams.getInstance().paramTable == null) {
			NaviParams.getInstance().prepareParams(true);
		}
		if (NaviParams.getInstance().paramTable == null) {
			return;
		}
		NaviParams.getInstance().loadAds();
	}
	
	/**
	 * 100 when there is no start page; otherwise the start page's state.
	 */
	public int getLoadState() {
		int state = 100;
		BrowserApp activity = (BrowserApp)bridge;
		if (activity != null && activity.startPage != null) {
			return activity.startPage.state;
		}
		return state;
	}
	
	public boolean isLoadFinished() {
		if (browser == null) {
			return true;
		}
		return browser.finished;
	}

	public void setPageMode(byte pageMode) {
		AppConfig.pageMode = pageMode;
	}
	
	public String getConfigValue() {
		return AppConfig.configValue;
	}
	
	public void setFocusedFieldText(String title, int pageId) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer
				.toString(pageId));
		if (win != null) {
			win.getCurrentPage().updateTitle(title.toCharArray());
		}
	}

	public int getDataSize() {
		return AppConfig.dataSize;
	}
	
	/**
	 * Font level 0 maps to the small size, 1 to medium and anything else to large.
	 */
	public int getTextSize() {
		int textSize = TextMeasurer.TEXT_SIZE_SMALL;
		if (0 == AppConfig.fontLevel) {
			textSize = TextMeasurer.TEXT_SIZE_SMALL;
		} else if (1 == AppConfig.fontLevel) {
			textSize = TextMeasurer.TEXT_SIZE_MEDIUM;
		} else {
			textSize = TextMeasurer.TEXT_SIZE_LARGE;
		}
		return textSize;
	}
	
	public int getFontSizeMode() {
		return AppConfig.fontLevel;
	}
	
	/**
	 * Position of the search site whose trimmed first field equals the selected engine; 0 when
	 * none matches or on error.
	 */
	public int getSelectedEngineIndex() {
		int index = 0;
		try {
			if (browser == null) {
				return index;
			}
			if (browser.searchItems != null && browser.searchItems.size() > 0) {
				int count = browser.searchItems.size();
				for (int i = 0; i < count; ++i) {
					Object[] obj = (Object[]) browser.searchItems.elementAt(i);
					String title = (String) obj[0];
					if (title != null
							&& title.trim().equals(browser.selectedSearchEngine)) {
						index = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			index = 0;
		}
		return index;
	}

	/**
	 * Not forced, so pending loads and temporary files are cleared only if the main window's
	 * applyWindowState(true) returns true.
	 */
	public boolean releaseMainView() {
		return release(false);
	}

	public void resetBrowser() {
		if(browser != null){
			browser.resetAll();
		}
    }
	

	/**
	 * Empties the cookie store before the command is sent. The byte argument is 1 only when
	 * UrlCodec.isWapPage takes "u:cc" for a WAP address, otherwise 0. Any exception is swallowed,
	 * so callers get no failure signal.
	 */
	public void saveCookieState() {
		try {
			if (browser != null && browser.dataStore != null) {
				browser.dataStore.clearCookies();
				boolean wapPage = false;
				if ("u:cc" != null) {
					if (UrlCodec.isWapPage("u:cc")) {
						wapPage = true;
					}
				}
				browser.showPageWithMode("u:cc", (byte)(wapPage ? 1 : 0), -1, browser.getCurrentTab(), 2);
			}
		} catch (Exception e) {
		}
	}


	public void showSettings() {
		if (browser != null) {
			browser.showSettings();
		}
	}


	public byte getImageMode() {
		return AppConfig.imageMode;
	}


	/**
	 * Clears the user id fields, resets AppConfig and, when a browser is attached, reapplies the
	 * parameters.
	 */
	public void resetSettings() {
		BrowserController.userId = "";
		BrowserController.stringC = "";
		AppConfig.reset();
		if (browser != null) {
			NaviParams.getInstance().applyParams(true);
		}
	}


	/**
	 * Each facade is made on first request and kept by this instance, so after release the next
	 * instance makes new ones.
	 */
	public WindowFactory getWindowFactory() {
		if (windowFactory == null) {
			windowFactory = new WindowFactory();
		}
		return windowFactory;
	}


	public BrowserFacade getBrowserFacade() {
		if (browserFacade == null) {
			browserFacade = new BrowserFacade();
		}
		return browserFacade;
	}


	public PreferenceKeys getPreferenceKeys() {
		if (preferenceKeys == null) {
			preferenceKeys = new PreferenceKeys();
		}
		return preferenceKeys;
	}


	public NavigationFacade getNavigationFacade() {
		if (navigationFacade == null) {
			navigationFacade = new NavigationFacade();
		}
		return navigationFacade;
	}


	public HistoryManager getHistoryManager() {
		if (historyManager == null) {
			historyManager = new HistoryManager();
		}
		return historyManager;
	}


	public DataBridge getDataBridge() {
		if (dataBridge == null) {
			dataBridge = new DataBridge();
		}
		return dataBridge;
	}


	public FlagQuery getFlagQuery() {
		if (flagQuery == null) {
			flagQuery = new FlagQuery();
		}
		return flagQuery;
	}


	public void openTaskPage() {
		if (browser != null) {
			browser.showAdPage(1);
		}
	}


	public void openPlayerTab() {
		if (browser != null) {
			browser.openLocalUrl("t:acp:player:");
		}
	}


	public void openThunderTab() {
		if (browser != null) {
			browser.openLocalUrl("t:acp:thunder:");
		}
	}


	public void disableAutoDownload() {
		NaviParams.getInstance().loadSuggestions((byte)0);
	}


	public void enableAutoDownload() {
		NaviParams.getInstance().loadSuggestions((byte)1);
	}


	public void startDownloads() {
		NaviParams.getInstance().checkUpdate();
	}


	public EntryFacade getEntryFacade() {
		if (entryFacade == null) {
			entryFacade = new EntryFacade();
		}
		return entryFacade;
	}


	/**
	 * Loads the stored entries and renumbers them with reorderTabs. When there are entries, this
	 * replaces the loaded counter with one above the last id assigned. The result is then saved.
	 */
	public void initBookmarkStore() {
		recordStore = new BookmarkManager(browser, null, null, 4);
		if (recordStore != null) {
			counter = BookmarkManager.loadEntries(BookmarkManager.entries);
			reorderTabs(BookmarkManager.entries, true);
			try {
				recordStore.saveAll();
			} catch (Exception e) {
			}
		}
	}


	/** Returns the top-level folders (nodes without a URL) as items. */
	public Vector listFolders() {
		if (recordStore == null) {
			return null;
		}
		TreeNode ftv[] = recordStore.childrenOf(-1);
		if (ftv != null && ftv.length > 0) {
			Vector vector = new Vector(ftv.length);
			for (int i = 0; i < ftv.length; i++) {
				// Folders are the top-level entries with no tooltip; address and title both take
				// the folder's label.
				if (ftv[i].tooltip == null || ftv[i].tooltip.length() <= 0) {
					MediaItem mediaItem = new MediaItem();
					mediaItem.url = ftv[i].label;
					mediaItem.title = ftv[i].label;
					mediaItem.selected = true;
					mediaItem.count = ftv[i].startX;
					mediaItem.index = ftv[i].startY;
					vector.addElement(mediaItem);
				}
			}
			return vector;
		} else {
			return null;
		}
	}


	/**
	 * The result starts with the items from buildItemList(null), followed by those of each
	 * top-level folder in listFolders order. It is null only when every part is null.
	 */
	public Vector listAllTasks() {
		Vector vector = listFolders();
		Vector vector1 = buildItemList(null);
		if (vector != null) {
			Enumeration enumeration = vector.elements();
			do {
				if (!enumeration.hasMoreElements()) {
					break;
				}
				MediaItem mitem = (MediaItem)enumeration.nextElement();
				Vector vector2 = buildItemList(mitem);
				if (vector2 != null) {
					if (vector1 != null) {
						vector1.addAll(vector2);
					} else {
						vector1 = vector2;
					}
				}
			} while (true);
		}
		return vector1;
	}


	public void flushQueue() {
		if (recordStore != null) {
			recordStore.removeUnlocked();
		}
	}


	public void stopPlayback() {
		if (browser != null && browser.activeWindow != null) {
			((BrowserInfo)browser.activeWindow.viewController).pauseAll();
		}
	}


	/**
	 * The result comes from the static BrowserInfo state, not the controller instance; a missing
	 * window reads as false.
	 */
	public boolean checkPlayable() {
		boolean playable = false;

		try {
			BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
			playable = BrowserInfo.hasItemsInCurrentMode();
		} catch (Exception e) {
		}
		return playable;
	}


	public String getPlayInfo() {
		if (browser == null || browser.activeWindow == null || browser.activeWindow.viewController == null) {
			return null;
		} else {
			return ((BrowserInfo)browser.activeWindow.viewController).getCurrentUrl();
		}
	}


	/**
	 * Builds the detail text from the five fields of the current task, in order, each after its
	 * label and on its own line. A null result clears both texts.
	 */
	public boolean loadTaskDetails() {
		boolean loaded = false;
		// With no active view controller, taskDetailsTitle and taskDetailsText keep their previous
		// values.
		if (browser != null && browser.activeWindow != null && browser.activeWindow.viewController != null) {
			String details[] = ((BrowserInfo)browser.activeWindow.viewController).getCurrentTaskInfo();
			if (details != null) {
				loaded = true;
				taskDetailsTitle = "\u4efb\u52a1\u8be6\u7ec6";
				taskDetailsText = "\u0418\u043c\u044f:" + details[0] + "\n";
				taskDetailsText += "\u6587\u4ef6\u5927\u5c0f:" + details[1] + "\u5b57\u8282\n";
				taskDetailsText += "\u5df2\u4e0b\u8f7d\u5927\u5c0f:" + details[2] + "\u5b57\u8282\n";
				taskDetailsText += "\u4fdd\u5b58\u8def\u5f84:" + details[3] + "\n";
				taskDetailsText += "\u4e0b\u8f7d\u5730\u5740:" + details[4];
			} else {
				taskDetailsText = null;
				taskDetailsTitle = null;
			}
		}
		return loaded;
	}


	public boolean isPlayerReady() {
		if (browser != null && browser.activeWindow != null) {
			BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
			return vp.hasRunningTasks();
		} else {
			return false;
		}
	}


	/** Copies the history entries, newest first. */
	public Vector copyBrowseHistory() {
		if (browser != null && BrowserController.browseHistory != null) {
			Vector vector = new Vector(BrowserController.browseHistory.size());
			for (int i = BrowserController.browseHistory.size() - 1; i >= 0; i--) {
				Object obj = BrowserController.browseHistory.elementAt(i);
				MediaItem mediaItem = (MediaItem) obj;
				MediaItem mi2 = new MediaItem();
				mi2.url = mediaItem.url;
				mi2.title = mediaItem.title;
				mi2.time = mediaItem.time;
				mi2.count = mediaItem.count;
				// Each entry is copied into a new item with kind 2.
				vector.addElement(mi2);
				mi2.kind = 2;
			}

			return vector;
		} else {
			return null;
		}
	}


	public void clearNotifications() {
		HistoryStore.getInstance().clear();
	}


	public void setDisplayMode(byte displayMode) {
		AppConfig.displayMode = displayMode;
	}


	/**
	 * context is only checked for null; the directory deleted is a fixed path.
	 */
	public void clearCacheFiles(Context context) {
		if (context != null) {
			deleteRecursive(new File("/data/data/com.uc.browser/cache_flash"));
		}
	}


	public boolean isProxyMode() {
		return AppConfig.proxyMode != 0;
	}


	/**
	 * Settings 2 and 3 have names, while 1 and any other value give the default label, which
	 * setUserAgent maps back to 1.
	 */
	public String getUserAgent() {
		if (1 == AppConfig.userAgentSetting) {
			return "\u9ed8\u8ba4";
		}
		if (2 == AppConfig.userAgentSetting) {
			return "OPENWAVE";
		}
		if (3 == AppConfig.userAgentSetting) {
			return "OPERA";
		} else {
			return "\u9ed8\u8ba4";
		}
	}


	public boolean isCreateShortcut() {
		return AppConfig.createShortcut;
	}


	public String getNightBrightness() {
		return AppConfig.nightBrightness;
	}


	public int getPageUpDownLocation() {
		return AppConfig.pageUpDownLocation;
	}


	public boolean isZoomModeTips() {
		return AppConfig.zoomModeTips;
	}


	public boolean isNovelModeTips() {
		return AppConfig.novelModeTips;
	}


	public boolean isPageUpDownTips() {
		return AppConfig.pageUpDownTips;
	}


	public boolean isNightModeTips() {
		return AppConfig.nightModeTips;
	}


	public boolean isNovelMode() {
		return AppConfig.novelMode;
	}


	public boolean isFullScreen() {
		return AppConfig.fullScreen;
	}


	public String getDefaultUrl() {
		return BrowserApp.STARTUP_TEXTS[12];
	}


	public int getPageCount() {
		return browser.appRef.startPage.step;
	}


	/**
	 * Starts the start page's worker when the bridge and start page exist.
	 */
	public void refreshMainView() {
		BrowserApp _app = (BrowserApp)bridge;
		if (_app != null && _app.startPage != null) {
			_app.startPage.startWorker();
		}
	}


	public int getReserved() {
		return 0;
	}


	public String getEmptyString() {
		return null;
	}


	public String getPlaceholder() {
		return null;
	}


	public boolean isIgnoreClose() {
		if (browser == null) {
			return false;
		} else {
			return browser.ignoreClose;
		}
	}


	/**
	 * Resets MenuController and installs its new instance as the app's screen manager.
	 */
	public void syncLoadState() {
		if (bridge != null) {
			BrowserApp _app = (BrowserApp)bridge;
			MenuController.reset();
			_app.screenManager = MenuController.getInstance(bridge);
		}
	}


	public boolean hasMainView() {
		return bridge != null && BrowserApp.mainWindow != null;
	}


	public boolean isPaused() {
		return paused;
	}


	/** Builds the page from the startup texts and shows it in the host. */
	public final void buildMenu() {
		try {
			setPaused(false);
			DataCodec menugen = DataCodec.createDefault();
			menugen.refreshModeOne();
			menugen.pushRoot();
			menugen.appendTagNoData(2, 14028559);
			menugen.pushSeparator();
			menugen.appendTagNoData(1, TextMeasurer.TEXT_SIZE_LARGE);
			menugen.appendTagNoData(2, 14028559);
			menugen.appendString(BrowserApp.STARTUP_TEXTS[16]);
			menugen.pushSeparator();
			menugen.appendString(BrowserApp.STARTUP_TEXTS[17]);
			menugen.pushSeparator();
			// Three rows are added, each pairing a startup text with a link from PHONE_NUMBER_URIS
			// and a suffix text. The page is shown only when a host exists.
			for (int i = 0; i < 3; i++) {
				menugen.appendString(BrowserApp.STARTUP_TEXTS[i + 18]);
				menugen.addLink(BrowserApp.PHONE_NUMBER_URIS[i], null);
				menugen.appendTagNoData(2, 620519);
				menugen.appendString(BrowserApp.STARTUP_TEXTS[24] + BrowserApp.STARTUP_TEXTS[i + 21]);
				menugen.closeLoop();
				menugen.pushSeparator();
			}
			menugen.popNode();
			menugen.refreshModeTwo();
			if (browser != null && browser.getHost() != null) {
				menugen.setTitleText(BrowserApp.STARTUP_TEXTS[1].trim());
				browser.getHost().handleObject(menugen);
				browser.getHost().setPageTitle(BrowserApp.STARTUP_TEXTS[1].trim());
			}
		} catch (Exception exception) {
		}
	}


	public String[] getFilterNames() {
		return BrowserController.youkuHosts;
	}


	public String[] getFilterUrls() {
		return BrowserController.photoHosts;
	}


	public String[] getFilterTitles() {
		return BrowserController.ppHosts;
	}


	/**
	 * The counter goes where serializeNodes writes the selected index; the importers read and
	 * discard that short.
	 */
	public byte[] getTaskRecords() {
		return serializeNodes(BookmarkManager.entries, counter);
	}


	public String getBscTag() {
		return "u:bsc";
	}


	public boolean isFitScreen() {
		return AppConfig.fitScreen;
	}


	public boolean isJavascriptEnabled() {
		return AppConfig.javascriptEnabled;
	}


	public boolean isAutoLogin() {
		return AppConfig.autoLogin;
	}


	public String getHomeUrl() {
		return AppConfig.homeUrl;
	}


	public String getDownloadPath() {
		return AppConfig.downloadPath;
	}


	public boolean isBookmarkSync() {
		return AppConfig.bookmarkSync;
	}


	public boolean isAcceptCookie() {
		return AppConfig.acceptCookie;
	}


	public boolean isSavePassword() {
		return AppConfig.savePassword;
	}


	public boolean isSmsEnabled() {
		return AppConfig.smsEnabled;
	}


	public boolean isGprsAllowed() {
		return AppConfig.gprsAllowed;
	}


	public int getNetworkType() {
		return AppConfig.networkType;
	}


	/**
	 * Same flag as isSavePassword.
	 */
	public boolean isPrivacyMode() {
		return AppConfig.savePassword;
	}


	public boolean isAdBlock() {
		return AppConfig.adBlock;
	}


	public int getTabCount() {
		return AppConfig.tabCount;
	}


	public boolean isPreload() {
		return AppConfig.preload;
	}


	public boolean isNotify() {
		return AppConfig.notifyEnabled;
	}


	public void incrementCounter() {
		AppConfig.useCount++;
	}


	public boolean isAutoBrowserModel() {
		return AppConfig.autoBrowserModel;
	}


	public int getBrowserModel() {
		return AppConfig.browserModel;
	}


	public void saveSettings() {
		AppConfig.save();
	}


	/**
	 * Applies AppConfig, reloads resources and clears the windows, all only with an attached
	 * browser.
	 */
	public void reloadSettings() {
		if (browser != null) {
			AppConfig.applySettings();
			
			browser.reloadResources();
			browser.clearWindows();
		}
	}


	public boolean isAutoLandscape() {
		return AppConfig.autoLandscape;
	}


	public byte getDisplayMode() {
		return AppConfig.displayMode;
	}


	public byte getPlayMode() {
		return AppConfig.playMode;
	}


	public byte getPopNews() {
		return AppConfig.popNews;
	}


	public boolean isWapTransit() {
		return AppConfig.wapTransit;
	}


	public void setPlayMode(byte playMode) {
		AppConfig.playMode = playMode;
	}


	public void releaseResources() {
		StringUtil.gc();
	}


	public void enableMessages() {
		AppConfig.notifyEnabled = true;
	}


	public void releaseAll() {
		StringUtil.clearAll();
		CacheManager.clearDiskCache();
	}


	public String getLastUrl() {
		String url = null;
		if (browser != null) {
			// The loader's last page address is returned only while a browser is attached.
			// Otherwise the result is null.
			url = Bookmarks.currentUrl;
		}
		return url;
	}


	public void clearStatus() {
		NaviParams.getInstance().resetAdTimer();
	}


	public String getThemesAddress() {
		return AppConfig.themesAddress;
	}


	/**
	 * Clears the icons, refreshes the task list and drops the active window reference.
	 */
	public void destroyPlayer() {
		BrowserInfo.clearIcons();
		if (browser.activeWindow != null) {
			refreshTaskListAfterYield();
			browser.activeWindow = null;
		}
	}


	public Vector getRightItems() {
		return NaviParams.getInstance().rightItems;
	}


	public Vector getLeftItems() {
		return NaviParams.getInstance().leftItems;
	}


	public Bitmap getHeadImage() {
		return NaviParams.getInstance().headImage;
	}


	public String getPassportUrl() {
		return NaviParams.getInstance().passportUrl;
	}


	public String getAppealServer() {
		return NaviParams.getInstance().appealServer;
	}


	public String getHeadImageUrl() {
		return NaviParams.getInstance().headImageUrl;
	}


	public String getCurrentPath() {
		return NaviParams.alipayDownloadServer;
	}


	public boolean isBusy() {
		return NaviParams.supportAlipay;
	}


	/**
	 * Deletes the file named by the install directory and package name in AppConstants if it
	 * exists; errors are ignored.
	 */
	public void deleteLocalCache() {
		try {
			File file = new File(AppConstants.ALIPAY_INSTALL_DIR + AppConstants.ALIPAY_APK_NAME);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}


	public Vector getNotifications() {
		return HistoryStore.getInstance().getEntries();
	}


	public void refreshList() {
		if (browser != null) {
			browser.requestFileList();
		}
	}


	public boolean isSelectionActive() {
		return SelectionManager.getInstance().isActive();
	}


	/**
	 * Stores the UTF string "1" under the Declaration record; loadDeclaration returns false only
	 * when it reads that value back.
	 */
	public void saveDeclaration() {
		FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
		ByteArrayOutputStream bais = new ByteArrayOutputStream(16);
		DataOutputStream dis = new DataOutputStream(bais);
		try {
			dis.writeUTF("1");
			AppConfig.saveRecord("Declaration", bais.toByteArray(), true);
		} catch (Exception exception) {
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException exception) {
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException exception) {
				}
			}
		}
	}


	/**
	 * True means the declaration still has to be shown: no record, another value or a read error.
	 */
	public boolean loadDeclaration() {
		boolean needsDeclaration = true;
		FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
		byte record[] = AppConfig.loadRecord("Declaration");
		if (record != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(record);
			DataInputStream dis = new DataInputStream(bais);
			try {
				if (dis.readUTF().equals("1")) {
					needsDeclaration = false;
				}
			} catch (Exception exception) {
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException exception) {
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException exception) {
					}
				}
			}
		}
		return needsDeclaration;
	}


	/**
	 * Saves cookies, form data, history and traffic state, then destroys the form data and clears
	 * the caches. The result says whether a data store was present. suspend loads the same stores
	 * in the same order.
	 */
	public boolean shutdown() {
		boolean hadStore = false;
		if (browser != null && browser.dataStore != null) {
			hadStore = true;
			browser.dataStore.saveCookies();
			FormDataStore.save();
			HistoryStore.getInstance().save();
			TrafficSaver.getInstance().saveState();
			FormDataStore.destroy();
			CacheManager.getInstance().clear();
			StringUtil.gc();
		}
		return hadStore;
	}


	public boolean suspend() {
		boolean hadStore = false;
		if (browser != null && browser.dataStore != null) {
			hadStore = true;
			browser.dataStore.loadCookies();
			FormDataStore.load();
			HistoryStore.getInstance().load();
			TrafficSaver.getInstance().loadState();
		}
		return hadStore;
	}


	public String getPendingUrl() {
		return pendingUrl;
	}


	public String getPendingName() {
		return pendingName;
	}


	public String getPendingType() {
		return pendingType;
	}


	public Vector getHistoryList() {
		if (browser == null) {
			return null;
		}
		return browser.formFields;
	}


	/**
	 * Reads back the finished flag that saveState stored; without a record or a browser the flag
	 * stays unchanged.
	 */
	public void loadSourceState() {
		FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
		byte record[] = AppConfig.loadRecord("SourceChanged");
		if (record != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(record);
			DataInputStream dis = new DataInputStream(bais);
			try {
				if (browser != null) {
					browser.finished = dis.readBoolean();
				}
			} catch (Exception exception) {
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException exception) {
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException exception) {
					}
				}
			}
		}
	}


	/**
	 * Net mode 2 counts as online.
	 */
	public boolean isOnline() {
		if (browser == null) {
			return false;
		}
		return 2 == browser.getNetMode();
	}


	public void setNetState() {
		if (browser != null) {
			browser.setNetMode((byte)0);
		}
	}


	public void flushCache() {
		try {
			if (browser != null) {
				NaviParams.getInstance().saveParams();
			}
		} catch (Exception e) {
		}
	}


	public void clearSettings() {
		AppConfig.clear();
	}


	/**
	 * Stores the GPS samples, serialized by serializeItems, under the LbsGpsVct record.
	 */
	public void saveLbsGps() {
		if (browser != null) {
			FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
			try {
				AppConfig.saveRecord("LbsGpsVct", serializeItems(BrowserController.gpsFixes), true);
			} catch (Exception exception) {
			}
		}
	}


	/**
	 * The record format is an int count followed by twelve UTF strings per fix in this exact
	 * order. serializeItems must write the same layout.
	 */
	public void loadLbsGps() {
		// Each stored sample goes through storeLocationInfo with change false. Duplicates are
		// therefore skipped, the list stays within 10 samples, and missing values become "0".
		if (browser != null) {
			FileStore.rootPath = "/data/data/com.uc.browser/files/j2me/";
			byte record[] = AppConfig.loadRecord("LbsGpsVct");
			if (record != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(record);
				DataInputStream dis = new DataInputStream(bais);
				try {
					int count = dis.readInt();
					if (BrowserController.gpsFixes == null) {
						BrowserController.gpsFixes = new Vector(10);
					}
					for (int j = 0; j < count; j++) {
						ItemInfo nbi = new ItemInfo();
						nbi.name = dis.readUTF();
						nbi.url = dis.readUTF();
						nbi.path = dis.readUTF();
						nbi.size = dis.readUTF();
						nbi.date = dis.readUTF();
						nbi.author = dis.readUTF();
						nbi.summary = dis.readUTF();
						nbi.cover = dis.readUTF();
						nbi.publisher = dis.readUTF();
						nbi.language = dis.readUTF();
						nbi.category = dis.readUTF();
						nbi.tags = dis.readUTF();
						storeLocationInfo(nbi.name, nbi.url, nbi.path, nbi.size, nbi.date,
								nbi.author, nbi.summary, nbi.cover, nbi.publisher, nbi.language, nbi.category,
								nbi.tags, false, false);
					}
				} catch (Exception exception) {
				} finally {
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException exception) {
						}
					}
					if (bais != null) {
						try {
							bais.close();
						} catch (IOException exception) {
						}
					}
				}
			}
		}
	}


	public String getScanUrl() {
		return "ext:dwsafe:scan||" + getCurrentFileName() + "||" + getPlayInfo();
	}


	public String getCommentUrl() {
		return "ext:dwsafe:comment||" + getCurrentFileName() + "||" + getPlayInfo();
	}


	public int getVersion() {
		return AppConfig.version;
	}


	public boolean isMultiWindow() {
		return AppConfig.multiWindow;
	}


	public boolean isTouchEnabled() {
		return AppConfig.touchEnabled;
	}


	public boolean isPremium() {
		return NaviParams.downloadSafeFlag == 1;
	}


	public void doNothing() {
	}


	public void showFinishedTasks() {
		BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
		// The list mode is set to 2 before list() runs. Unlike refreshTaskList, nothing here is
		// null-checked.
		BrowserInfo.currentMode = 2;
		vp.list();
	}


	public void refreshTaskList() {
		if (browser != null && browser.activeWindow != null) {
			BrowserInfo vp = (BrowserInfo)browser.activeWindow.viewController;
			vp.list();
		}
	}


	public void clearHistory2() {
		browser.getCurrentTab().setCurrent(null);
	}


	public void updateTitle(String title, String url) {
		if (browser != null) {
			browser.renameTask(title, url);
		}
	}


	public void setPopNews(byte popNews) {
		AppConfig.popNews = popNews;
	}


	public void setPageUpDownLocation(byte location) {
		AppConfig.pageUpDownLocation = location;
	}


	public void setAcceptCookie(boolean flag) {
		AppConfig.acceptCookie = flag;
	}


	public void setFullScreen(boolean flag) {
		AppConfig.fullScreen = flag;
		reloadSettings();
	}


	/**
	 * Clears the cached image and snapshot, then applies font level 0 for theme 0 and 1 for any
	 * other theme, and takes the palette's first color as the default.
	 */
	public void setTheme(int i) {
		if (browser != null) {
			try {
				setLoadListener(null);
				setPicture((Picture) null);
				if (i == 0) {
					browser.getFontLevel(i);
				} else {
					browser.getFontLevel(1);
				}
				BrowserController.defaultColor = Theme.currentPalette[0];
			} catch (Exception exception) {
			}
		}
	}

    /**
     * null or the default label give 1, OPENWAVE gives 2 and OPERA gives 3; other strings leave
     * the setting unchanged.
     */
    public void setUserAgent(String userAgent) {
        if (userAgent == null || userAgent.equals("默认")) {
            AppConfig.userAgentSetting = 1;
        } else if (userAgent.equals("OPENWAVE")) {
            AppConfig.userAgentSetting = 2;
        } else if (userAgent.equals("OPERA")) {
            AppConfig.userAgentSetting = 3;
        }
    }

    public void stopLoading() {
        if (this.browser != null) {
            BrowserWindow browserWindow = this.browser.getSelectedTab();
            if (browserWindow != null) {
                browserWindow.doExit();
            }
        }
    }

    public void setBrowserMode(byte mode) {
        if (this.browser != null) {
            this.browser.formFieldIndex = mode;
        }
    }

    /**
     * Stores a photo for the focused form item in the page's fragmentTable. If the item's text is
     * not yet a photo address, a new one numbered with the current table size is set, for example
     * ending "_2.png" when two photos are stored, and the bytes are appended. Otherwise the number
     * is parsed from the address and that slot is replaced.
     */
    public void savePhoto(byte[] photo, int photoSize) {
        if (photo != null) {
            DataCodec browserInfo = BrowserController.getInstance().getSelectedTab().getCurrentPage();
            if (browserInfo != null) {
                String encodedUrl = "";
                byte[] decodedUrl = (byte[])browserInfo.getCurrentItem();
                ElementNode page = browserInfo.getCurrentPage();
                int urlType = page == null ? browserInfo.getPageId() : page.getTabIndex();
                if (browserInfo.getEncoder() != null)
                    encodedUrl = browserInfo.getEncoder().getTextAt(decodedUrl, urlType);
                if (browserInfo.fragmentTable == null)
                    browserInfo.fragmentTable = new Vector();
                if (StringUtil.isEmpty(encodedUrl) || !encodedUrl.startsWith("photo://UC_Photo_")) {
                    browserInfo.updateTitle(("photo://UC_Photo_" + browserInfo.fragmentTable.size() + ".png").toCharArray());
                    browserInfo.fragmentTable.addElement(photo);
                } else {
                    // An existing photo URL carries the index of its slot in the fragment table
                    int printPage = encodedUrl.indexOf(".png");
                    String key = encodedUrl.substring("photo://UC_Photo_".length(), printPage);
                    printPage = Integer.parseInt(key);
                    browserInfo.fragmentTable.setElementAt(photo, printPage);
                }
            }
        }
    }

    /**
     * Sends the event as the local address t:acp:plugin:<name>:<data>.
     */
    public void notifyPlugin(String pname, String eventData) {
        if (this.browser != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("t:acp:plugin:").append(pname).append(':').append(eventData);
            this.browser.openLocalUrl(builder.toString());
        }
    }

    /**
     * Mode 1 clears all tasks and mode 2 deletes the finished ones. The mode is set back to 0
     * before the work runs, and mode 0 does nothing.
     */
    public void applyPendingAction(boolean mode) {
        if (BrowserInfo.currentMode != 0) {
            if (1 == BrowserInfo.currentMode) {
                BrowserInfo.currentMode = 0;
                this.clearAllTasks(mode);
            } else if (2 == BrowserInfo.currentMode) {
                BrowserInfo.currentMode = 0;
                deleteFinishedTasks(mode);
            }
        }
    }

    /**
     * Returns null when no browser or data store is available.
     */
    public String getCookieHeader(String host, String path) {
        if (this.browser != null && this.browser.dataStore != null) {
            return this.browser.dataStore.buildCookieHeader(host, path);
        }
        return null;
    }

    /**
     * Applies a setting given as text. A null key or value and unknown keys are ignored. A value
     * that fails to parse is dropped through the catch, leaving the setting unchanged. Several
     * keys go through setters that also reload the settings.
     */
    public void setPreference(String key, String preference) {
        if (key != null && preference != null) {
            try {
                // The text size goes to the browser's font size through setFontLevel, while
                // getPreference reads AppConfig.fontLevel.
                if (key.equals("uc_pref_textsize")) {
                    this.setFontLevel(Integer.parseInt(preference));
                } else if (key.equals("uc_pref_picture_quality")) {
                    AppConfig.imageMode = (byte) Integer.parseInt(preference);
                } else if (key.equals("uc_pref_word_subsection")) {
                    this.setDataSize(Integer.parseInt(preference));
                } else if (key.equals("uc_pref_auto_landscape")) {
                    if (preference.equals("1")) {
                        this.setAutoLandscape(true);
                    } else {
                        this.setAutoLandscape(false);
                    }
                } else if (key.equals("uc_pref_folding_mode")) {
                    this.setDisplayMode((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_usepreread_official")) {
                    this.setPlayMode((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_popupinfo")) {
                    this.setPopNews((byte) Integer.parseInt(preference));
                } else if (key.equals("uc_pref_wap_transit")) {
                    if (preference.equals("1")) {
                        this.setWapTransit(true);
                    } else {
                        this.setWapTransit(false);
                    }
                } else if (key.equals("uc_pref_proxy_server")) {
                    if (preference.equals("1")) {
                        this.setProxyMode(true);
                    } else {
                        this.setProxyMode(false);
                    }
                } else if (key.equals("uc_pref_download_path")) {
                    this.setDownloadPath(preference);
                } else if (key.equals("uc_pref_browser_model")) {
                    // "0" and "1" set the model and turn automatic mode off. "2" turns it on and keeps
                    // the current model. Other values change nothing.
                    if (preference.equals(String.valueOf(0))) {
                        AppConfig.browserModel = 0;
                        this.setAutoBrowserModel(false);
                    } else if (preference.equals(String.valueOf(1))) {
                        AppConfig.browserModel = 1;
                        this.setAutoBrowserModel(false);
                    } else if (preference.equals(String.valueOf(2))) {
                        this.setAutoBrowserModel(true);
                    }
                } else if (key.equals("uc_pref_fit_screen")) {
                    if (preference.equals("1")) {
                        this.setFitScreen(true);
                    } else {
                        this.setFitScreen(false);
                    }
                } else if (key.equals("uc_pref_enablejs")) {
                    if (preference.equals("1")) {
                        this.setJavascriptEnabled(true);
                    } else {
                        this.setJavascriptEnabled(false);
                    }
                } else if (key.equals("uc_pref_save_psw")) {
                    if (preference.equals("1")) {
                        this.setSavePassword(true);
                    } else {
                        this.setSavePassword(false);
                    }
                } else if (key.equals("uc_pref_user_agent")) {
                    this.setUserAgent(preference);
                } else if (key.equals("should_create_shortcut")) {
                    if (preference.equals("true")) {
                        this.setCreateShortcut(true);
                    } else {
                        this.setCreateShortcut(false);
                    }
                } else if (key.equals("uc_pref_night_mode_brightness")) {
                    this.setNightBrightness(preference);
                } else if (key.equals("uc_pref_page_up_down_location")) {
                    this.setPageUpDownLocation((byte) Integer.parseInt(preference));
                } else if (key.equals("should_show_zoom_mode_tips")) {
                    if ("true".equals(preference)) {
                        this.setZoomModeTips(true);
                    } else {
                        this.setZoomModeTips(false);
                    }
                } else if (key.equals("uc_pref_novel_mode")) {
                    if ("1".equals(preference)) {
                        this.setNovelMode(true);
                    } else {
                        this.setNovelMode(false);
                    }
                } else if (key.equals("uc_full_screen")) {
                    if ("1".equals(preference)) {
                        this.setFullScreen(true);
                    } else {
                        this.setFullScreen(false);
                    }
                } else if (key.equals("should_show_novel_mode_tips")) {
                    if ("1".equals(preference)) {
                        this.setNovelModeTips(true);
                    } else {
                        this.setNovelModeTips(false);
                    }
                } else if (key.equals("should_show_page_up_down_mode_tips")) {
                    if ("1".equals(preference)) {
                        this.setPageUpDownTips(true);
                    } else {
                        this.setPageUpDownTips(false);
                    }
                } else if (key.equals("should_show_nightmode_tips")) {
                    if ("1".equals(preference)) {
                        this.setNightModeTips(true);
                    } else {
                        this.setNightModeTips(false);
                    }
                } else if (key.equals("uc_pref_save_psw_juc")) {
                    this.setSavePasswordJuc(Integer.parseInt(preference));
                } else if (key.equals("uc_pref_enable_sound")) {
                    if (preference.equals("1")) {
                        this.setSoundEnabled(true);
                    } else {
                        this.setSoundEnabled(false);
                    }
                } else if (key.equals("uc_pref_website_security_hint")) {
                    this.setWebsiteSecurityHint(Integer.valueOf(preference).intValue());
                } else if (key.equals("uc_pref_download_security_prehint")) {
                    if ("1".equals(preference)) {
                        this.setDownloadSecurityPrehint(true);
                    } else {
                        this.setDownloadSecurityPrehint(false);
                    }
                } else if (key.equals("uc_pref_download_security_posthint")) {
                    if ("1".equals(preference)) {
                        this.setDownloadSecurityPosthint(true);
                    } else {
                        this.setDownloadSecurityPosthint(false);
                    }
                } else if (key.equals("clear_all_on_quit")) {
                    if (preference.equals("1")) {
                        this.setClearAllOnQuit(true);
                    } else {
                        this.setClearAllOnQuit(false);
                    }
                } else if (key.equals("uc_pref_taskrename")) {
                    if (preference.equals("1")) {
                        this.setTaskRename(true);
                    } else {
                        this.setTaskRename(false);
                    }
                } else if (key.equals("uc_pref_night_mode")) {
                    // Night mode reloads the settings here, since setNightMode does not.
                    if (preference.equals("1")) {
                        this.setNightMode(true);
                    } else {
                        this.setNightMode(false);
                    }
                    reloadSettings();
                } else if (key.equals("uc_pref_titlebar_fullscreen")) {
                    if (preference.equals("1")) {
                        this.setTitlebarFullscreen(true);
                    } else {
                        this.setTitlebarFullscreen(false);
                    }
                } else if (key.equals("uc_pref_skin_index")) {
                    this.setSkinIndex(Integer.valueOf(preference).intValue());
                } else if (key.equals("uc_pref_download_task_count")) {
                    AppConfig.downloadTaskCount = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("uc_pref_download_in_background")) {
                    if (preference.equals("1")) {
                        AppConfig.downloadInBackground = true;
                    } else {
                        AppConfig.downloadInBackground = false;
                    }
                    reloadSettings();
                } else if (key.equals("uc_pref_download_finish_tips")) {
                    AppConfig.downloadFinishTips = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("uc_pref_download_app")) {
                    AppConfig.downloadApp = Integer.valueOf(preference).intValue();
                } else if (key.equals("uc_pref_mynavi_line")) {
                    AppConfig.mynaviLine = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("uc_pref_auto_landscape_lock")) {
                    AppConfig.autoLandscapeLock = Integer.valueOf(preference).intValue();
                } else if (key.equals("uc_pref_need_history_record")) {
                    if (preference.equals("1")) {
                        AppConfig.needHistoryRecord = true;
                    } else {
                        AppConfig.needHistoryRecord = false;
                    }
                } else if (key.equals("uc_pref_need_most_visit_record")) {
                    if (preference.equals("1")) {
                        AppConfig.needMostVisitRecord = true;
                    } else {
                        AppConfig.needMostVisitRecord = false;
                    }
                } else if (key.equals("clear_option_flag")) {
                    AppConfig.clearOptionFlag = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("pre_read_flag")) {
                    AppConfig.preReadFlag = Integer.valueOf(preference).intValue();
                    reloadSettings();
                } else if (key.equals("never_tips_exit")) {
                    AppConfig.neverTipsExit = preference.equals("1") ? true : false;
                    reloadSettings();
                } else if (key.equals("uc_pref_preread_total")) {
                    AppConfig.prereadTotal = Integer.valueOf(preference).intValue();
                } else if (key.equals("uc_pref_wifi_mode")) {
                    AppConfig.wifiMode = preference.equals("1") ? true : false;
                } else if (key.equals("bak_pic_quality")) {
                    AppConfig.bakPicQuality = Integer.valueOf(preference).intValue();
                } else if (key.equals("bak_dl_task_count")) {
                    AppConfig.bakDlTaskCount = Integer.valueOf(preference).intValue();
                } else if (key.equals("bak_page_size")) {
                    AppConfig.bakPageSize = Integer.valueOf(preference).intValue();
                } else if (key.equals("bak_prerede_type")) {
                    AppConfig.bakPrereadType = Integer.valueOf(preference).intValue();
                } else if (key.equals("show_avatar")) {
                    AppConfig.showAvatar = Integer.valueOf(preference).intValue();
                } 
            } catch (Exception e) {

            }
        }
    }

    public final void applyFlag(boolean mode) {
        AppConfig.flagEnabled = mode;
    }

    public void setListColor(int positionData, int matchScore) {
        BrowserInfo browserInfo = (BrowserInfo) this.browser.activeWindow.viewController;
        if (browserInfo != null) {
            browserInfo.setColor(positionData, matchScore);
        }
    }

    // Backup file layout: the "android" header, a one-byte length, that many bytes holding
    // the decimal size of the payload, then the payload with the serialized entries.
    public boolean importRecords(String path, String pathType) {
        // Replaces existing entries with the imported ones. Store entries that findPageId matches
        // to an imported entry are flagged and removed. Both lists are turned into label links
        // with reorderTabs(false), the imported entries are appended, and reorderTabs(true)
        // rebuilds the ids before the store is saved. A missing file, wrong header, empty payload,
        // bad count or any error gives false.
        FileHandle data = null;
        FileHandle myFileConnection = null;
        InputStream inputStream = null;
        try {
            if (path != null) {
                path = path.trim();
                // A trailing slash is added so the file name can be appended directly.
                if (!path.endsWith("/"))
                    path = path + "/";
            }

            data = FileHandle.fromPath(path);
            myFileConnection = FileHandle.fromPath(path + pathType);

            if (!data.exists())
                data.mkdir();
            if (!myFileConnection.exists()) {
                return false;
            } else {
                inputStream = myFileConnection.openInputStream();
                byte title[] = new byte["android".length()];
                inputStream.read(title, 0, title.length);
                if (!new String(title).equals("android")) {
                    return false;
                }
                byte temp[];
                int length;
                int tmp;
                // The single byte saveBackup wrote gives the number of size digits, for example 4
                // for "1234".
                temp = new byte[inputStream.read()];
                inputStream.read(temp, 0, temp.length);
                String len = new String(temp);
                length = Integer.parseInt(len);
                temp = readPayload(inputStream, length);
                if (temp == null || temp.length == 0)
                    return false;
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(temp);
                DataInputStream dataInputStream = new DataInputStream(inputStream1);
                length = dataInputStream.readInt();
                // The count is checked against the payload size before the Vector is sized from
                // it.
                if (!isEntryCountValid(length, temp.length))
                    return false;
                // The short after the count is the counter saveBackup stored; it is not used here.
                dataInputStream.readShort();
                Vector tempEntries = new Vector(length);
                int i = 0;
                while (i < length) {
                    TreeNode entry = new TreeNode();
                    entry.startX = dataInputStream.readShort();
                    entry.startY = dataInputStream.readShort();
                    entry.kind = dataInputStream.readByte();
                    entry.label = dataInputStream.readUTF();
                    entry.tooltip = dataInputStream.readUTF();
                    tempEntries.add(entry);
                    i++;
                }
                dataInputStream.close();
                inputStream1.close();
                for (int j = 0; j < tempEntries.size(); ++j) {
                    TreeNode entry = (TreeNode) tempEntries.get(j);
                    TreeNode parent = null;
                    int parentIdx = 0;
                    // The parent is looked up among the imported entries by id; a top-level entry
                    // keeps a null parent.
                    if (-1 != entry.startY) {
                        for (; parentIdx < tempEntries.size(); parentIdx++) {
                            parent = (TreeNode) tempEntries.elementAt(parentIdx);
                            if (parent.startX == entry.startY)
                                break;
                        }
                    }
                    if (parentIdx >= tempEntries.size())
                        parent = null;
                    int pageId = parent != null
                            ? this.findPageId(parent.label, entry.label, entry.tooltip)
                            : this.findPageId(null, entry.label, entry.tooltip);
                    int offset = 0;
                    // Each store entry whose id equals the found id is flagged for removal.
                    while (offset < recordStore.entries.size()) {
                        TreeNode current = (TreeNode) recordStore.entries.elementAt(offset);
                        if (null != recordStore.entries
                                && current.startX == pageId)
                            current.selected = true;
                        offset++;
                    }
                }
                int storeIndex = 0;
                // The store is turned into label links before the removals, so entries under a
                // removed folder keep its label and can attach to the imported folder of the same
                // name.
                this.reorderTabs(recordStore.entries, false);
                // Flagged store entries are removed so that the imported copies replace them.
                // After a remove, the next entry shifts into storeIndex, so the index only advances when
                // nothing was removed.
                while (storeIndex < recordStore.entries.size()) {
                    TreeNode current = (TreeNode) recordStore.entries.elementAt(storeIndex);
                    if (recordStore.entries != null && current.selected) {
                        recordStore.entries.remove(storeIndex);
                        continue;
                    }
                    storeIndex++;
                }
                int importIndex = 0;
                this.reorderTabs(tempEntries, false);
                while (importIndex < tempEntries.size()) {
                    TreeNode entry = (TreeNode) tempEntries.elementAt(importIndex);
                    if (entry != null)
                        recordStore.entries.add(entry);
                    importIndex++;
                }
                // Renumbering attaches each entry, old or imported, to a folder whose label equals
                // its remembered parent label.
                this.reorderTabs(recordStore.entries, true);
                recordStore.saveAll();
                return true;
            }
        } catch (Exception err) {
            return false;
        } finally {
            closeBackup(inputStream, myFileConnection, data);
        }
    }

    public boolean importNewRecords(String path, String pathType) {
        // Adds only the imported entries that do not exist yet. Matches found by findPageId are
        // dropped from the imported list, and the store stays in place before both lists are
        // merged by label and renumbered. The return values match importRecords.
        FileHandle mydir = null;
        FileHandle myFileConnection = null;
        InputStream inputStream = null;
        try {
            if (path != null) {
                path = path.trim();
                if (!path.endsWith("/"))
                    path = path + "/";
            }
            mydir = FileHandle.fromPath(path);
            myFileConnection = FileHandle.fromPath(path + pathType);
            if (!mydir.exists())
                mydir.mkdir();
            if (!myFileConnection.exists()) {
                return false;
            } else {
                inputStream = myFileConnection.openInputStream();
                byte title[] = new byte["android".length()];
                inputStream.read(title, 0, title.length);
                if (!new String(title).equals("android")) {
                    return false;
                }
                byte temp[];
                int length;
                int tmp;
                temp = new byte[inputStream.read()];
                inputStream.read(temp, 0, temp.length);
                String len = new String(temp);
                length = Integer.parseInt(len);
                temp = readPayload(inputStream, length);
                if (temp == null || temp.length == 0)
                    return false;
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(temp);
                DataInputStream dataInputStream = new DataInputStream(inputStream1);
                length = dataInputStream.readInt();
                if (!isEntryCountValid(length, temp.length))
                    return false;
                dataInputStream.readShort();
                Vector tempEntries = new Vector(length);
                int i = 0;
                while (i < length) {
                    TreeNode entry = new TreeNode();
                    entry.startX = dataInputStream.readShort();
                    entry.startY = dataInputStream.readShort();
                    entry.kind = dataInputStream.readByte();
                    entry.label = dataInputStream.readUTF();
                    entry.tooltip = dataInputStream.readUTF();

                    tempEntries.addElement(entry);
                    i++;
                }
                dataInputStream.close();
                inputStream1.close();
                for (int j = 0; j < tempEntries.size(); ++j) {
                    TreeNode entry = (TreeNode) tempEntries.get(j);
                    TreeNode parent = null;
                    int parentIdx = 0;
                    if (-1 != entry.startY) {
                        for (; parentIdx < tempEntries.size(); parentIdx++) {
                            parent = (TreeNode) tempEntries.elementAt(parentIdx);
                            if (parent.startX == entry.startY)
                                break;
                        }
                    }
                    if (parentIdx >= tempEntries.size())
                        parent = null;
                    if (parent != null) {
                        // A match marks the imported entry itself, not the store entry as
                        // importRecords does.
                        if (this.findPageId(parent.label, entry.label, entry.tooltip) >= 0) {
                            entry.selected = true;
                        } else {
                            entry.selected = false;
                        }

                    } else {
                        if (this.findPageId(null, entry.label, entry.tooltip) >= 0) {
                            entry.selected = true;
                        } else {
                            entry.selected = false;
                        }
                    }
                }
                int importIndex = 0;
                this.reorderTabs(tempEntries, false);
                while (importIndex < tempEntries.size()) {
                    TreeNode current = (TreeNode) tempEntries.elementAt(importIndex);
                    if (current != null && current.selected) {
                        // An imported entry whose folder was dropped as a duplicate keeps that
                        // folder's label, and joins the existing folder of that name at
                        // renumbering.
                        tempEntries.remove(importIndex);
                        continue;
                    }
                    importIndex++;
                }
                int addIndex = 0;
                this.reorderTabs(recordStore.entries, false);
                while (addIndex < tempEntries.size()) {
                    TreeNode entry = (TreeNode) tempEntries.elementAt(addIndex);
                    if (entry != null)
                        recordStore.entries.add(entry);
                    addIndex++;
                }
                this.reorderTabs(recordStore.entries, true);

                recordStore.saveAll();
            }
        } catch (Exception err) {
            return false;
        } finally {
            closeBackup(inputStream, myFileConnection, mydir);
        }
        return true;
    }

    public int mergeRecordIfNew(String path, String pathType) {
        // All or nothing: returns 1 and imports nothing when any imported entry already exists,
        // and 0 after appending every entry and renumbering. -1 means a missing file, a wrong
        // header, an empty payload, a bad count or any error.
        int i;
        Vector tempEntries;
        int j;
        int result = 0;
        FileHandle data = null;
        FileHandle myFileConnection = null;
        InputStream inputStream = null;
        try {
            if (path != null) {
                path = path.trim();
                if (!path.endsWith("/"))
                    path = path + "/";
            }
            data = FileHandle.fromPath(path);
            myFileConnection = FileHandle.fromPath(path + pathType);

            if (!data.exists())
                data.mkdir();
            if (!myFileConnection.exists()) {
                return -1;
            } else {
                byte title[] = new byte["android".length()];
                inputStream = myFileConnection.openInputStream();
                inputStream.read(title, 0, title.length);

                if (!new String(title).equals("android"))
                    return -1;
                int len;
                byte temp[] = new byte[inputStream.read()];
                inputStream.read(temp, 0, temp.length);
                len = Integer.parseInt(new String(temp));
                temp = readPayload(inputStream, len);
                if (temp == null || temp.length == 0)
                    return -1;
                ByteArrayInputStream inputStream1 = new ByteArrayInputStream(temp);
                DataInputStream dataInputStream = new DataInputStream(inputStream1);

                len = dataInputStream.readInt();
                if (!isEntryCountValid(len, temp.length))
                    return -1;
                dataInputStream.readShort();
                tempEntries = new Vector(len);

                for (i = 0; i < len; ++i) {
                    TreeNode entry = new TreeNode();
                    entry.startX = dataInputStream.readShort();
                    entry.startY = dataInputStream.readShort();
                    entry.kind = dataInputStream.readByte();
                    entry.label = dataInputStream.readUTF();
                    entry.tooltip = dataInputStream.readUTF();

                    tempEntries.addElement(entry);
                }
                dataInputStream.close();
                inputStream1.close();
                // Any entry that already exists means the records are not merged
                for (j = 0; j < tempEntries.size(); ++j) {
                    TreeNode entry = (TreeNode) tempEntries.get(j);
                    TreeNode parent = null;
                    int parentIdx = 0;
                    if (-1 != entry.startY) {
                        for (; parentIdx < tempEntries.size(); parentIdx++) {
                            parent = (TreeNode) tempEntries.elementAt(parentIdx);
                            if (parent.startX == entry.startY)
                                break;
                        }
                    }
                    if (parentIdx >= tempEntries.size())
                        parent = null;
                    if (parent != null) {
                        if (this.findPageId(parent.label, entry.label, entry.tooltip) >= 0) {
                            result = 1;
                            break;
                        }
                    } else if (this.findPageId(null, entry.label, entry.tooltip) >= 0) {
                        result = 1;
                        break;
                    }
                }
                if (result == 0) {
                    this.reorderTabs(tempEntries, false);
                    int addIndex = 0;

                    while (addIndex < tempEntries.size()) {
                        TreeNode entry = (TreeNode) tempEntries.elementAt(addIndex);
                        if (entry != null)
                            recordStore.entries.add(entry);
                        addIndex++;
                    }
                    this.reorderTabs(recordStore.entries, true);
                    recordStore.saveAll();
                }
            }
        } catch (Exception err) {
            return -1;
        } finally {
            closeBackup(inputStream, myFileConnection, data);
        }
        return result;
    }

    // Closes the backup stream and file handles, ignoring close failures.
    private static void closeBackup(InputStream in, FileHandle file, FileHandle dir) {
        try { if (in != null) in.close(); } catch (Exception e) { }
        try { if (file != null) file.close(); } catch (Exception e) { }
        try { if (dir != null) dir.close(); } catch (Exception e) { }
    }

    // Reads up to length bytes of payload, growing the buffer only as data arrives.
    private static byte[] readPayload(InputStream in, int length) {
        // Example: a length of 10000 is read in chunks of 4096, 4096 and 1808. A short stream, a
        // read error or a length of 0 or less just ends the loop, and callers reject only an empty
        // result.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int remaining = length;
        while (remaining > 0) {
            int n;
            try {
                n = in.read(buf, 0, Math.min(buf.length, remaining));
            } catch (Exception e) {
                break;
            }
            if (n <= 0)
                break;
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // Each entry takes at least nine bytes: two shorts, a byte and two UTF length prefixes.
    private static boolean isEntryCountValid(int count, int payloadSize) {
        // A 90-byte payload allows at most 10 entries, and a negative count is rejected. The six
        // header bytes are not subtracted.
        return count >= 0 && count <= payloadSize / 9;
    }
}
