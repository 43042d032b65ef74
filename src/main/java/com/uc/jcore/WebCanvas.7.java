package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener
{
    public WebClient client = null;
    public Display display4 = null;
    
    public Vector /* WebWindow*/ windows = new Vector( 4 );
    public WebWindow currentWindow = null;
    public int currentIndex2 = 0;
    
    public int layoutVariant = 0; 
    
	public WMLCookieManager cookieManager = new WMLCookieManager();
    private DataHandler pageStats = null;

    UCCommand backCommand2 = new UCCommand( WebClient.softkeyLabels[ 1 ], (short) -1 );
    Command okCommand = new Command( 
            WebClient.commandLabels[ 4 ], 4, 3 );
    
    public Vector /*elements are Object[]{String, Long}*/ bookmarks2 = new Vector();
    
    public JUCClientListener clientListener = null;
    
    public static final String[] directPrefixes; // urls with these prefixes use access mode 0
    public static final String[] forcePrefixes;  // urls with these prefixes use access mode 1
    
    
    public void handleAnchor( WebWindow window, String url )
    {
        if ( Common.isEmpty( url ) )
        {
            return;
        }
        
        String tail = null;
        try
        {
            // Any URL is cut at the length of "ext:uc_dw:" without checking the prefix. A URL
            // shorter than that throws, which is swallowed, leaving tail null so the method
            // returns.
            tail = url.substring( "ext:uc_dw:".length() );
        }
        catch ( Exception e )
        {
        }
        if ( Common.isEmpty( tail ) )
        {
            return;
        }
        
        // Holds six slots, but only the first four are ever filled from the split. The rest stay
        // null for startDownload.
        String[] values = new String[ 4 + 2 ];
        String[] splits = Common.split( tail, "|", true );
        if ( Common.isEmpty( splits[ 0 ] ) )
        {
            return;
        }
        
        // copies at most the first four fields
        int splitsLen = splits.length;
        int j = 4;
        // Copies min(4, splits.length) fields. "a|b" fills slots 0 and 1, and "a|b|c|d|e" fills
        // slots 0 to 3 and drops "e".
        for ( int i = 0; j >= splitsLen && i < splitsLen || j < splitsLen
                && i < j; i++ )
        {
            values[ i ] = splits[ i ];
        }
        
        // Fields 1 and 3 are swapped before the download starts. "a|b|c|d" reaches startDownload
        // as {a, d, c, b, null, null}.
        String temp = values[ 3 ];
        values[ 3 ] = values[ 1 ];
        values[ 1 ] = temp;
        
        startDownload( window, values );
    }
    
    public final void openUrl( WebWindow window, String url, PageData page,
            int visitMethod, Object extraData )
    {
        navigate( window, url, page, visitMethod, extraData, 0, -1, null );
    }
    
    public final void navigate( WebWindow window, String url, PageData page,
            int visitMethod, Object extraData, int cacheMode, int window3,
            PageData cachedMain )
    {
        if ( ( url != null ) && url.startsWith( "ext:fl:" ) )
        {
            startTimerFromUrl( url );
            url = url.substring( "ext:fl:".length() );
            
            url = url.substring( url.indexOf( ":" ) + 1 );
            
            url = url.substring( url.indexOf( ":" ) + 1 );
        }
        if ( url != null && url.contains("uc_param_str") )             //带个性化动态参数的wap页面
        	url = appendUcParams( url );

        
        checkMemory();
        // The prefix is only consumed when a window is given. The window's extraData is moved into
        // this call and cleared, so it is used once. Without a window the URL keeps its
        // "has_extra_data:" prefix.
        if ( ( null != url ) && url.startsWith( "has_extra_data:" ) )
        {
            if ( null != window )
            {
                extraData = window.extraData;
                window.extraData = null;
                url = url.substring( url.indexOf( ":" ) + 1 );
            }
        }
        
        boolean gotoMode = false;
        // Sentinel visit methods are folded into flags before any test below reads visitMethod. -1
        // means goto mode and becomes 0, -2 means post menu and becomes 0, and 3 means keep-left
        // and becomes 1.
        if ( visitMethod == -1 )
        {
            visitMethod = 0;
            gotoMode = true;
        }
        
        boolean postMenu = false;
        if ( visitMethod == -2 )
        { 
            postMenu = true;
            visitMethod = 0;
        }
        
        boolean keepLeft = false;
        if ( visitMethod == 3 )
        {
            keepLeft = true;
            visitMethod = 1;
        }

        // Each handler may consume the URL. Evaluation stops at the first one that does, so their
        // order decides which handler wins.
        if ( !WMLSimpleURL.isValid( url ) || tryOpenLocal( url )
                || tryOpenExternal( url ) || tryOpenSpecial( url ) )
        {
            return;
        }
        
        String anchor = url;
        
        // "ext:" anchors are handled as commands, except when the call came in with visitMethod
        // -2.
        if ( ( anchor != null ) && anchor.startsWith( "ext:" )
                && !postMenu )
        {
            handleExtCommand( anchor, null, window, extraData );
            return;
        }
        
        WebWindow targetWindow = window;
        if ( targetWindow == null )
        {
            targetWindow = getCurrentWindow();
        }
        // A target that is the current window or is active is replaced by the first window in
        // windows.
        if ( ( targetWindow == currentWindow ) || targetWindow.isActive() )
        {
            targetWindow = (WebWindow) windows.elementAt( 0 );
        }
        
        // interceptAnchor is only consulted when none of the earlier conditions hold: a non-empty
        // String extraData, goto mode, or visit method 1 on a page with contentType 0. When it is
        // consulted, the request goes on only if it returns false.
        if ( ( targetWindow != null )
                && ( ( ( anchor != null ) && ( extraData instanceof String ) && Common
                        .isNotEmpty( (String) extraData ) ) 
                        || gotoMode 
                        || ( ( visitMethod == 1 ) 
                                && ( targetWindow.getCurrentPage().contentType == 0 ) ) 
                       || !interceptAnchor( anchor, window ) ) )
        {                    
            PageData curPage;
            
            // A PageData passed as extraData stands in for the target window's current page as the
            // request's origin.
            if ( ( extraData != null )
                  && ( extraData instanceof PageData ) )
            {
                curPage = (PageData) extraData;
            }
            else
            {
                curPage = targetWindow.getCurrentPage();
            }
            String originalUrl = curPage.url;
            
            // starts loading ...
            targetWindow.setState2( 0 );
         
            // creates the page to be filled by the request
            PageData page2 = new PageData();

            if ( ( anchor != null ) && anchor.equals( "u:bsc" ) )
            {
                page2.useCurrentWindow = true;
            }
            
            if ( cacheMode == 2 )
            {
                page2.flags |= 1;
            }
            
            // Visit methods 2 and 4 are sent the same way as 0.
            if ( visitMethod == 2 || visitMethod == 4 )
            {
                visitMethod = 0;
            }
            
            // accessMode starts as the visit method, then is overridden in order. Goto mode on a
            // WML page gives 1. directPrefixes give 0, then forcePrefixes give 1. Next comes the
            // cache attempt, then the direct-mode fallback to 0, then the host lookup that forces
            // 1. Later steps win.
            byte accessMode = (byte) visitMethod;
            if ( ( gotoMode && ( anchor != null ) && WMLSimpleURL
                    .isWmlPage( anchor ) )
                    || ( accessMode == 1 ) )
            {
                accessMode = 1;
                page2.accessMode = 1;
            }
            
            if ( directPrefixes != null )
            {
                boolean useNewHeader = false;
                for ( int i = 0; i < directPrefixes.length; i++ )
                {
                    if ( ( anchor != null )
                            && ( directPrefixes[ i ] != null )
                            && anchor.startsWith( directPrefixes[ i ] ) )
                    {
                        useNewHeader = true;
                        break;
                    }
                }
                if ( useNewHeader )
                {
                    accessMode = 0;
                    page2.accessMode = 0;
                }
            }
            
            // Checked after directPrefixes, so a URL matching both lists ends with access mode 1.
            if ( forcePrefixes != null )
            {
                boolean useNewHeader = false;
                for ( int i = 0; i < forcePrefixes.length; i++ )
                {
                    if ( ( anchor != null )
                            && ( forcePrefixes[ i ] != null )
                            && anchor.startsWith( forcePrefixes[ i ] ) )
                    {
                        useNewHeader = true;
                        break;
                    }
                }
                if ( useNewHeader )
                {
                    accessMode = 1;
                    page2.accessMode = 1;
                }
            }

            if ( curPage == null )
            {
                return;
            }
            
            if ( cacheMode == 2 )
            {
                window.setPageUrl( page2, new StringBuilder().append( curPage.url ).append( '#' )
                        .append( window3 ).toString() );
            }
            
            // try on cache
            if ( ( cacheMode != 2 )
                    && ( accessMode == 1 )
                    && tryLoadPage( anchor, curPage.url, curPage.focusIndex, targetWindow ) )
            {
                return;
            }
            
            
            // With direct mode disabled, mode 1 drops to 0 unless the call came in as visit method
            // 3.
            if ( !RMSDataManager.directModeEnabled && ( accessMode == 1 ) && !keepLeft )
            {
                accessMode = 0;
                page2.accessMode = 0;
            }
            
            // Any host found by lookupHost forces mode 1 again, even after the fallback above.
            if ( ( accessMode == 0 )
                    && ( NetworkEngine.lookupHost( anchor, 1 ) != null ) )
            {
                page2.accessMode = 1;
                accessMode = 1;
            }
            
            if ( 3 == accessMode )
            {
                page2.accessMode = 1;
                accessMode = 1;
                visitMethod = 1;
            }
            
            // For "t:slp:" anchors, a PageData extraData other than the current page becomes the
            // request's origin.
            if ( ( anchor != null )
                    && anchor.startsWith( "t:" ) 
                    && anchor.startsWith( "t:slp:" )
            		&& ( extraData instanceof PageData )
                    && ( extraData != curPage ) )
            {
                curPage = (PageData) extraData;
            }
            
            // issue request
            NetworkEngine engine = null;
            boolean formValueChanged = false; // whether form saved will change
            // "u:" anchors are internal commands. enhancements[0] holds field names and
            // enhancements[1] the matching values.
            if ( ( anchor != null ) && anchor.startsWith( "u:" ) ) // handle internal/hidden command
            { 
            	String[] value_image = { originalUrl, "", "" };
                
                String[][]/*{{name}{value}}*/ enhancements;

                if ( anchor.equals( "u:bsc" ) )
                {
                    enhancements = new String[][] { { "command" }, { "favo" } };
                }
                else if ( anchor.equals( "u:bsd" ) ) // download bookmarks
                {
                    enhancements = new String[][] { { "command" }, { "downloadFavo" } };
                }
                else if ( anchor.equals( "u:bsu" ) ) // upload bookmarks
                {
                	// Expects at least one exported entry, since array[0] is always read. With 3
                	// entries the names are command, protocol, favoData, favoData2, favoData3. The
                	// values are uploadFavo, 20091212, array[0], array[1], array[2].
                	String[] array = ControlCenterBookmark.exportUrls();
                	
                    int len = array.length;
                    enhancements = new String[][] { new String[len+2], new String[len+2] };
                	enhancements[0][0] = "command";
                	enhancements[1][0] = "uploadFavo";
                	enhancements[0][1] = "protocol";
                	enhancements[1][1] = "20091212";
                	enhancements[0][2] = "favoData";
                	enhancements[1][2] = array[0];
                	for ( int i = 3; i <= len+1; i++ ) {
                		enhancements[0][i] = "favoData" + ( i - 1 );
                		enhancements[1][i] = array[i - 2];
                	}
                }
                else if ( anchor.equals( "u:cc" ) ) // delete cookies
                {
                    enhancements = new String[][] { { "command" }, { "delck" } };
                }
                else if ( !anchor.equals( "u:zi" ) && !anchor.equals( "u:sf" ) && !anchor.equals( "u:udw" ) )
                {
                    // Other "u:" commands send null name and value rows.
                    enhancements = new String[2][];
                }
                else
                {
                    // For u:zi, u:sf and u:udw, extraData must be a String[2][] of names and
                    // values. u:zi also sets flag 8 on the new page.
                    if ( anchor.equals( "u:zi" ) )
                    {
                        page2.flags |= 8;
                    }
                    enhancements = (String[][]) extraData;
                    if ( anchor.equals( "u:udw" ) )
                    {
                        int urlIdx = -1;
                        for ( int i = 0; i < enhancements[ 0 ].length; i++ ) {
                            if ( enhancements[ 0 ][ i ] != null && enhancements[ 0 ][ i ].equalsIgnoreCase("url") ) {
                                urlIdx = i;
                                break;
                            }
                        }
                        if ( urlIdx >= 0 && enhancements[ 1 ].length > urlIdx ) {
                            String value = enhancements[ 1 ][ urlIdx ];
                            if ( value != null && value.startsWith("ext:dwbyucweb:||") && value.endsWith("||") ) {
                                enhancements[ 1 ][ urlIdx ] = value.substring("ext:dwbyucweb:||".length(), value.length() - "||".length() );
                            }
                        }
                    }
                }

                engine = new NetworkEngine( this, targetWindow, page2, null, 
                            (byte) 0,
                            enhancements[ 0 ], enhancements[ 1 ], 
                            null, null, value_image,
                            accessMode, curPage );
                
            }
            else if ( ( anchor != null ) && ( page == null ) ) // any link
            {
            	String[] value_image = new String[3];
            	// When the current page was fetched in mode 1 with contentType 0, the first
            	// value_image slot is sent empty instead of the page URL.
            	if ( curPage != null && curPage.accessMode == 1 && curPage.contentType == 0 ) {
            		value_image[ 0 ] = "";
            	} else {
            		value_image[ 0 ] = originalUrl;
            	}
                value_image[ 1 ] = "";
                value_image[ 2 ] = "";
                
                String[][] items = new String[2][];
                
                if ( visitMethod == 0 &&
                		curPage != null ) {
                	Common.collectHeaders( items, curPage );
                }
                
                // '$' variables in the link are only expanded for WML pages.
                String target = ( curPage != null ) && Common.isWmlType( curPage.contentType )
                        && ( anchor.indexOf( '$' ) != -1 )
                        ? WMLSimpleURL.expandVariables( anchor, Common.collectVariables( curPage, null, 1, -2 ) )
                        : anchor;
                
                engine = new NetworkEngine( this, targetWindow, page2, target,
                            (byte) 0, 
                            null, null, items[ 0 ], items[ 1 ],
                            value_image, accessMode, curPage, cacheMode);

                if ( extraData instanceof String )
                {
                    if ( Common.isNotEmpty( (String) extraData ) )
                    {
                        engine.extraData = (String) extraData;
                    }
                }
            }
            else if ( page != null ) // GET/POST
            {
                WapVariableRepo varRepo = null;
                
                // The focused link index selects both the link checked for variables and the form
                // that owns it. -1 means no form.
                short status = page.focusIndex;
                
                boolean hasVar =
                		Common.hasVariables( page.linkTypes[ status ], page.linkAttributes[ status ] );
                
                FormElement match = null;
                int dataIndex = page
                        .findFormIndex( status );
                if ( dataIndex != -1 )
                {
                    match = (FormElement) page.formElements
                            .elementAt( dataIndex );
                }
                
                try
                {
                    String url2 = null;
                    // Every form element's value is stored in WapVariableRepo under the page URL
                    // and its name before the request is built. "wml:anchor" elements are skipped.
                    // Select elements (subType 14) store their value only when exactly one option
                    // is selected, otherwise "".
                    for ( int j = 0; j < page.formElements.size(); j++ ) // collect global variables
                    {
                        FormElement item = (FormElement) page.formElements
                                .elementAt( j );
                        if ( ( item == null ) || ( item.payload == null ) )
                        {
                            continue;
                        }
                        
                        String key = Common.decodeString( item.payload );
                        if ( "wml:anchor".equals( key ) )
                        {
                            continue;
                        }
                        
                        String value = null;
                        if ( item.subType == 14 )
                        {
                            String[] temp =
                            		Common.getSelectedValues( item );
                            if ( ( temp != null ) && ( temp.length == 1 ) )
                            {
                                value = temp[ 0 ];
                            } 
                            else  {
                            	value = "";
                            }
                        }
                        else
                        {
                            if ( item.text == null ) {
                            	value = "";
                            } else {
                            	value = item.text;
                            }
                        }
                        // All '$', '(' and ')' characters are removed, not just the wrapper.
                        // "$(aa)" and "$aa" both look up "aa", and "$(a(b))" looks up "ab".
                        if ( value.startsWith( "$" ) )
                        {
                            varRepo = WapVariableRepo.getInstance();
                            // $(aa) or $aa is ok
                            String value2 = value.replace("$", "").replace("(", "").replace(")", "");
                            value2 = varRepo
                                    .getValue( varRepo.keyFor(
                                    		page.url, value2 ) );

                            value = value2; // set up variable
                        }
                        
                        varRepo = WapVariableRepo.getInstance();
                        varRepo.putValue( varRepo.keyFor( page.url, key ), value );
                    }
                    
                    byte method = 0;
                    String enctype = null;
                    String accept = null;
                	
                	if ( match != null ) {
                        // The form's items hold the action URL at 0, the enctype at 1 and the
                        // accept value at 2. guid[2] is the method and guid[0] the message info.
                        byte[] temp = (byte[]) match.items
                                .elementAt( 0 );
                        byte[] tempEncodings = (byte[]) match.items
                                .elementAt( 1 );
                        
                        byte[] tempAccept = (byte[]) match.items
                                .elementAt( 2 );
                        
                        url2 = Common.decodeString( temp );
                        enctype = Common.decodeString( tempEncodings );
                        accept = Common.decodeString( tempAccept );
                        
                        method = match.guid[ 2 ];
                        Hashtable properties = match.properties;                
                        Enumeration keys = properties.keys();
                        while ( keys.hasMoreElements() ) 
                        {
                            String key = (String) keys.nextElement();
                            String value = (String)properties.get(key);
                            // Empty property values, and variables that resolve to nothing, are
                            // skipped so they never overwrite a stored value.
                            if( ( value == null ) || ( 0 == value.length() ) )
                            {
                            	continue;
                            }
                            // check if need to deal with variable
                            if ( value.startsWith( "$" ) )
                            {
                                varRepo = WapVariableRepo.getInstance();
                                // $(aa) or $aa is ok
                                String value2 = value.replace("$", "").replace("(", "").replace(")", "");
                                String newValue = varRepo
                                        .getValue( varRepo.keyFor(
                                        		page.url, value2 ) );
                                
                                value = newValue;
                            }
                            
                            if ( ( value == null ) || ( value.length() <= 0 ) )
                            {
                                continue;
                            }
                            varRepo = WapVariableRepo.getInstance();
                            varRepo.putValue( varRepo.keyFor( page.url, key ), value );
                        }    
                	}
                	// An "ext:" form action is run as a command, and no request is sent.
                	if ( ( url2 != null ) && url2.startsWith( "ext:" ) )
                	{
                		handleExtCommand( url2, page, null, extraData );
                		return;
                	}
                	                	
                	byte msgInfo = 0;
                	if ( match != null )
                	{
                		msgInfo = match.guid[ 0 ];
                	}
                	
                    // Expansion applies to WML pages, POST visits, or links with variables. A null
                    // result keeps the unexpanded URL.
                    if ( Common.isNotEmpty(url2) 
                        && ( ( Common.isWmlType( curPage.contentType ) )
                                || ( visitMethod == 1 ) || hasVar )
                        && ( url2.indexOf( '$' ) != -1 ) )
                    {
                    	Object content = Common.collectVariables( curPage,
                                    	match.properties, 
                                    	1,
                                    	-2 );
                    	
                        String expanded = WMLSimpleURL.expandVariables( url2, content );
                        
                        if ( expanded != null )
                        {
                            url2 = expanded;
                        }
                    }

                    String[] value_image = new String[3];
                    // Unlike plain links, the first slot is only blanked when the method is not 1.
                    if ( curPage != null && curPage.accessMode == 1 && curPage.contentType == 0 && method != 1 ) {
                    	value_image[ 0 ] = "";
                    } else {
                    	value_image[ 0 ] = page.url;
                    }
                    value_image[ 1 ] = enctype;
                    value_image[ 2 ] = accept;
                    
                    String[][] items = new String[2][];
                    String[][] bodyItems = new String[2][];
                    String[][] values = new String[2][]; // [0] names [1] values
                    String[] keyHolder = new String[1];
                    ControlCenterDownload callback = new ControlCenterDownload( this, page );
                    if ( visitMethod == 0 )
                    {
                        Common.collectFormFields( items,
                                page, values, keyHolder );
                        Common.collectHeaders( bodyItems, page );
                        if ( Common.isWmlType( page.contentType )
                                || hasVar )
                        {
                            Common.collectFormVariables( items,
                                    page, keyHolder, values );
                        }
                    }                     
                    else if ( visitMethod == 1 )
                    {
                    	// Content type 1024 or a multipart enctype is sent as multipart.
                    	// Otherwise, a target with '#' replaces the new page's post variables with
                    	// the form's properties.
                    	if ( page.contentType != 1024 && !"multipart/form-data".equals( enctype ) ) {
                    		if ( url2 != null && url2.indexOf( '#' ) != -1
                    				&& match != null && page2 != null ) {
                    			if ( page2.postVariables != null ) {
                    				page2.postVariables.clear();
                    				page2.postVariables = null;
                    			}
                    			page2.postVariables = Common.collectVariables( page,
                    					match.properties, 1, dataIndex );                
                    		}
                    		
                    		Common.collectPostFields( items, page, values, keyHolder );
                    	} else { // multipart form
                    		Common.collectMultipartFields( items, page, values, keyHolder );
                    	}
                    }
                    
                    if ( page.useCurrentWindow )
                    {
                        targetWindow = getCurrentWindow();
                    }
                    
                    // cachedMain, when given, is the page captured with the request instead of
                    // curPage.
                    PageData captureData = cachedMain != null ? cachedMain
                            : curPage;
                    
                    engine = new NetworkEngine( this, targetWindow, page2, url2,
                            msgInfo, items[ 0 ], items[ 1 ], bodyItems[ 0 ],
                            bodyItems[ 1 ], value_image, accessMode,
                            captureData, cacheMode );
                    
                    
                    if ( callback.needsCallback() ) {
                        engine.callback = callback;
                    }
                    if ( callback.isDeferred() ) {
                    	engine.setDeferred( true );
                    }
                    
                    // form process here: check and store
                    if ( page.url.startsWith( "https://" ) ) { // https forms are not stored
                    	
                    }
                    else if ( values[ 0 ].length <= 1 ) {
                    	
                    }
                    else {
                    	// Forms are only stored for non-https pages with more than one collected
                    	// field.
                    	FormData formData = new FormData();
                        formData.id = page.url;
                        if ( keyHolder[ 0 ] == null ) {
                        	formData.key = "";
                        } else {
                        	formData.key = keyHolder[ 0 ];
                        }
                        formData.setPairs( values[ 0 ], values[ 1 ] );
                        // A stored value equal to the submitted one needs no prompt. Any other
                        // case parks the engine on the window without starting it. The dialog
                        // action is given the engine and is left to send it.
                        if ( formData.hasValueForKey() ) {
                        	String value = FormDataManager.getInstance().getFormValue( formData.id, formData.key  );
                        	if ( value != null && value.equals( formData.getValue( formData.key ) ) ) {
                        		
                        	}
                        	else {
                            	formValueChanged = true;
                            	// prevent engine from sending now
                            	targetWindow.setNetwork( engine );
                            	if ( value == null ) { // saving for the first time confirmation
                            		SavePasswordAction saveAction = new SavePasswordAction( this, formData, engine );
                            		getListener().showDialog( ResourceManagerFactory.getInstance().getString( "SavePassword" ),
                            				ResourceManagerFactory.getInstance().getString( "Do_you_want_UC_Browser_to_save_your_password" ),
                                            2, saveAction, true );
                            	} else if ( RMSDataManager.confirmReplacePassword ) { // override
                            		ReplacePasswordAction replaceAction = new ReplacePasswordAction( this, engine, formData );
                            		getListener().showDialog( ResourceManagerFactory.getInstance().getString( "SavePassword" ),
                            				ResourceManagerFactory.getInstance().getString( "Sure_to_replace_the_saved_password" ),
                            				3, replaceAction, true );
                            	} else {
                            		RemovePasswordAction removeAction = new RemovePasswordAction( this, engine, formData );
                            		getListener().showDialog( ResourceManagerFactory.getInstance().getString( "SavePassword" ),
                            				ResourceManagerFactory.getInstance().getString( "Sure_to_remove_your_saved_password" ), 3, removeAction,
                                            true );
                            	}
                        	}
                        } else {
                        	if ( formData.isKeyValid() ) {
                                FormDataManager.getInstance().putForm( formData );
                        	}
                    	}
                    }
                } catch (Exception e) {
                
                }
            } 
            
            // start the network if not already waiting
            if (engine != null && (!formValueChanged)) {
            	targetWindow.setNetwork( engine );
            	engine.start();
            }

        }
        
    }

    public final void openDataWindow( WebWindow parentWindow, byte[] data, byte[] ha, String type, boolean cacheable ) 
    {    	
    	// The new window holds a temporary page of type 7. It must be scrolled to before the data
    	// is written into it.
    	WebWindow window = new WebWindow( this );
    	PageData newPage = new PageData();
    	newPage.temporary = true;
        newPage.setType( 7 );
        
        window.scrollToStart( newPage );

        try
        {
            // Failure to attach the sub-window is ignored, and the page is still written and
            // shown.
            parentWindow.setSubWindow( window );
        }
        catch ( Exception e )
        {
            
        }
        
        writeSavePage( newPage, data, ha, type, cacheable );
        window.dispatchCommandPair( null, backCommand2 );
        
        markDirtyAndRepaint();
    }
 
    public final void openWithPage( WebWindow window, String[] values )
    {
        // Message targets are exported with code 49 instead of being opened.
        if ( isMessageTarget( values[ 0 ] ) )
        {
            exportData( (byte) 49,
                    (byte) -1 ,
                    values );
        }
        else
        {
        	openWithSafeUrl( window, values );
        }
    }

    public void dispatchByType( WebWindow window, String[] values, byte type )
    {
        // Types other than 0, 1 and 2 are ignored.
        switch ( type )
        {
            case 0:
                openWithSafeUrl( window, values );
                break;
            case 1:
                saveStore( values[ 0 ] );
                break;
            case 2:
                openUrlInWindow( window, values );
                break;
            default:
                break;
        }
    }
    
    public void setPendingRequest( DataHandler key )
    {
        // The key is stored even when it is null or has no URL. In that case only the key and tip
        // handling below run.
        this.pageStats = key;
        if ( ( key == null ) 
                || ( key.url == null )
                || ( key.url.length() == 0 ) )
        {
            getActiveWindow().handleKey( 32 );
            onTextEvent( (byte) 1, WebClient.tipTexts[ 10 ] );
        }
        else
        {
            sendKey((byte)-110);
        }
    }
    
    @Override
    public void setListener( JUCClientListener listener )
    {
    	// Keeps clientListener equal to the listener held by the superclass.
    	super.setListener( listener );
        this.clientListener = listener;
    }
    
    @Override
    public final void commandAction( Command cmd, Displayable disp )
    {
    }
               
    public void readBookmarks( DataInputStream in )
    {
    	try {
	    	// The format is an int count followed by UTF name and long time pairs. Entries are
	    	// appended to bookmarks2 without clearing it. An IOException part-way keeps the
	    	// entries already read.
	    	int size = in.readInt();
	    	if ( size <= 0 ) return;
	    	for ( int i = 0; i < size; i++ ) {
	    		String name = in.readUTF();
	    		long time = in.readLong();
	    		bookmarks2.addElement( new Object[] {name, new Long( time ) } );
	    	}
    	}
    	catch ( IOException e ) {}
    }

    public final void sendDownload( Object downloadData, PageData userData )
    throws IOException
    {
    	// Dispatched before the window check, so it runs even with no current window.
    	dispatchToEngine(1, ((JUCClientListener)null) );
    	WebWindow w = currentWindow;
    	if ( w != null )
        {
            // The current window's controlCenter must be a ControlCenterDownload.
            if ( downloadData instanceof DataHandler )
            {
                DataHandler info = (DataHandler) downloadData;
                String[] data = WMLSimpleURL.buildLink( info.url,
                		info.name );
                ((ControlCenterDownload)w.controlCenter).addItemWithInfo( data,
                        ControlCenterDownload.pathSeparator, info );

            }
            else if ( downloadData instanceof String[] )
            {
                // With a page given, the page's "dwfn" attribute is passed to setFourthField
                // before the item is added.
                if ( userData != null ) {
                	String name = (String)Common.getPageAttributes( userData ).get( "dwfn" );
                	downloadData = setFourthField( name, downloadData );
                }
                ((ControlCenterDownload)w.controlCenter).addItem(
                		(String[]) downloadData,
                        ControlCenterDownload.pathSeparator );
            }
        }
    }
    
    public final void openInCurrentWindow( String url, PageData userPage, int visitMethod )
    {            
        openUrl( getCurrentWindow(), url, userPage, visitMethod, null );
    }

    public void loadPageFile( String url, PageData newPage, WebWindow window )
    {
        DataInputStream modulePageStream = null;
        
        InputStream iss = null;   
        ZFileBase rs = null;
        try
        {
            rs = ZFileBase.openFile( url );
            // The stream is only opened when this condition holds. Otherwise a null stream is
            // wrapped, and any resulting exception is swallowed.
            if ( ( !rs.canRead() ) && rs.isDirectory() )
            {
                iss = rs.openInputStream();
            }
            else
            {
                iss = null;
            }                        
            
            UCBufferInputStream ucBaisTemp = new UCBufferInputStream( iss );
            modulePageStream = new DataInputStream( ucBaisTemp );

            window.scrollToStart( newPage ); 
            newPage.read( modulePageStream, window);
            window.dispatchCommandPair( window.getLeftCommand(), window.canvas.cmdExit );
        }
        catch ( Exception e )
        {
        }
        finally
        {
            // The wrapper, the raw stream and the file are each closed separately, and checkMemory
            // runs even after a failure.
            if ( modulePageStream != null )
            {
                try
                {
                    modulePageStream.close();
                }
                catch ( IOException e )
                {
                }
            }
            if ( iss != null )
            {
                try
                {
                    iss.close();
                }
                catch ( IOException e )
                {
                }
            }
            if ( null != rs )
            {
                rs.close();
            }
            checkMemory();
        }

    }
    
    public final void setDisplayable( String url, Displayable disp )
    {
    }        
    
    public void downloadUrl(String url, String fileName) {
        if ( url != null ) {
            // Sends a "u:udw" request with command=download, the URL, and ref set to fileName or
            // "". A null URL does nothing.
            this.openUrl(null, "u:udw", null, 0, new String[][] {
                    {"command", "url", "ref" }, {"download", url, fileName == null ? "" : fileName }});
        }
    }
    
}
