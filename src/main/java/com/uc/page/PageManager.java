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

public final class PageManager
{

    public static final String platformName = "android";

    public static final String typeOne     = "1";
    public static final String typeTwo     = "2";
    public static final String toWhereKey  = "towhere";
    public static final String emptyString = "";

    static PageManager instance = null;
	BrowserController browser=null;
	NavigationFacade panel=null;
	HistoryManager menu=null;
	WindowFactory downloadHelper=null;
	BrowserFacade cacheHelper=null;
	PreferenceKeys      dialogs = null;
	public static boolean		loaded = false;
	public  Hashtable	pageViews;
	DataBridge 			bookmarkHelper =null;
	FlagQuery			cookieHelper = null; 
	private int			pageCounter = -1;
	EntryFacade			 downloadQueue=null;
	private int          counter = 0; 
	private static int   currentIndex = 1;
	private boolean 	 paused;

	private static ActivityDelegate bridge;

	private BookmarkManager  recordStore = null;
	private int lastId;
	private String pendingTitle;
	private String pendingUrl;
	public static boolean sessionFlag = false; 

	public static final String aucfExtension = ".aucf";
	public final String homeId = "a_home";
    public final String sideBarId = "sl_side_bar";

    private String homePage = null;
    private String pageUrl  = null;
    private String cookie = null;

    public static final String mmsContentKey = "mmscontent";
    public static final String titlePrefix = "\u6807\u9898\uff1a";
    public static final String linkPrefix = "\u94fe\u63a5\uff1a";
    public static final String browserSuffix = "(Demo\u6d4f\u89c8\u5668)";
    public String[] excludedSubstrings;
	public String[] excludedPrefixes;

	private EjectListener listener = null;

    public PageManager()
    {
		 excludedSubstrings = new String[] { "query.portal.example/usquery.php", "www.portal.example:80", "st.portal.example:80", 
				  							 "update.portal.example:80", "u.nav.example:80", "u.mirror.example:80", "ucad:", 
											 "forceusejuc:", "viewmaincontent:" };
		 excludedPrefixes = new String[] { "ext:", "u:", "t:", "command/command=", "http://command/command=", 
				 						   "press_button", "bsc", "81/wml", "lp_help", "download", "wap:", "javascript:",
										   "sms:", "uc_javascript:", "InLink:"};
        
	}

	private void clampBounds(DataCodec coded) {
	    int i1 = BrowserController.barBottom;
	    // The largest allowed scroll is contentHeight minus barBottom. Example: contentHeight 1000
	    // and barBottom 80 give 920, so a scroll of 950 becomes 920. Nothing changes at small
	    // scale or when either value is not positive.
	    int j = coded.contentHeight - i1;
	    if(!coded.isScaleSmall() && coded.clampedScroll > 0 && j > 0 && (coded.clampedScroll) > j)
	      coded.clampedScroll = j;
	  }

    private Vector loadSideBarEntries(String urlXml, Hashtable pageMap)
    {
    	// Null only when there is no browser; otherwise an empty Vector is possible.
    	Vector ret = null;
    	if(this.browser ==null)
    	{
    		ret = null;
    	}
    	else
    	{
    		// The request type depends on the key prefix: keys starting with "UC_KEY_SIDE_BAR" use
    		// the push request, and all others use the report request.
    		Vector pushed = CacheUtil.parseNodes(pageMap, urlXml, urlXml.startsWith("UC_KEY_SIDE_BAR") 
    				? NaviParams.getInstance().buildPushRequest() : NaviParams.buildReportRequest());
			ret = new Vector(5);

			TreeNode targetNode = null;
			if(pushed != null && pushed.size() > 0) {
				targetNode = (TreeNode)pushed.elementAt(0);
			} 
			if( targetNode!=null ) 
			{
				// Items are the children of the first parsed node, walked through next. Each child
				// must have at least three children of its own.
				targetNode = CacheUtil.childAt( targetNode, 0 );
				do 
				{ 
					try 
					{
						TreeNode leftNode = CacheUtil.childAt( targetNode, 0 );
						TreeNode rightNode = CacheUtil.childAt( targetNode, 1 );
						TreeNode resultNode = CacheUtil.childAt( targetNode, 2 );		
						TreeNode iconNode = CacheUtil.childAt( targetNode, 3 );
						// Each item holds {String, String, byte[], byte[] or null}. A child whose
						// first three fields are missing or of the wrong type is skipped by the
						// catch, and the walk goes on.
						Object[] item = new Object[4];

						item[0] = (String)leftNode.data;
						item[1] = (String)rightNode.data;	
						item[2] = (byte[])resultNode.data;	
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
				// The host page is hidden only while the app is in the foreground, and any failure
				// here is ignored.
				if ( this.browser.getHost() != null && BrowserController.isForeground() )
				{
					this.browser.getHost().onPageHidden();
				}
			} 
			catch ( Exception e ) { }
    	}

		return ret;
    }

	private int findMatchingItem(MediaItem parent, MediaItem item, int mode)
	{
		int ret = -1;
		if(item==null)
		{
			ret = -1;
		}
		else
		{		
			TreeNode targetNode = new TreeNode();
			targetNode.label = item.url;
			targetNode.tooltip = item.title;

			int targetId = -1;
			if(parent != null)
				targetId = parent.count;

			// A parent of null means the root level, which has id -1. Entries come from this
			// parent only, so a match under a different parent does not count.
			TreeNode[] matchedArray = recordStore.childrenOf(targetId);

			if(matchedArray != null && matchedArray.length > 0)
			{
				int count = matchedArray.length;
				for(int i = 0; i < count; i++)
				{
					TreeNode node = matchedArray[i];
					if(node == null)
						continue;

					// Mode 0 treats an entry as a match when its label equals the item url and
					// both titles are empty or both are non-empty. The title text itself is never
					// compared. The match is reported by the entry's id (startX), and -1 means no
					// match.
					if(0 == mode)
					{
						if(node.label.equals(targetNode.label))
						{
							if(((targetNode.tooltip == null || targetNode.tooltip.length() < 1) && (node.tooltip == null || node.tooltip.length() < 1)) ||
							   (targetNode.tooltip != null && targetNode.tooltip.length() >= 1 && node.tooltip != null && node.tooltip.length() >= 1))
							{
								return node.startX;
							}
						}
					}
					else if(1 == mode)
					{
						// Mode 1 applies the same rule but skips the entry whose id equals
						// item.count, so an item does not match itself.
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

	public static boolean deleteRecursive(File fileOrDirectory) 
	{
		// Deletion is depth-first and stops at the first failure, which can leave a directory
		// partly deleted.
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

    public static String[] splitString(String s)
    {
        return UrlCodec.split(s, "");
    }
    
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
					// Values are joined with a backtick, so ["a","b"] is digested as "a`b".
					buff.append("`"+(String)params.get(i));
				}
			}
			
			String str = buff.toString();
			// getBytes uses the platform default charset, so non-ASCII values hash according to
			// that charset.
			ret = new String(StringUtil.toHex(MessageDigest.m9Encode(str.getBytes())));
		}
		return ret;
	}
	
    public static void setMemoryPolicy(int memoryPolicy)
    {
        DownloadTask.displayWidth = memoryPolicy;
    }

    public static String formatLong(long num)
    {
        return StringUtil.formatLong(num);
    }
    
    public static final String[] splitFields(String input)
    {
        return UrlCodec.splitFields(input);
    }

    public static PageManager getInstance()
    {
        // Created on first call and shared afterwards.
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
        return BrowserController.buildTag;
    }
	
    public static int[] getScreenSizes()
    {
    	// Stats are cleared after reading, so each call returns only data collected since the
    	// previous call.
    	int[] r = StatStore.smoothStats(Bookmarks.statData);
		Bookmarks.clearStatData();
		return r;
    }

    public static String getAddDownloadCommand()
    {
        return "ext:add_dl/";
    }
	
	public boolean fileExists(String path, String fileName)
	{
        boolean result = true;
        FileHandle fc = null;

        try
        {
            // ".aucf" is appended when missing, so "a" and "a.aucf" refer to the same file. Any
            // exception yields false.
            if( !fileName.endsWith( aucfExtension ) )
        	{
            	fileName += aucfExtension;
        	}
            String fullPath = path + fileName;
            fc = FileHandle.open(fullPath);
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
            try { fc.close(); } catch ( IOException e ) { }
        }

        return result;
	}
	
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
	            // path is used both as the directory and as a plain string prefix of the file
	            // name, so it must already end with a separator.
	            String srcPath = path;
	            String destFileUrl = srcPath + fileName;
	            fcSrc = FileHandle.open(srcPath);
	            fcDest = FileHandle.open(destFileUrl);
	            
	            if( !fcSrc.exists() )
	                fcSrc.mkdir();
	            if(fcDest.exists())
	            {
	            	fcDest.flush();
	            }
	            
	            if( !fcDest.exists() )
	                fcDest.create();
	            out = fcDest.openOutputStream();
	            byte[] bkInfo = getTaskRecords();
	            // When getTaskRecords returns null, the file is still created but nothing is
	            // written to it, and the result stays true.
	            if (bkInfo != null) 
	            {//platform
	            	byte[] platform_name = platformName.getBytes();
	            	out.write(platform_name, 0, platform_name.length);
	
	            	//length
	            	byte[] length_ = String.valueOf(bkInfo.length).getBytes();
	            	// out.write(int) keeps only the low byte, so this one byte gives the digit
	            	// count of the length written next. Example: 1234 record bytes are written as
	            	// "android", the byte 4, the text "1234", then the 1234 bytes. A reader must
	            	// parse the fields in this order.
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
				   // Only root-level entries (startY -1) with a non-blank tooltip are checked. The
				   // label is compared to title and the tooltip to url.
				   if(-1 == node.startY)
				   {
					   if(! isBlank(node.tooltip))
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

	public void setLastPath(String path)
	{
		AppConfig.lastFilePath = path;
	}
	
	public void postTask(String title, String url)
	{
		// Tasks with an empty title are dropped. This variant queues through addTask, and
		// postTaskFront uses addTaskFront.
		if(! StringUtil.isEmpty(title))
    	{
    		DataCodec coded = DataCodec.create();
    		coded.setTitle(title);
    		coded.setUrl(url);
    		NaviParams.addTask(coded);
    	}		
	}

	public void postTaskFront(String title, String url)
	{
		if(! StringUtil.isEmpty(title))
    	{
    		DataCodec coded = DataCodec.create();
    		coded.setTitle(title);
    		coded.setUrl(url);
    		NaviParams.addTaskFront(coded);
    	}
	}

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

	public void sendDownloadRequest(String fileName)
	{
		try
		{
	        ((BrowserInfo)this.browser.activeWindow.viewController).requestDownload(fileName);
		}
		catch(Exception ex)
		{
		}
	}
	
	public boolean ensureFileExists(String fileName)
	{
		boolean result = false;
		String path = PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_download_path");
		
		try
		{
			// The download directory is created as a side effect, even though only the file's
			// existence is reported.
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
	
	public boolean canCreateFile(String fileName)
	{
		boolean result = false;
		String path = PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_download_path");

		File f = new File(path+fileName);
		try
		{
			//create directory if this path not exist
			File dir = new File(path);
			if (!dir.exists() || !dir.isDirectory())
				dir.mkdirs();

			// A probe file is created and removed. The result is true even when the file already
			// existed, and false only if an exception is thrown.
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
	
	public String makeUniqueName(String fileName)
	{
		String result = null;
		String path = PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_download_path");
		try
		{
			String GET_ID_URL = fileName;
			int index = 1;

			if(true == ensureFileExists(GET_ID_URL))
			{
				while(true)
				{
					// Candidates get "[1]", "[2]" and so on until a name is free. The original
					// name is returned when it does not exist yet, and null on any exception.
					GET_ID_URL = FileHandle.appendSuffix(fileName, "["+ index + "]");
					index++;
					FileHandle fc = FileHandle.open(path + GET_ID_URL);
					if (!fc.exists())
					{
						result = GET_ID_URL;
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
     * Returns 0 when added, 1 for a null item or empty url, 2 for an empty title, and 3 when
     * mode-0 matching already finds the url under the same parent.
     */
    public int addItem(MediaItem parent, MediaItem item)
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
			node.kind = 4;
			// kind 4 is always set, and bit 0x10 is added only when item.state is 1.
			if(1 == item.state)
				node.kind |= 0x10;

			// Ids are assigned by pre-increment, so the first one is 1. recordStore.nextId is kept
			// equal to the last id handed out.
			counter++;
			node.startX = counter;
			node.startY = targetId;

			recordStore.nextId = counter;
			recordStore.addEntry(node);
		}

		return ret;
	}

	public int updateItem(MediaItem parent, MediaItem item, int mode)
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

			// The entry is looked up by mode-0 match first and by item.count only when nothing
			// matches. Past validation the method returns 0 even if neither lookup finds a node.
			int targetId = findMatchingItem(parent, item, 0);
			TreeNode node = null;

			if(-1 != targetId)
				node = recordStore.findEntry(targetId);
			else
			{
				node = recordStore.findEntry(item.count);
			}

			if(node != null)
			{
				// In mode 2 the entry with id item.count is deleted before the found node is moved
				// and saved. This happens before the reparenting below.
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

	public int openWindow(String url, BrowserCallback viewCallback, int flag, boolean isFirst)
	{
		BrowserWindow window = null;
		if(url != null && url.startsWith("ext:openwindowbackground"))
		{
			window = (BrowserWindow)browser.windows.get(browser.windows.size() - 1);
			if(window!=null)
			{
				// Handles are decimal strings of pageCounter. Because it starts at -1, the first
				// handle is "0". The background command reuses the last window in browser.windows
				// instead of opening a new one.
				pageViews.put(Integer.toString(++pageCounter), window);
			}
		}
		else
		{
			if(isFirst)
			{
				// Only the first window gets the caller's flag; later windows always pass -1.
				window = this.browser.openWindowByUrl((byte)0, url, (byte)flag, (byte)0, viewCallback);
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
		// If no window was produced, no handle is added, and the latest handle (or -1) is
		// returned.
		return pageCounter;
	}

    public int showWindow(boolean isFirst, BrowserCallback navCallback)
    {
        if((this.browser!=null) && (this.pageViews != null))
        {
            this.browser.showHomeWindow(isFirst?0:1, navCallback);
            // Only the first show registers a handle. Later calls return the latest existing
            // handle.
            if(isFirst)
                this.pageViews.put(Integer.toString(++pageCounter), this.browser.activeWindow);
            if (listener == null)
        	{
        		// The listener is created once and reused for every registration below.
        		listener = new SdCardListener(this);
        	}
        		
			MediaEjectReceiver.getInstance().addListener(listener);
			
        }
        return pageCounter;
    }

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
			    try{bh = dstWindow.captureBitmap(dstWindow.getDocument(), scale, true); }
				catch(Exception ex){}
			    // Null for a missing browser, an unknown handle or a capture that throws.
			    if(bh != null)
			        img = bh.bitmap;
			}		
		}
		return img;
	}

	public String formatPrompt(String url, byte type)
	{
		BrowserController browserController = this.browser;		
		// The url is stored as lastTitle and added to history. Every "%s" in the label is replaced
		// by the URL-encoded url, and the result is null when there is no label.
		browserController.lastTitle = url;
				
		BrowserController browserController2 = this.browser;
		BrowserController browserController3 = this.browser;
    	browserController2.addToHistory(browserController3.lastTitle);
    	if(NaviParams.getInstance() != null)
    	{
    		NaviParams.getInstance().selectSharePage(type);
    	}
    	BrowserController browserController4 = browser;
    	browserController4.saveEngineSelection(Byte.valueOf(type));
		
	    String prompt = null;
	    String formatString = browser.getLabel();
	    if(formatString != null)
	    {
	    	BrowserController browserController5 = this.browser;
	        prompt = StringUtil.replace(formatString,"%s", UrlCodec.encode(browserController5.lastTitle));
	    }
	    
	    return prompt;
	}

    public void dispatchInput(byte type, int value, int x, int y, int pageHandle)
	{
		BrowserWindow targetWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
		if(targetWindow != null)
			targetWindow.dispatchInput(-1, 8, x, y, true);
	}

	public void zoomView(int pageHandle, float hScale, float vScale, float zoomLevel, boolean flag)
	{
		if((this.browser != null) && (this.pageViews != null))
		{
			BrowserWindow dstWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
			if(dstWindow != null)
			{
				DataCodec cache = dstWindow.getDocument();
				// Zoom is applied only when shouldZoomOut holds, but the listener is notified
				// either way.
				if(cache.shouldZoomOut())
					cache.zoomTo(hScale, vScale, zoomLevel, flag);
				if(dstWindow.getListener() != null)
					dstWindow.getListener().canGoForward();
			}
		}
	}

    public void scrollView(int pageHandle, int x, float y, float z)
	{
		if((this.browser != null) && (this.pageViews != null))
		{
			BrowserWindow dstWindow = (BrowserWindow)this.pageViews.get(Integer.toString(pageHandle));
			if(dstWindow != null)
			{
				DataCodec cache = dstWindow.getDocument();
				if(cache.shouldZoomOut())
					cache.zoomStep(x, y, z);
				if(dstWindow.getListener() != null)
					dstWindow.getListener().canGoForward();
			}
		}
	}

	public void configureLayout(int smallSize, int mediumSize, int largeSize,
			int navBarWidth, int navBarAltWidth, int navBarHeight,
			int navSlotWidth, int navSlotHeight, int navBarBottom,
			float scrollFlag, float scrollVel, float[] metrics,
			int keyVal)
	{
        TextMeasurer.TEXT_SIZE_SMALL = smallSize;
        TextMeasurer.TEXT_SIZE_MEDIUM = mediumSize;
        TextMeasurer.TEXT_SIZE_LARGE = largeSize;
        // Derived sizes: tiny is small-2, mini is small-4, XL is large+2 and XXL is large+4.
        // Example: small 14 gives 12 and 10.
        TextMeasurer.TEXT_SIZE_TINY = TextMeasurer.TEXT_SIZE_SMALL - 2;
        TextMeasurer.TEXT_SIZE_MINI = TextMeasurer.TEXT_SIZE_SMALL - 4;
        TextMeasurer.TEXT_SIZE_XL = TextMeasurer.TEXT_SIZE_LARGE + 2;
        TextMeasurer.TEXT_SIZE_XXL = TextMeasurer.TEXT_SIZE_LARGE + 4;
        BrowserInfo.navBarWidth = navBarWidth;
        BrowserInfo.navBarAltWidth = navBarAltWidth;
        BrowserInfo.navBarHeight = navBarHeight;
        BrowserInfo.navSlotWidth = navSlotWidth;
        BrowserInfo.navSlotHeight = navSlotHeight;
        BrowserController.navBarBottom = navBarBottom;
        TextMeasurer.setScale(scrollFlag);
        TextMeasurer.computeLineHeights();
        TextMeasurer.baseScale = scrollVel;
        // metrics must hold at least three values: line factor, base density and minimum spacing.
        TextMeasurer.lineFactor = metrics[0] * TextMeasurer.shadeFactor;
        TextMeasurer.BASE_DENSITY = metrics[1];
        TextMeasurer.minSpacing = metrics[2];
        // maxSpacing depends on the minSpacing assigned just above, so these two lines must stay
        // in this order.
        TextMeasurer.maxSpacing = TextMeasurer.minSpacing * TextMeasurer.offsetX;
        TextMeasurer.sliceRatio = TextMeasurer.lineFactor * TextMeasurer.offsetY;
        // keyVal is narrowed to a byte, so only its low 8 bits are kept.
        DataCodec.scrollPad = (byte)keyVal;
	}
	
	public void applySkin(int tag, Resources res, int elapsed)
	{
		if(browser.activeWindow != null)
		{
			BrowserInfo navLook = ((BrowserInfo)browser.activeWindow.viewController);
			if(navLook != null)
			{
				navLook.applySkin(tag, res, elapsed);
			}
		}
	}
	
	public void setIcon(int pageHandle, Bitmap bitmap)
	{
		if(browser.activeWindow != null)
        {
	        BrowserInfo navLook = (BrowserInfo)browser.activeWindow.viewController;
			if(navLook != null)
	        {
				navLook.setIcon(pageHandle, bitmap);
	        }	
        }
	}
	
	public void onNotify(int type, String key, String value,
			String label, String icon) {

	}
}
