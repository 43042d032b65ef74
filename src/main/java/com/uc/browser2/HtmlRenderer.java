/*
 * Renders a streamed HTML page into the DataCodec canvas by walking parser events and turning
 * tags, text and CSS into canvas opcodes and form records. parseDocument stores the base URL,
 * prepares the page header and an optional navigation block, then parseStream creates the
 * XmlParser and parseTokens walks events recursively through processNode. Block and inline
 * handlers save the font and alignment fields, fill the shared elements array from styleTable,
 * push one entry on each selector stack, parse their children, then restore the fields and pop the
 * stacks. Text collects in pendingText until emitText routes it to the style sheet, title, option,
 * textarea or canvas. Images, external style sheets and ad entries all load through one lazily
 * started resourceLoader, and two static methods write multipart form bodies.
 */
package com.uc.browser2;

import app.ui.TextMeasurer;
import com.uc.app.ScreenHelper;
import com.uc.app.TextMetricsCache;
import com.uc.page.BrowserCallback;
import com.uc.plugin.Plugin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class HtmlRenderer {
	long lastUpdateTime = 0L;
	long lastRequestTime = 0L;
	
    /**
     * Compared case-insensitively against a meta tag's name attribute in applyMobileOptimized; a
     * match makes the meta content set the canvas minimum zoom.
     */
    public static final String mobileOptimizedName = "MobileOptimized";
	static final long shortTimeoutMs = 500L;
	static final long longTimeoutMs = 1000L;
	
	
    /**
     * Boundary placed between every part of a multipart body by writeFilePart, buildFormField and
     * writeFormData; writeFormData also appends it with a trailing "--" to close the body.
     */
    public static final String multipartBoundary = "----------izQ290kHh6g3Yn2IeyJCoc";
    /**
     * Created on the first parseStream call. Handlers read the attributes of the current start tag
     * from it, so they must read them before processNode moves the parser on.
     */
    public XmlParser xmlParser = null;
    private BrowserController pageHost = null;
    private BrowserWindow pageManager = null;
    /**
     * Load in progress: parseTokens stops when it is no longer running, recordBestResult stores
     * focus data on it, and its target URL is the fallback in parseRefresh.
     */
    public Bookmarks loadContext = null; 
    /**
     * Created and started by the first loadResource call and shared by images, style sheets and ad
     * entries; stop() cancels it.
     */
    public Bookmarks resourceLoader = null; 
    public int currentIndex = -1;
    /**
     * Lowest rank accepted so far by recordBestResult; starting at 999 lets the first matching
     * link with a rank of 999 or less win, and a later link with an equal rank replaces it.
     */
    public int bestResultCode = 999;
    /**
     * Chunk returned by canvas.getLastChunk after handleAnchor adds a link. While it is non-null,
     * emitText copies link text into textBuffer and handleImg adds no link of its own;
     * handleInlineFont clears it when the anchor ends.
     */
    public byte[] cachedBytes = null;
    /**
     * Set by the end-of-document event or by stop(). Every nested parseTokens loop tests it, so
     * all levels unwind, and it skips the end-tag check after a child element.
     */
    private boolean finished = false;
    /**
     * Set by handleSelect and cleared by endSelect, so canvas.flushMarks runs once per select
     * element.
     */
    private boolean optionsPending = true;
    private boolean selectMultiple = false;
    /**
     * One entry per option, each an array of text, value bytes and a Boolean selected flag;
     * endSelect drops the list.
     */
    private Vector  selectOptions = null;
    private boolean inOption = false;
    private String  optionText = null;
    private String  optionValue = null;
    private boolean optionSelected = false;
    /**
     * Text of the current link, filled by emitText while cachedBytes is non-null and handed to
     * recordBestResult by flushResultBuffer when the anchor ends.
     */
    private StringBuffer textBuffer = new StringBuffer(); 
    /**
     * Id returned by canvas.addNamedEntry for the open form. endForm resets it to 0, and every
     * control handler passes it to the canvas so the control joins that form.
     */
    private int formId = 0;
    private boolean inTextarea = false;  
    private String  textareaValue = null;
    private String  textareaName = null; 
    private boolean autoWrap = true; 
    private int      pendingCount = 0;
    /**
     * The next three flags are set by the matching start tag and cleared by its end tag; emitText
     * reads them to decide where text goes.
     */
    private boolean inTitle = false;
    private boolean inStyle = false;
    private boolean inScript = false;
    /**
     * List state shared by all lists: handleListStart sets it, handleLi marks the next text run
     * for a bullet, endLi advances the ordered counter.
     */
    private boolean inListItem = false; 
    private boolean inOrderedList = false; 
    private int listIndex = 1; 
    private boolean liPending = false; 
    private boolean bulletVisible = true;
    private boolean tableOpen = false;
    /**
     * Document URL given to parseDocument; every relative href, src, action and CSS URL is
     * resolved against it.
     */
    private String baseUrl; 
    /**
     * Last href from a base tag; only handleImg consults it when resolving image sources.
     */
    private String baseHref = ""; 
    /**
     * Strings in the form "equiv|time;url", one per refresh meta tag, built by parseRefresh.
     */
    public Vector refreshEntries = null;
    public short flags = 0;
    public CacheUtil inputHandler = null;
    /**
     * Selector-to-rule table built by parseStyleSheet, created with capacity 60 when the first
     * style sheet arrives; every selector lookup in applyStyles reads it.
     */
    public Hashtable styleTable = null;
    /**
     * Current inherited text state. -1 means unset for alignment, colour and strike, fontSize
     * starts at 13 in the constructor, and fontStyle is a bit set where the b and strong handlers
     * add bit 1 and i and em add bit 2.
     */
    int textAlign = -1;
    int spacingMode = -1;
    int savedSpacing = -1;
    int fontColor = -1;
    int fontSize = 0;
    int fontStyle = 0;
    /**
     * One entry per open styled element, pushed by pushSelectors and popped by resetAfterElement,
     * so the three stacks always have the same depth. A missing tag, id or class is stored as null
     * to keep depths aligned for StyleSheetParser.matchRules.
     */
    private Stack tagStack = new Stack();
    private Stack idStack = new Stack();
    private Stack classStack = new Stack();
    /**
     * -1 means no decoration; a del element sets 3, and a text-decoration value from CSS replaces
     * it. While it is not -1, emitText sends opcode 0 with value 3 before each text run.
     */
    private int strikeMode = -1;
    private int bgColor = -1;   
    /**
     * Counts accepted UCAD comments so handleComment can stop at NaviParams.csiMaxAd.
     */
    private byte ucadCount =0; 
    public DataCodec canvas   = null;
    /**
     * Set once the body element starts; from then on a p element no longer triggers
     * handleBodyScale.
     */
    private boolean bodyStarted = false;
    /**
     * Text waiting to be emitted. Every parseTokens level works on this same buffer and empties it
     * on entry; this is safe because text is flushed before each start tag and each end tag.
     * renderPage can swap its contents with canvas.buffer2.
     */
    private StringBuffer pendingText = new StringBuffer(); 
    int spareCount = 0; 
    /**
     * Computed CSS properties for the element being styled, indexed by property number.
     * applyStyles clears and refills it for each element, and the helpers below read fixed slots,
     * for example slot 26 for font size and slot 31 for text colour.
     */
    public MenuEntry[] elements = new MenuEntry[40];
    
    /**
     * Keeps the page, load context and window, sets the starting font size to 13 and, when a
     * canvas is given, sets its refreshStep to 15.
     */
    public HtmlRenderer(BrowserController page, Bookmarks ctx, DataCodec codec, BrowserWindow manager) {
        this.pageHost = page;
        this.loadContext = ctx;
        this.pageManager = manager;
        this.fontSize = 13;
        canvas = codec;
        if ( canvas != null ) {
        	canvas.refreshStep = 15;
        }
    }
    
    /**
     * Parses a refresh content value into a delay and a target URL, then records
     * "equiv|delay;url". For "5; URL = 'a.htm'": leading spaces are skipped, the scan stops at ';'
     * so the delay is "5", "URL" and "=" are skipped, the quote at index 9 is found, and the
     * closing quote is searched for from the end, giving "a.htm". That is then resolved against
     * the load target URL. Any exception is swallowed and nothing is added.
     */
    private void parseRefresh(String equiv, String content) {
        if ( refreshEntries == null ) {
        	refreshEntries = new Vector();
        }
        try {
            int pos = 0;
            int length = 0;
            String timeText = null;
            String nextUrl = null;
            String entry = null;
            if ( StringUtil.isNotEmpty(content) ) {
                length = content.length();
                pos = 0;
                // Skips leading spaces, then moves end to the first comma, semicolon or space that
                // ends the delay value.
                while ( pos != length ) {
                    if ( content.charAt(pos) != ' ' ) {
                    	break;
                    }
                    pos++;
                }
                int end = pos;
                while ( end != length ) {
                    if ( content.charAt(end) != ',' && content.charAt(end) != ';') {
                        if ( content.charAt(end) == ' ' ) {
                        	break;
                        }
                    	end++;
                    } else {
                    	break;
                    }
                }
                
                // Without a separator the whole trimmed content is the delay and no URL follows.
                if ( end == length ) {
                	timeText = content.trim();
                } else {
                    timeText = content.substring(0, end).trim();
                    pos = end + 1;
                    while ( pos != length ) {
                        if ( content.charAt(pos) != ' ' ) {
                        	break;
                        }
                        pos++;
                    }
                    // The url keyword is only recognised in all lower or all upper case; when
                    // present, the parser moves past it, an optional '=' and any spaces.
                    boolean urlMatch = ((content.startsWith("url", pos) || content.startsWith("URL", pos)) ? true : false);
                    if ( urlMatch ) {
                    	int search = pos + 3;
                        while ( search != length ) {
                            if ( content.charAt(search) != ' ' ) {
                            	break;
                            }
                            search++;
                        }
                        if ( content.charAt(search) == '=' ) {
                            search++;
                            pos = search;
                            while ( pos != length ) {
                                if ( content.charAt(pos) != ' ' ) {
                                	break;
                                }
                                pos++;
                            }
                        }
                    }
                    
                    end = length;
                    if ( pos < content.length() ) {
                        // For a quoted URL, end walks back from the string's end to the last
                        // matching quote. If none is found it stops at pos, and the check below
                        // falls back to the full length.
                        if ( content.charAt(pos) == '\"' || content.charAt(pos) == '\'' ) {
	                        char quote = content.charAt(pos);
	                        pos++;
	                        while ( end > pos ) {
		                        end--;
		                        if ( content.charAt(end) == quote ) {
		                        	break;
		                        }
	                        }
	                    }
                    }
                    if ( end == pos ) {
                        end = length;
                    }
                    if ( pos < content.length() ) {
                        nextUrl = content.substring(pos, end).trim();
                        nextUrl = UrlCodec.resolve(loadContext.target.url, nextUrl);
                    }
                }
            }
            // Defaults: an empty delay becomes "0" and a missing URL becomes the current page, so
            // every refresh entry has both parts.
            if ( StringUtil.isEmpty(timeText) ) {
            	timeText = "0";
            }
            if ( StringUtil.isEmpty(nextUrl) ) {
            	nextUrl = loadContext.target.url;
            }
            entry = StringUtil.concat(equiv, "|", StringUtil.concat(timeText, ";", nextUrl));
            refreshEntries.addElement(entry);
        } catch (Exception e) {
        }
    }
    
    /**
     * Only for a meta whose trimmed name matches mobileOptimizedName. A numeric content value
     * smaller than the screen width sets minZoom to screen width divided by content. minZoom is
     * then clamped between 1 and max(screen width / 240, 1). With a screen of 480 and content
     * "320": 1.5, clamped to the range 1 to 2, stays 1.5. A non-numeric value throws and is
     * ignored.
     */
    private void applyMobileOptimized(String content, String name) {
    	try {
          if ( content != null ) {
              if ( name != null ) {
                  if ( mobileOptimizedName.equalsIgnoreCase(name.trim()) ) {
	                  float val = Float.valueOf(content).floatValue();
	                  if ( BrowserController.screenWidth > (int)val && (int)val != 0 ) {
	                	  canvas.minZoom = BrowserController.screenWidth / val;
	                  }
	                  canvas.minZoom = Math.max(canvas.minZoom, 1.0f);
	                  float maxZoom = Math.max(BrowserController.screenWidth / 240.0f, 1.0f);
	                  canvas.minZoom = Math.min(canvas.minZoom, maxZoom);
                  }
              }
          }
      } catch (Exception ex) {
      }
    }
    
    /**
     * A decoded style of 0 means no border, so nothing is emitted for that side.
     */
    private void applyBorderStyle(MenuEntry entry, int opcode) {
    	int onBorder = StyleSheetParser.getBorderStyleValue(entry);
		if ( onBorder != 0 ) {
			canvas.appendTagNoData(opcode, onBorder);
		}
    }
    
    /**
     * Sends one length-valued property with a unit kind. parseFloatValue gives kind 1. For line
     * height (opcode 25) a failed parse first tries getFloatTimes with kind 0. Next come an em
     * value with kind 2, then an absolute length with kind 0. An absolute length is scaled by
     * canvas.scaleX and, when minZoom is exactly 1 and maxZoom is above 1, also multiplied by
     * maxZoom. If scaleX gives 10 and maxZoom is 1.5, 15 is sent. The value is truncated to int
     * before sending.
     */
    private void applyLengthProperty(MenuEntry entry, int opcode, int flag) {
    	if ( entry != null ) {
            int borderPct = 0;
            float val = StyleSheetParser.parseFloatValue(entry);
            if ( val == Float.MIN_VALUE && opcode == 25 ) {
               val = StyleSheetParser.getFloatTimes(entry, flag);
               borderPct = 0;
            } else {
               borderPct = 1;
            }
            if ( val == Float.MIN_VALUE ) {
                borderPct = 2 ;
                val = StyleSheetParser.getEmFloat(entry, flag);
                if ( val == Float.MIN_VALUE ) {
                    val = StyleSheetParser.getLengthFloat(entry, flag);
                    if ( val != Float.MIN_VALUE ) {
                       val = canvas.scaleX(val); 
                       if ( ( canvas.minZoom == 1.0f ) && ( canvas.maxZoom > 1.0f ) ) {
                       		val *= canvas.maxZoom; 
                       }
                    }
                    borderPct = 0;
                }
            }
            if ( val != Float.MIN_VALUE ) {
		    	canvas.sendOpcode((int)val, borderPct, opcode);
            }
        } 
    }
    
    /**
     * Fills elements for one element in a fixed order: the universal selector, the tag (plus
     * a:link for anchors), descendant rules matched against the ancestor stacks for the tag, each
     * class and the id, a special three-level anchor key, then class, tag.class, id and tag#id
     * lookups, and the inline style last. Any exception stops the remaining steps and leaves the
     * slots already filled.
     */
    private void applyStyles(String tag, String[] classes, String style, String id) {
        try {
        	clearElements();
        	applySelector("*");
        	applyTagSelector(tag);
        	if ( "a".equals(tag) ) {
        		applyTagSelector("a:link");
        	}
        	// The stacks hold only ancestors here, because callers push the element's own
        	// selectors after applyStyles returns.
        	Vector rules = StyleSheetParser.matchRules(tag, idStack, classStack, tagStack, styleTable);
        	applyRuleSet(rules, true);
        	if ( classes != null ) {
            	if ( classes.length > 0 ) {
                    for ( int i = 0; i < classes.length; i++ ) {
                    	rules = StyleSheetParser.matchRules("." + classes[i], idStack, classStack, tagStack, styleTable);
                    	applyRuleSet(rules, true); 
                    }
            	}
            }
        	if ( StringUtil.isNotEmpty(id) ) {
                rules = StyleSheetParser.matchRules("#" + id, idStack, classStack, tagStack, styleTable);
                applyRuleSet(rules, true);
        	}
        	// With exactly three open elements, an anchor also looks up a key built from the class
        	// at depth 1 and the tag at depth 2. Class entries keep their '.' prefix, so an anchor
        	// under li under an element of class nav builds ".nav-li-a".
        	if ( tag.equals("a") && ( tagStack.size() == 3 ) ) {
        		if ( classStack.elementAt(1) != null ) {
            		String cls = ((String[])classStack.elementAt(1))[0] + "-" + 
            		((String[])tagStack.elementAt(2))[0] + "-" + tag;
            		Object obj = styleTable.get(cls);
	                if ( obj != null ) {
	                	if ( rules == null ) {
	                		rules = new Vector();
	                	} else {
	                		rules.removeAllElements();
	                	}
	                	rules.addElement(obj);
	                	applyRuleSet(rules, true);
	                }
        		}
        	}
        	if ( classes != null ) {
            	for ( int i = 0; i < classes.length; i++ ) {
            		applyClassSelector(classes[i]);
            	}
        	}
	        if ( classes != null ) {
	            for ( int i = 0; i < classes.length; i++ ) {
	            	applySelector(tag + "." + classes[i]);
	            }
	        }
	    	if ( id != null ) {
	    		applyIdSelector(id);
			}
	    	if ( id != null ) {
	    	    applySelector(tag + "#" + id);
	    	}
	    	if ( style != null ) {
	            StyleSheetParser sheetParser = new StyleSheetParser();
	            try {
	                Hashtable inlineTable = sheetParser.parseInline(style);
	                applyRules(inlineTable);
	            } catch (Exception ex2) {
	            }
	    	}
        } catch (Exception ignore){
        }
    }
    
    /**
     * True only for a keyCode 34 value whose label contains "em", such as "1.2em";
     * applyFontProperties and handleUcDwStart skip zoom adjustment for such values because they
     * are already relative.
     */
    private boolean isEmLength(MenuEntry entry) {
    	boolean f = false;    	
    	if ( ( entry.keyCode == 34 ) && StringUtil.isNotEmpty(entry.label) ) {
    		int index = entry.label.indexOf("em");   		
    		if ( index != -1 ) {   
    			f = true;
    		}
    	} 
    	return f;
    }

    /**
     * Writes one file part: boundary line, Content-Disposition with name and filename, a
     * Content-Type chosen by extension regardless of case, a blank line, the file bytes streamed
     * by FileBrowser.copyStream, and a closing CRLF. An empty value writes nothing. The method
     * returns null in every case, so all output goes to os.
     */
    public static byte[] writeFilePart(String name, String value, OutputStream os, String charset, 
    								   DataCodec canvas, Bookmarks ctx, int index, int fileCount)  throws IOException {
    	if ( !StringUtil.isEmpty(value) ) {
    		boolean isPhoto = value.startsWith("photo://UC_Photo_");
        	StringBuffer buffer = new StringBuffer();
        	buffer.append("--").append(HtmlRenderer.multipartBoundary).append("\r\n");
        	buffer.append("Content-Disposition: form-data; name=\"").append(name).append("\";");
        	String filename = isPhoto ? value.substring(8) : value.substring(value.lastIndexOf('/') + 1, value.length());
        	buffer.append(" filename=\"").append(filename).append("\"").append("\r\n");
        	if ( value.toLowerCase().endsWith(".jpg") || value.toLowerCase().endsWith(".jpeg") ) {
        		buffer.append("Content-Type: image/jpeg").append("\r\n");
        	} else if ( value.toLowerCase().endsWith(".png") ) {
        		buffer.append("Content-Type: image/png").append("\r\n");
        	} else if ( value.toLowerCase().endsWith(".gif") ) {
        		buffer.append("Content-Type: image/gif").append("\r\n");
        	} else if ( value.toLowerCase().endsWith(".bmp") ) {
        		buffer.append("Content-Type: image/bmp").append("\r\n");
        	}else {
            	buffer.append("Content-Type: application/octet-stream").append("\r\n");
        	}
        	buffer.append("\r\n");
        	os.write(StringUtil.toBytesWithCharset(buffer.toString(), charset));
        	FileBrowser.copyStream(value, os, ctx, canvas, index, fileCount, isPhoto);
        	os.write("\r\n".getBytes());
    	} 
    	return null; 
    }
    
    /**
     * Writes a whole multipart body in two passes. The first counts local-file fields so each file
     * part can be reported as index of fileCount, and the second writes the parts. For names
     * ["a","f"] with values ["x","/sd/p.png"], fileCount is 1, "a" becomes a text part and "f"
     * becomes file 0 of 1. Both loops stop early once ctx stops running, and IOExceptions are
     * swallowed. The method returns an empty array, and the bytes go only to os.
     */
    public static final byte[] writeFormData(String[] addlName, String[] addlValue, String charset, OutputStream os,
    											DataCodec canvas, Bookmarks ctx) {
    	try {
    		int fileCount = 0;
            for ( int i = 0; i < addlName.length && ctx.isRunning(); i++ ) {
        		String fieldName = addlName[i];
                String fieldValue = addlValue[i];
                if ( StringUtil.isEmpty(fieldName) ) {
                	continue;
                }
                // A value counts as a local file when it is an absolute path that does not end in
                // a slash, or a photo reference.
                boolean localFile = fieldValue == null ? false : (fieldValue.startsWith("/") && !fieldValue.endsWith("/")) || (fieldValue.startsWith("photo://UC_Photo_")); 
                fileCount = localFile ? fileCount + 1 : fileCount;
            }
    		int index = 0;
            for ( int i = 0; i < addlName.length && ctx.isRunning(); i++ ) {
                String fieldName = addlName[i];
                String fieldValue = addlValue[i];
                if ( StringUtil.isEmpty(fieldName) ) {
                	continue;
                }
                if ( fieldValue == null ) {
                	fieldValue = "";
                } 
                // The clientAction field is never sent, and empty names are skipped in both
                // passes.
                if ( "clientAction".equals(fieldName) ) {
                	continue;
                }
                boolean localFile = fieldValue == null ? false : (fieldValue.startsWith("/") && !fieldValue.endsWith("/")) || (fieldValue.startsWith("photo://UC_Photo_")); 
                if ( localFile ) {
                    index++;
	        		writeFilePart(fieldName, fieldValue, os, charset, canvas, ctx, index - 1, fileCount);
                } else {
                	os.write(buildFormField(fieldName, fieldValue, charset)); 
                }
            }
        	// Closing delimiter "--boundary--" with CRLF, written even after an early stop.
        	os.write("--".getBytes());
        	os.write(multipartBoundary.getBytes());
        	os.write("--\r\n".getBytes());
    	} catch ( IOException ex ) {}
    	return new byte[0];
    }
    
    /**
     * Opcodes 14 and 15 are the same ones applyWidthProperty and applyHeightProperty send for CSS
     * width and height.
     */
    private void setImageSize(int width, int height) {
    	canvas.appendTagNoData(14, width);
    	canvas.appendTagNoData(15, height);
    }
    
    /**
     * -1 from the parser means no colour, so nothing is emitted.
     */
    private void applyColorProperty(MenuEntry entry, int opcode) {
    	int c = StyleSheetParser.getSingleColor(entry);
    	if ( c != -1 ) {
    		canvas.appendTagNoData(opcode, c);
    	}   	
    }
    
    /**
     * Like applyLengthProperty but for positions. keyCode 20 values go through
     * parseBackgroundPositionFloat and keyCode 42 values through parseFloatValue, both with kind
     * 1. Anything else tries em and then an absolute length, with kind 0 in both cases. Only the
     * absolute length is scaled by canvas.scaleX.
     */
    private void applyPositionProperty(MenuEntry entry, int opcode, int flag) {
    	if ( entry != null ) {
            float val = Float.MIN_VALUE;
            int pct = 0;
            if ( entry.keyCode == 20 ) {
                val = StyleSheetParser.parseBackgroundPositionFloat(entry);
                pct = 1;
            } else if ( entry.keyCode == 42 ) {
                val = StyleSheetParser.parseFloatValue(entry);
                pct = 1;
            } else {
                val =  StyleSheetParser.getEmFloat(entry, flag);
                if ( val == Float.MIN_VALUE ) {
                	val = StyleSheetParser.getLengthFloat(entry, flag);
                	if ( val != Float.MIN_VALUE ) {
                		val = canvas.scaleX(val);
                	}
                } 
            }
            if ( val != Float.MIN_VALUE ) {
		    	canvas.sendOpcode((int)val, pct, opcode);
            }
        } 
    }
    
    /**
     * Pushes exactly one entry on each of the three stacks, null when the part is absent. Ids get
     * a '#' prefix and classes a '.' prefix: tag "div", id "main", classes ["a","b"] push ["div"],
     * ["#main"] and [".a",".b"].
     */
    private void pushSelectors(String tag, String id, String[] classes) {
        StringBuffer buffer = new StringBuffer();
        if ( StringUtil.isEmpty(tag) ) {
            tagStack.push(null);
        } else {
            buffer.append(tag);
            String[] array = new String[1];
            array[0] = buffer.toString();
            buffer.setLength(0);
            tagStack.push(array);
        }
        if ( StringUtil.isEmpty(id) ) {
            idStack.push(null);
        } else {
            buffer.append('#');
            buffer.append(id);
            String[] array = new String[1];
            array[0] = buffer.toString();
            buffer.setLength(0);
            idStack.push(array);
        }
        if ( classes == null ) {
        	classStack.push(null);
        } else {
        	String[] array = new String[classes.length];
    		for ( int i = 0; i < classes.length; i++ ) {
    			buffer.append('.');
    			buffer.append(classes[i]);
    			array[i] = buffer.toString();
    			buffer.setLength(0);
        	}
    		classStack.push(array);
        }
        buffer.setLength(0);
    }
    
    private void applyRules(Hashtable table) {
    	StyleSheetParser.fillAllProperties(table, elements);
    }
    
    /**
     * True only for a non-empty label with keyCode 19 or 20; such font sizes are passed through
     * canvas.snapZoom instead of canvas.clampZoomY.
     */
    private boolean isNumericValue(MenuEntry entry) {
    	return (entry != null) ? (StringUtil.isNotEmpty(entry.label) ? ((entry.keyCode == 19) || (entry.keyCode == 20)) : false) : false;
    }

    /**
     * Routes a flushed text run by state, in this priority: style sheet, title, script (dropped),
     * option, textarea, then body text. An option or textarea keeps only the last run it received.
     * Body text gets the list bullet once per item, is copied to textBuffer inside a link, and is
     * preceded by size, style and optional strike, colour and background opcodes, so each run
     * carries its full state.
     */
    private void emitText(String sb) {
    	if ( StringUtil.isEmpty(sb) ) {
    		return;
    	}
    	if ( this.inStyle ) {
            parseStyleSheet(sb, baseUrl);
        } else if ( this.inTitle ) {
        	canvas.setTitleText(sb);
        	// The title reaches the listener only when this canvas is the window's current page
        	// and canvas flag 0 is not set.
        	if ( ( pageManager != null ) && ( pageManager.getListener() != null ) && sb != null ) {
 			   if ( ( canvas == pageManager.getCurrentPage() ) && !canvas.hasFlag(0) ) {
 			      pageManager.getListener().setPageTitle(sb);
 			   }
 		    }
        } else if ( this.inScript ) { 
        } else if ( this.inOption ) {
            optionText = sb;
        } else if ( this.inTextarea ) {
			textareaValue = sb; 
        } else {
            String displayText = sb;
            if ( inListItem && liPending ) {
                if ( bulletVisible ) {
                    // Ordered items get the counter with a dot and no space, for example "3.Item";
                    // unordered items get a middle-dot bullet surrounded by spaces.
                    if ( inOrderedList ) {
                        displayText = listIndex + "." + sb;
                    } else {
                        displayText = " " + "\u00b7" + " " + sb;
                    }
                }
                liPending = false;
            }
            if ( cachedBytes != null ) {
            	textBuffer.append(displayText);
            }
            canvas.appendTagNoData(1, fontSize);
            canvas.appendTagNoData(29, fontStyle);
            if ( strikeMode != -1 ) {
            	canvas.appendTagNoData(0, 3);
            }
            if ( fontColor != -1 ) {
            	canvas.appendTagNoData(2, fontColor);
            }
            if ( bgColor != -1 ) {
            	canvas.appendTagNoData(3, bgColor);
            }
            canvas.appendText(displayText.toCharArray());
            notifyUpdate();
        }
    }
    
    /**
     * Considers a finished link text as the focus target. It counts only when
     * StringUtil.matchesPrefix accepts it against the canvas's selected label, and its rank must
     * be at or below bestResultCode. The link chunk and anchor are then stored on both the load
     * context and the canvas.
     */
    private final void recordBestResult(String title) {   
    	if ( StringUtil.matchesPrefix(title, canvas.getSelectedLabel()) ) {
            int value = StringUtil.rank(title);
            if (value <= bestResultCode) {
            	bestResultCode = value;
                if (loadContext != null) { 
                	loadContext.focusBytes = cachedBytes;
                	loadContext.focusNode = canvas.anchor;
                	canvas.extraBytes = cachedBytes;
                	canvas.extraNode = canvas.anchor;
                }
            }
        }
    }
    
    // Returns true when the handler has already consumed the element's content.
    private boolean handleStartTag(String tagName) {
        // Tags that go through handleBlock or handleInlineFont return true because those handlers
        // already parse the children; br also returns true. Any other tag returns false, so
        // parseTokens parses its children and then calls handleEndTag. While canvas.flag is off,
        // or inside a script, every tag except script is left unhandled and returns false.
        boolean suppressUrlCheck = false;
        if ( canvas != null && !canvas.flag ) {
        } else if ( inScript && !"script".equals(tagName) ) {
        } else if ( "form".equals(tagName) ) {
            handleForm();
        } else if ( "input".equals(tagName) ) {
			handleInputTag();
            suppressUrlCheck = false;
        } else if ( "br".equals(tagName) ) {
        	handleBr();    	
        	xmlParser.lineBreak();
			suppressUrlCheck = true;
        } else if ( "a".equals(tagName) ) {
        	handleAnchor();
        	suppressUrlCheck = true;
        } else if ( "img".equals(tagName) ) {            
            handleImg();
            suppressUrlCheck = false;
        } else if ( "font".equals(tagName) ) {
        	handleFont();
        	suppressUrlCheck = true;
        } else if ( "select".equals(tagName) ) {
        	handleSelect();
            suppressUrlCheck = false;
        } else if ( "option".equals(tagName) ) {
        	handleOption();
            suppressUrlCheck = false;
        } else if ( "title".equals(tagName) ) {
			inTitle = true;
            suppressUrlCheck = false;
        } else if ( "style".equals(tagName) ) {
            inStyle = true;
            suppressUrlCheck = false;
        } else if ( "script".equals(tagName) ) {
            inScript = true;
            suppressUrlCheck = false;
        } else if ( "hr".equals(tagName) ) {
        	handleHr();
            suppressUrlCheck = false;
        } else if ( "big".equals(tagName) ) {
        	handleBig();
        	suppressUrlCheck = true;
        } else if ( "small".equals(tagName) ) {
        	handleSmall();
        	suppressUrlCheck = true;
    	} else if ( "em".equals(tagName) ) {
    		handleEmphasis();
    		suppressUrlCheck = true;
        } else if ( "b".equals(tagName) || "strong".equals(tagName) ) {
        	handleBold();
        	suppressUrlCheck = true;
        } else if ( "i".equals(tagName) || "italic".equals(tagName) || "em".equals(tagName) ) {
        	handleItalic(tagName);
        	suppressUrlCheck = true;
        } else if ( "u".equals(tagName) ) {
        	handleUnderline(tagName);
        	suppressUrlCheck = true;
        } else if ( "p".equals(tagName) ) {
        	handleParagraph();
        	suppressUrlCheck = true;
        } else if ( "div".equals(tagName) ) {
        	handleDiv();
        	suppressUrlCheck = true;
        } else if ( "span".equals(tagName) ) {
        	handleSpan();
        	suppressUrlCheck = true;
        } else if ( "base".equals(tagName) ) {
        	handleBase();
            suppressUrlCheck = false;
        } else if ( "meta".equals(tagName) ) {
        	handleMeta();
            suppressUrlCheck = false;
        } else if ( "textarea".equals(tagName) ) {
            handleTextareaStart();
            suppressUrlCheck = false;
        } else if ( "ucf".equals(tagName) ) {
        	handleUcf();
            suppressUrlCheck = false;
        } else if ( "h1".equals(tagName) || "h2".equals(tagName) || "h3".equals(tagName) ||
        			"h4".equals(tagName) || "h5".equals(tagName) || "h6".equals(tagName) ) {
            handleHeading(tagName);
            suppressUrlCheck = true;
        } else if ( "link".equals(tagName) ) {   
            handleLink();
            suppressUrlCheck = false;
        } else if ( "li".equals(tagName) ) {
            handleLi();
            suppressUrlCheck = false;
        } else if ( "ul".equals(tagName) || "ol".equals(tagName) ) {
        	handleListStart(tagName);
            suppressUrlCheck = false;
        } else if ( "table".equals(tagName) || "tr".equals(tagName) || "td".equals(tagName) || "th".equals(tagName) ) {
        	// tableOpen must be set before handleBlock runs, because handleBlock tests it after
        	// the children to patch the table node.
        	if ( "table".equals(tagName) ) {
				tableOpen = true;
			}
			handleBlock(tagName);
			suppressUrlCheck = true;
        } else if ( "body".equals(tagName) ) {
        	handleBody();
        	suppressUrlCheck = true;
        } else if ( "embed".equals(tagName) ) {
            handleEmbed();
            suppressUrlCheck = false;
        } else if ( "del".equals(tagName) ) {
        	handleDel();
        	suppressUrlCheck = true;
 		} else if ( "center".equals(tagName) ) {
			handleBlock(tagName);
            suppressUrlCheck = true;
        } else {
            suppressUrlCheck = false;
        }
        return suppressUrlCheck;
    }
    
    private void handleHeading(String tagName) {
    	handleBlock(tagName);
    }
    
    /**
     * Returns the absolute length in pixels, or 0 when the slot is absent or not a plain length.
     */
    private int getPixelLength(MenuEntry entry, int nFontSize) {
    	float val = StyleSheetParser.getLengthFloat(entry, fontSize);
    	return val == Float.MIN_VALUE ? 0 : (int)val;
    }
    
    /**
     * Builds one text part. For name "q" and value "hi" it gives the boundary line,
     * `Content-Disposition: form-data; name="q"`, a blank line, "hi" in the given charset, then
     * CRLF. The header lines use the platform default encoding.
     */
    private static byte[] buildFormField(String name, String value, String charset) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        StringBuffer buffer = new StringBuffer();
        buffer.append("--").append(HtmlRenderer.multipartBoundary).append("\r\n");
        buffer.append("Content-Disposition: form-data; name=\"").append(name).append("\"");
        bs.write(buffer.append("\r\n\r\n").toString().getBytes());
        bs.write(StringUtil.toBytesWithCharset(value, charset));
        bs.write("\r\n".getBytes());
        return bs.toByteArray();
    }

    /**
     * Only reached for tags whose start handler returned false. Tags styled through handleBlock or
     * handleInlineFont restore their state at the end of those handlers, so their branches here do
     * nothing. Inside a script, only the closing script tag has any effect.
     */
    private void handleEndTag(String tagName) {
        if ( !inScript || "script".equals(tagName) ) {
        	if ( "form".equals(tagName) ) {
				endForm();
            } else if ( "a".equals(tagName) ) {
            	endAnchor();
            } else if ( "font".equals(tagName) ) {
            	endFont();
            } else if ( "select".equals(tagName) ) {
            	endSelect();
            } else if ( "option".equals(tagName) ) {            
            	endOption();
            } else if ( "title".equals(tagName) ) {
            	inTitle = false;
            } else if ( "style".equals(tagName) ) {
                inStyle = false;
            } else if ( "script".equals(tagName) ) {
                inScript = false; 
            } else if ( "big".equals(tagName) || "small".equals(tagName) || "b".equals(tagName) || "strong".equals(tagName)
            		|| "i".equals(tagName) || "em".equals(tagName) || "u".equals(tagName) ) {
            } else if ( "p".equals(tagName) ) {
            	endParagraph();
            } else if ( "div".equals(tagName) || "span".equals(tagName) ) {
			} else if ( "textarea".equals(tagName) ) {
				handleTextareaEnd();
            } else if ( "h1".equals(tagName) || "h2".equals(tagName) || "h3".equals(tagName) ||
            			"h4".equals(tagName) || "h5".equals(tagName) || "h6".equals(tagName) ) {
            	endHeading();
            } else if ( "li".equals(tagName) ) {
            	endLi();
            } else if ( "ul".equals(tagName) || "ol".equals(tagName) ) {
            	endList();
            }
        }
    }
    
    private void handleBold() {
    	handleInlineFont("b");
    }
    
    private void endBold() {
    }
    
    private void handleItalic(String tagName) {
    	handleInlineFont(tagName);
    }
    
    private void handleUnderline(String tagName) {
    	handleInlineFont(tagName);
    }
    
    private void handleParagraph() {
    	handleBlock("p");
    }
    
    private void endParagraph() {	
    }
    
    private void handleDiv() {
    	handleBlock("div");
    }
    
    private void handleSpan() {
    	handleInlineFont("span");
    }
    
    /**
     * Hands a ucf element's type and value to inputHandler after sending the current size and
     * colour; without a type attribute nothing happens.
     */
    private void handleUcf() {
    	String type = null;
        String value = null;
        String name;
        int numAttribute = xmlParser.getAttributeCount();
        for ( int i = 0; i < numAttribute; ++i ) {
            name = xmlParser.getAttributeName(i);
            String attrValue = xmlParser.getAttributeValue(i);
            if ( "type".equals(name) ) {
                type = attrValue;
            }
            if ( "value".equals(name) ) {
                value = attrValue;
            }
        } 
        if (type != null) {
            canvas.appendTagNoData(1, fontSize);
            if ( fontColor != -1 ) {
            	canvas.appendTagNoData(2, fontColor);
            }
            inputHandler.setEntry(type, value);
            canvas.clearBuffer();
        }
    }

    /**
     * Records the name, and marks that text up to the end tag is the field's value; emitText
     * stores that text in textareaValue.
     */
    private final void handleTextareaStart() {
    	String name = null;
        int numAttribute = xmlParser.getAttributeCount();
        for ( int i = 0; i < numAttribute; ++i ) {
            String attrName = xmlParser.getAttributeName(i);
            String attrValue = xmlParser.getAttributeValue(i);
            if ( "name".equals(attrName) ) {
                name = attrValue;
            }
        }
        inTextarea = true;
        textareaName = name;
    }
    
    /**
     * Adds the multi-line field to the open form with the collected name and text, then clears the
     * textarea state, so a textarea with no text gets a null value.
     */
    private final void handleTextareaEnd() {
    	if ( inTextarea ) {   
    	}
        canvas.addFontItem(formId, textareaName, null, textareaValue, fontSize, fontStyle, 3, 1024, -1, 2, 1, false, false, false, false);
        inTextarea = false;
		textareaValue = null;
		textareaName = null;
    }
    
    private void parseBgColor() {				
        String strbgColor = null;
		int numAttribute = xmlParser.getAttributeCount();
        for ( int i = 0; i < numAttribute; ++i ) {
            String attrName = xmlParser.getAttributeName(i);
            String attrValue = xmlParser.getAttributeValue(i);
            if ( "bgcolor".equals(attrName) ) {
                strbgColor = attrValue;
            }
        }		
        if ((strbgColor != null) && (strbgColor.length() > 0) && (strbgColor.charAt(0) == '#')) {
            StringUtil.parseInt("0x" + strbgColor.substring(1, strbgColor.length()));
        }
    }
    
    private void checkFlag() {
        if ( !StringUtil.hasFlag(flags, 1) ) {
        } 
    }

    /**
     * Applies MobileOptimized for every meta tag. A refresh header is passed to parseRefresh. A
     * content-type header switches the parser's encoding only when none is set yet and the
     * declared charset (the second field from StringUtil.splitPair) is gb2312 or gbk in any case.
     * An unsupported encoding is ignored.
     */
    private void handleMeta() {
    	String content = null;
        String httpEquiv = null;
        String name = null;
        int numAttribute = xmlParser.getAttributeCount();
        for (int i = 0; i < numAttribute; ++i) {
            String attrName = xmlParser.getAttributeName(i);
            String attrValue = xmlParser.getAttributeValue(i);
            if ("http-equiv".equals(attrName)) {
                httpEquiv = attrValue;
            } else if( "content".equals(attrName) ) {
				content = attrValue;
            } else if("name".equals(attrName) ) {
                name = attrValue;
            }
        }
        applyMobileOptimized(content, name);
        if ( StringUtil.isNotEmpty(httpEquiv) && "refresh".equals(httpEquiv.toLowerCase()) ) {
        	parseRefresh(httpEquiv, content);
        } else if ( StringUtil.isNotEmpty(httpEquiv) && "content-type".equals(httpEquiv.toLowerCase()) ) {
        	if ( content != null && StringUtil.isEmpty(xmlParser.encoding) ) {
        		String[] fields = StringUtil.splitPair(content);
        		if ( !StringUtil.isEmpty(fields[1]) ) {
                	if ( ("gb2312".equals(fields[1].toLowerCase())) || ("gbk".equals(fields[1].toLowerCase())) ) {
                		try {
                			xmlParser.setEncodingOf(xmlParser.encodingAttr, fields[1]);
                		} catch (UnsupportedEncodingException ex) {
                		}
                	}
        		}
        	}
        }
    }

    /**
     * The last href attribute wins; a null or empty value resets the base to "".
     */
    private void handleBase() {
        String attrValue;
        String attrName;
        int numAttribute = xmlParser.getAttributeCount();
        for (int i = 0; i < numAttribute; ++i) {
            attrName = xmlParser.getAttributeName(i);
            attrValue = xmlParser.getAttributeValue(i);
            if ("href".equals(attrName)) {
                baseHref = attrValue == null || attrValue.length() == 0 ? "" : attrValue;
            }
        }
    }

    private void endTitle() {
    }

    private void handleBig() {
		handleInlineFont("big");
 	}

    private void endBig() {
    }

    private void handleSmall() {
		handleInlineFont("small");
    }
    
    private void handleEmphasis() {
		handleInlineFont("em");
    }
    
    private void endEmphasis() {
    }

    /**
     * Undoes one pushSelectors call, so stack depth keeps matching element nesting.
     */
    private void resetAfterElement() {
        popTag();
        popClass();
        popId();
    }
    
    /**
     * Builds a plugin for an embed element. Attributes are forwarded with src resolved against
     * baseUrl, and the element's width and height are dropped. Width is replaced by the canvas
     * view width rounded down to even (241 becomes 240), and height by the view height. A plugin
     * is only created when src is non-empty. It sits in its own canvas node after opcode 8 with
     * value 4, the same alignment value handleBlock uses for centring, and is then handed to the
     * listener.
     */
    private void handleEmbed(){ 
    	Vector attrNames = new Vector();
    	Vector attrValues = new Vector();
        String src = "";
        String type = "";
        int numAttribute = xmlParser.getAttributeCount();
        for ( int i = 0;i < numAttribute; ++i ) {
            String attrName = xmlParser.getAttributeName(i);
            String attrValue = xmlParser.getAttributeValue(i);
            if ( "src".equals(attrName) ) {
                src = UrlCodec.resolve(baseUrl , attrValue);
                attrValue = src;
            } else if ( "width".equals(attrName) ) {
            	String widthText = "" + parseLength(attrValue, canvas.viewWidth);
            	continue;
            } else if ( "height".equals(attrName) ) {
            	String heightText = "" + parseLength(attrValue, canvas.baseHeight);
            	continue;
            } else if ( "type".equals(attrName) ) {
            	type = attrValue;
            }
            attrNames.add(attrName);
            attrValues.add(attrValue);
        }
        short viewWidth = canvas.viewWidth;
        short height = canvas.viewHeight;
        int width = viewWidth / 2 * 2;
        attrNames.add("width");
        attrValues.add("" + width);
        attrNames.add("height");
        attrValues.add("" + (int)height);
        if ( StringUtil.isNotEmpty(src) ) {
        	canvas.appendTagNoData(8, 4);
        	canvas.pushStartNode();
        	Plugin plugin = canvas.createPlugin(type, src, width, height, attrNames, attrValues);
        	canvas.popNode();
        	pageManager.getListener().attachPlugin(plugin);
        }      
    }

    private void handleDel() {
    	handleInlineFont("del");
    }
    
    private void endDel() {
    }
    
    /**
     * Run before each applyStyles, so an element never inherits another element's slots.
     */
    private void clearElements() {
    	for ( int i = 0; i < elements.length; i++ ) {
        	elements[i] = null;
        }
    }
    
    /**
     * Each getter below decodes one fixed slot through StyleSheetParser; callers treat -1 from the
     * int getters as absent.
     */
    private String getBackgroundImage() {
        return StyleSheetParser.getUri(elements[0]);
    }
    
    private int getFontWeight() {
    	return StyleSheetParser.getFontWeightValue(elements[27]);
    }
    
    private int getFontStyleValue() {
        return StyleSheetParser.getFontStyleValue(elements[39]);
    }
    
    private int getTextDecoration() {
        return StyleSheetParser.getTextDecorationValue(elements[28]);
    }
    
    private int getTextAlign() {
    	return StyleSheetParser.getTextAlignValue(elements[30]);
    }
    
    private int getVerticalAlign() {
        return StyleSheetParser.getVerticalAlignValue(elements[29]);
    }

    private int getBackgroundRepeat() {
    	return StyleSheetParser.getBackgroundRepeatValue(elements[2]);
    }
    
    private int getLeftValue() {
    	return StyleSheetParser.getBackgroundPositionValue(elements[4]);
    }
    
    private int getRightValue() {
    	return StyleSheetParser.getBackgroundPositionValue(elements[5]);
    }
     
    private int getUcBorderStyle() {
    	return StyleSheetParser.getUcPopValue(elements[35]);
    }

    /**
     * Border style slots 10 to 13 map to opcodes 42 to 45; applyPositionedLayout resets the same
     * four opcodes to 0.
     */
    private void applyBorderStyles() {
    	applyBorderStyle(elements[10], 42);
		applyBorderStyle(elements[13], 44);
		applyBorderStyle(elements[12], 45);
		applyBorderStyle(elements[11], 43);
    }
    
    /**
     * Border colour slots 14 to 17 map to opcodes 16 to 19, with the same side pairing as
     * applyBorderStyles.
     */
    private void applyBorderColors() {		
		applyColorProperty(elements[14], 16);
		applyColorProperty(elements[17], 19);
		applyColorProperty(elements[16], 18);
		applyColorProperty(elements[15], 17);
	}
    
    /**
     * Alignment is inherited: even when this element has no text-align slot, a textAlign already
     * set by an ancestor, such as 4 from a centre tag, is sent again with opcode 8. Vertical
     * alignment is sent only when this element's slot decodes to a value.
     */
    private void applySizeAndAlign() {    	
    	if ( (elements[30] != null) || (textAlign != -1) ) {
            int tmpValue = getTextAlign();
            if ( tmpValue != -1 ) {
            	textAlign = tmpValue;
            }
            if ( textAlign != -1 ) {
            	canvas.appendTagNoData(8, textAlign);
            }
        }
        if ( (elements[29] != null) ) {
            int tmpValue = getVerticalAlign();
            if ( tmpValue != -1 ) {
            	spacingMode = tmpValue;
            	canvas.appendTagNoData(7, spacingMode);
            }
        }
    }
    
    /**
     * When slot 35 decodes to a value, sends opcode 26 with it, then a fixed set of scroll, page
     * and mark settings and zero borders. It returns true so applyStyleProperties skips margins,
     * padding and border widths and styles.
     */
    private boolean applyPositionedLayout() {
    	boolean handled = false;
    	if ( elements[35] != null ) {
            int position = getUcBorderStyle();
            if ( position != -1 ) {
            	canvas.appendTagNoData(26, position);
            	canvas.sendScrollA(6);
            	canvas.sendScrollD(4);
            	canvas.sendScrollC(8);
            	canvas.sendScrollB(4);
            	canvas.sendScrollE(11);
            	canvas.sendPageEnd(5);
            	canvas.sendSaveMark(5);
            	canvas.sendLoadMark(5);
            	canvas.sendPageStart(1);
            	canvas.sendMoveLeft(1);
            	canvas.sendMoveDown(1);
            	canvas.sendMoveUp(1);
            	canvas.appendTagNoData(42, 0);
            	canvas.appendTagNoData(43, 0);
            	canvas.appendTagNoData(45, 0);
            	canvas.appendTagNoData(44, 0);
            	handled = true;
            }
        } 
    	return handled;
    }
    
    /**
     * Raises small body text by a scale ratio. If the medium size were 16, with fontSize 10 and
     * minZoom 1.2: the scaled size 12 is still below 16, so the ratio is 16 / 12 × 1.2 = 1.6. If
     * the scaled size reaches medium, the ratio is medium / fontSize. Text already at medium or
     * above keeps the existing ratio. maxZoom takes the ratio, and fontSize passes through
     * canvas.clampZoomY before being sent.
     */
    private void handleBodyScale() {
    	if ( fontSize < TextMeasurer.TEXT_SIZE_MEDIUM ) {
    		int scaledSize = (int)(fontSize * canvas.minZoom);
    		canvas.scaleRatio = canvas.minZoom;
    		if ( scaledSize < TextMeasurer.TEXT_SIZE_MEDIUM ) {
    			canvas.scaleRatio = (float)TextMeasurer.TEXT_SIZE_MEDIUM / scaledSize * canvas.minZoom;
    		} else {
    			canvas.scaleRatio = (float)TextMeasurer.TEXT_SIZE_MEDIUM / fontSize;
    		}
    	}
    	canvas.maxZoom = canvas.scaleRatio;
    	fontSize = (int)canvas.clampZoomY(fontSize);
    	canvas.appendTagNoData(1, fontSize);
    }
    
    /**
     * Sends the background colour. A background image is handled only in text mode or when
     * AppConfig.imageMode is non-zero: its URL is registered in the decoder cache, the returned
     * code is sent with opcode 4, and the image is fetched only outside text mode. Repeat and
     * position follow in the same case.
     */
    private void applyBlockStyles(int fontSize) { 
    	if ( elements[1] != null ) {
            int bgValue = getColorProperty(1);
            if ( bgValue != -1 ) {
            	canvas.appendTagNoData(3, bgValue);
            }
        }
        boolean isOnTextMode = canvas.isModeTwoFlag4();
		if ( ( isOnTextMode ) || ( AppConfig.imageMode != 0 ) ) {
			if ( elements[0] != null ) {
                String href = getBackgroundImage();
                if ( StringUtil.isNotEmpty(href) ) {
                    String base = baseUrl;
                    href = UrlCodec.resolve(base, href);
                    int code = canvas.decoder.addCacheEntry(StringUtil.toBytes(href), null);
                    canvas.appendTagNoData(4, code);
				    if ( !isOnTextMode ) {
				        loadResource(href, 1);
					}
                }
            }
            if ( elements[2] != null ) {
                int repeatValue = getBackgroundRepeat();
                if (repeatValue != -1) {
                	canvas.appendTagNoData(5, repeatValue);
                }
            }
            applyBackgroundPosition( fontSize );
		}
    }
    
    private void applyIdSelector(String sb) {
    	applySelector("#" + sb);
    }
    
    private void applyTagSelector(String tagName) {
    	applySelector(tagName);
    }
    
    private void applyClassSelector(String clsName) {
    	applySelector("." + clsName);
    }
    
    private void applySelector(String selector) {
    	StyleSheetParser.fillStyle(selector, styleTable, elements);
    }
    
    // Maps the HTML font size 1..7 onto the small..large text size range.
    private int fontSizeFromIndex(int value) {
    	// A size of 7 gives TEXT_SIZE_LARGE, a size of 3 gives TEXT_SIZE_SMALL plus three sevenths
    	// of the range, and values below 1 are treated as 1.
    	if ( value < 1 ) {
            value = 1;
        } else if ( value > 7 ) {
            return value;
        }
        return (int)((value/7.0f) * (TextMeasurer.TEXT_SIZE_LARGE - TextMeasurer.TEXT_SIZE_SMALL) + TextMeasurer.TEXT_SIZE_SMALL); 
    }
    
    private int getColorProperty(int index) {
    	return StyleSheetParser.getSingleColor(elements[index]);
    }
    
    private int getDisplayNone(int index) {
    	return StyleSheetParser.getNoneFlag(elements[index]);
    }
    
    private int getListStyleNone(int index) {
    	return StyleSheetParser.getNoneFlag2(elements[index]);
    }
    
	/**
	 * The first call builds the parser with the load context's charset, checks for the
	 * start-document event and steps past it; each call then continues with parseTokens. Any
	 * Throwable marks the load as not parsed successfully, and only encoding errors are passed on,
	 * as a new UnsupportedEncodingException.
	 */
	private void parseStream(InputStream in) throws UnsupportedEncodingException {
        try {
            	if ( xmlParser == null ) {
            	   xmlParser = new XmlParser(true,0);
            	   String encoding = loadContext == null ? null : loadContext.charset;
                   xmlParser.setInput(in, encoding);
                   xmlParser.require(0, null, null);
                   xmlParser.nextToken();
            	}
        	    parseTokens();
        } catch (Throwable e) {
        	if (loadContext != null) {
    	        loadContext.parseSucceeded = false;
    	    }
        	if ( e instanceof UnsupportedEncodingException ) { 
        		throw new UnsupportedEncodingException();
        	} 
        }
    }
	
	/**
	 * Applies each matched rule table in list order, so later tables are filled into elements
	 * after earlier ones.
	 */
	private void applyRuleSet(Vector ruleSets, boolean applyLayoutContent) {
		if (ruleSets != null) {
            if (ruleSets.size() > 0) {
                int numSets = ruleSets.size();
                for (int k = 0; k < numSets; ++k) {
                    Hashtable rules = (Hashtable)ruleSets.elementAt(k);
                    applyRules(rules);
                }
            }
        }
	}
    
	private void clearPending(int index) {
	}

    private void handleBody() {
        handleBlock("body");
    }
    
    private void endBody() {
    }

    /**
     * Moves CSS font values into the inherited fields. Colour comes from slot 31. Size comes from
     * slot 26, resolved against the current fontSize, and is zoom-adjusted unless it is an em
     * value, equals the current size or sets pctRef to 42. A font-style value of 0 clears
     * fontStyle; any other value is OR-ed in. Any decoded weight sets the bold bit without
     * clearing it. A decoded text decoration replaces strikeMode.
     */
    private void applyFontProperties() {
        if ( elements[31] != null ) {
            int tmpColor = getColorProperty(31);
            if (tmpColor != -1) {
            	fontColor = tmpColor;
            }
        }
        int[] pctRef = {-1};
        float val = StyleSheetParser.getLengthValue(elements[26], fontSize, pctRef);
        if ( val != Float.MIN_VALUE ) {
            if ( ( !isEmLength(elements[26]) ) && ( ( int )val != fontSize ) && ( pctRef[0] != 42 ) ) {
                if ( isNumericValue(elements[26]) ) {
                    val = canvas.snapZoom(val);
                } else {
                    val = canvas.clampZoomY(val);
                }
            }
            fontSize = (int)val;
            canvas.appendTagNoData(1, fontSize);
        }
        if ( elements[39] != null ) {
        	int prop = getFontStyleValue();
            if ( prop != -1 ) {
                if (prop == 0) {
                    fontStyle = 0;
                } else {
                	fontStyle |= prop;
                }
            }
        }
        if ( ( elements[27] != null ) && ( getFontWeight() != -1 ) ) {
            fontStyle |= 1;
        }
        if ( elements[28] != null ) {
        	int prop = getTextDecoration();
            if ( prop != -1) {
                strikeMode = prop;
            }
        }
    }

    /**
     * Styles an ad entry like a link: applies the "a" rules and sends colour, size and style
     * straight to the canvas without changing fontColor, fontSize or fontStyle, so text after the
     * ad keeps the surrounding style.
     */
    private void handleUcDwStart() {
    	applyStyles("a", null, null, null);
    	if ( elements[31] != null ) {
    		int color = getColorProperty(31);
    		if ( color != -1 ) {
    			canvas.appendTagNoData(2, color);
    		}
    	}
    	int[] pctRef = {-1};
    	float val = StyleSheetParser.getLengthValue(elements[26], fontSize, pctRef);
    	if ( val != Float.MIN_VALUE ) {
    		if ( !isEmLength(elements[26]) && (int)val != fontSize ) {
    			if ( isNumericValue(elements[26]) ) {
    				val = canvas.snapZoom(val);
    			} else {
    				val = canvas.clampZoomY(val);
    			}
    		}
    	} else {
    		val = fontSize;
    	}
    	canvas.appendTagNoData(1, (int)val);
    	int style = elements[27] != null && getFontWeight() != -1 ? fontStyle | 1 : fontStyle;
    	canvas.appendTagNoData(29, style);
    }

    private void popTag() {
    	if ( !tagStack.empty() ) {
    		tagStack.pop();
    	}
    }

    private void popId() {
    	if ( !idStack.empty() ) {
    		idStack.pop();
    	}
    }

    private void popClass() {
    	if ( !classStack.empty() ) {
    		classStack.pop();
    	}
    }

    /**
     * Line height uses opcode 25, the only opcode for which applyLengthProperty tries a multiplier
     * value.
     */
    private void applyLineHeight(int fontSize) {
    	applyLengthProperty(elements[34], 25, fontSize); 
    }
    
    /**
     * Margin slots 18 to 21 map to opcodes 30 to 33 (18 to 30, 21 to 32, 20 to 33, 19 to 31); the
     * padding and border-width groups below follow the same side pattern.
     */
    private void applyMarginGroup(int fontSize) {
    	applyLengthProperty(elements[18], 30, fontSize);
		applyLengthProperty(elements[21], 32, fontSize);
		applyLengthProperty(elements[20], 33, fontSize);
		applyLengthProperty(elements[19], 31, fontSize);
    }
    
    private void applyPaddingGroup(int fontSize) {
    	applyLengthProperty(elements[22], 34, fontSize);
		applyLengthProperty(elements[25], 36, fontSize);
		applyLengthProperty(elements[24], 37, fontSize);
		applyLengthProperty(elements[23], 35, fontSize);
    }
    
    private void applyBorderWidths(int fontSize) {
    	applyLengthProperty(elements[6], 38, fontSize);
		applyLengthProperty(elements[9], 40, fontSize);
		applyLengthProperty(elements[8], 41, fontSize);
		applyLengthProperty(elements[7], 39, fontSize);
    }
    
    /**
     * When only the first position value is set, the second is sent as 50 with unit kind 1.
     */
    private void applyBackgroundPosition(int fontSize) {
    	applyPositionProperty(elements[4], 6, fontSize);
    	if ( ( elements[4] != null ) && ( elements[5] == null ) ) {
    	   canvas.sendOpcode(50, 1, 27);  
    	} else {
    	   applyPositionProperty(elements[5], 27, fontSize);
    	}
    }   
    
    private int getWidthValue(int fontSize) {
    	return getPixelLength(elements[32], fontSize);
    }
    
    private int getHeightValue(int fontSize) {
        return getPixelLength(elements[33], fontSize);
    }
    
    private void applyWidthProperty(int fontSize) {
    	applyLengthProperty(elements[32], 14, fontSize);
    }
    
    private void applyHeightProperty(int fontSize) {
    	applyLengthProperty(elements[33], 15, fontSize);
    }
    
    /**
     * Box properties apply unless positioned layout took over; colours, width and height always
     * apply. When slots 19 and 21 are both keyCode 20 with the label "auto", opcode 28 with value
     * 4 is added.
     */
    private void applyStyleProperties(int fontSize) {
		if ( !applyPositionedLayout() ) {
			applyMarginGroup(fontSize);
    		applyPaddingGroup(fontSize);
    		applyBorderWidths(fontSize);
    		applyBorderStyles();		
		}
		applyBorderColors();
		applyWidthProperty(fontSize);
		applyHeightProperty(fontSize);
		if ( ( elements[19] != null ) && ( elements[21] != null ) ) {
            MenuEntry top = elements[19];
            MenuEntry bottom = elements[21];
            if ( ( top.keyCode == 20 ) && ( bottom.keyCode == 20 ) ) {
                if ( "auto".equals(top.label) && "auto".equals(bottom.label) ) {
                	canvas.appendTagNoData(28, 4);
                }
            }
        }
    }
    
    /**
     * Returns pixels: "50%" of 300 gives 150, "20px" and "20" give 20, and anything else gives 0.
     * A bare "%" matches the pattern, but parsing the empty number throws and also gives 0.
     */
    private int parseLength(String s, int length) {
        int result = 0;
        try {
            if (s.matches("\\d*%")) {
                result = Integer.parseInt(s.replace("%", ""));                    
                result = result* length / 100;
            } else if (s.matches("\\d*px")) {
                result = Integer.parseInt(s.replace("px", ""));
            } else if (s.matches("\\d*")) {
                result = Integer.parseInt(s);
            } else {
            	result = 0;
            }
        } catch ( Exception e ){
        }
        return result;
    }
    
    private boolean loadResource(String url, int kind) {
        boolean val = false;
        if ( StringUtil.isEmpty(url) ) { 
            val = false;
        } else if ( ( kind == 1 ) && ( AppConfig.imageMode == 0 ) ) {
            val = false;
        } else {
        	if ( resourceLoader == null ) {
        		resourceLoader = new Bookmarks(canvas);
        		resourceLoader.start();
        	}
        	if ( ( ( kind == 2 ) | ( kind ==3 ) ) && resourceLoader.owner == null ) {
        		resourceLoader.owner = this;
        	}            
        	switch ( kind ) {
        		case 2:
        			url = "ext:css:" + url;
        			break;
        		case 3:
        			url = "ucad://" + url;
        			break;
        		case 1:
        			loadContext.imageLoader = resourceLoader;
        		default:
        			break;
        	}
            val = resourceLoader.enqueue(url, ( kind == 2 ) | ( kind == 3 ) ? true : val);
        }
        return val;
    }
 
   	/**
   	 * An empty element has no children, so the parser only steps past it; otherwise the children
   	 * are parsed until their parent's end tag, which is left for the caller.
   	 */
   	private void processNode() {
        if ( xmlParser.isEmptyElementTag() ) {
            xmlParser.nextToken();
        } else {
            xmlParser.nextToken();
            parseTokens();
        }
    }
    
    /**
     * Parses one level of content. Event 1 ends the whole document, event 2 handles a nested
     * element, event 3 ends this level, event 998 is skipped, and other events collect or route
     * their text. The loop ends on this level's end tag, the document end, stop(), or the load no
     * longer running. An OutOfMemoryError calls pageHost.isWithinLimit and parsing continues.
     */
    private void parseTokens() {
    	boolean breakFromTag = false; 
    	StringBuffer sb = this.pendingText;
    	sb.setLength(0);
        do {
            try {
                if ( loadContext != null && !loadContext.isRunning() ) {
                    return;
                }
                
                int eventType = xmlParser.getEventType();
                switch ( eventType ) {
                    case 1:
                    	breakFromTag = true;
                    	finished = true;
                    	breakFromTag = true;
                        break;
                    case 2:
				         // Pending text is flushed before handling the tag so it keeps its place
				         // ahead of the element's content.
				         if ( ( sb != null ) && ( sb.length() > 0 ) ) {
				        	 emitText(sb.toString());
				        	 sb.setLength(0);
				         }
				         String tagName = xmlParser.getName().toLowerCase();
				         if ( !handleStartTag(tagName) ) {
				        	 processNode(); 
				        	 handleEndTag(tagName);
				         }
				         // After the element the parser must be on its end tag (event 3); require
				         // checks this and nextToken steps past it. This is skipped once parsing
				         // has finished.
				         if ( !finished ) {
				        	 xmlParser.require(3, "", null);
				        	 xmlParser.nextToken();
				         }
                         break;
                    case 3:
				        if ( ( sb != null ) && ( sb.length() > 0 ) ) {
				        	emitText(sb.toString());
				        	sb.setLength(0);
				        }
                    	breakFromTag = true;
				    	break;
                    case 998:
                    	xmlParser.nextToken();
                        break;
                    default:
                        String text = xmlParser.getText();
                        if ( ( text != null ) && ( text.length() > 0 ) ) {
	                        // Event 4 text and named event 6 text join pending text, event 9 text
	                        // goes to handleComment, and event 5 text is kept only inside a style
	                        // element.
	                        if ( ( eventType == 4 ) || ( ( eventType == 6 ) && ( xmlParser.getName() != null ) ) ) {
	                      	    if ( sb == null ) {
	                             sb = new StringBuffer();
	                       	    } 
	                      	    sb.append(text);
	                        } else if ( eventType == 9 ) {
	                        	handleComment(text);
	                        } else if ( inStyle && ( eventType == 5 ) ) {
	                        	if ( sb == null ) {
	                              sb = new StringBuffer();
	                            }
	                            sb.append(text);
	                        } 
	                    } 
						xmlParser.nextToken();
                        break;
              }
            } catch (OutOfMemoryError e) {
            	if (pageHost != null) {
            		pageHost.isWithinLimit();
            	}
            } 
        } while ( !breakFromTag && !finished );
    }
    
    private final void flushResultBuffer() {
    	if ( textBuffer.length() > 0 ) {
    		recordBestResult(textBuffer.toString());
    		textBuffer.setLength(0);
    	}
    }
    
    /**
     * Asks the listener to clear its frames after new content, unless the load is paused or there
     * is no listener.
     */
    private void notifyUpdate() {
        if ( ( loadContext == null || !loadContext.isPaused() ) && 
        		pageManager.getListener() != null ) {
        	pageManager.getListener().clearFrames();
        }
    }
    
    private void endHeading() {
    }

    private void handleBr() {
        canvas.pushSeparator();
    }

    private void handleHr() {
    	String cls = null;
    	String id = null;
    	int numAttribute = xmlParser.getAttributeCount();
    	for ( int i = 0; i < numAttribute; ++i ) {
    		String attrName = xmlParser.getAttributeName(i);
    		String attrValue = xmlParser.getAttributeValue(i);
    		if ( "id".equals(attrName) ) {
    			id = attrValue;
    		} else if ( "class".equals(attrName) ) {
    			cls = attrValue;
    		}
    	}
    	if ( id != null && StyleSheetParser.findRule("#" + id, styleTable, 1) != -1 ) {
    	}
    	if ( cls != null && StyleSheetParser.findClassRule(cls, styleTable, 1) != -1 ) {
    	}
    	canvas.sendRefresh(1);
    }

    /**
     * Sets option mode so the following text becomes optionText; the value attribute and the
     * presence of selected are stored until endOption.
     */
    private void handleOption() {
    	boolean selected = false;
    	inOption = true;
    	int numAttribute = xmlParser.getAttributeCount();
    	String value = null;
    	for ( int i = 0; i < numAttribute; ++i ) {
    		String attrName = xmlParser.getAttributeName(i);
    		String attrValue = xmlParser.getAttributeValue(i);
    		if ( "value".equals(attrName) ) {
    			value = attrValue;
    		} else if ( "selected".equals(attrName) ) {
    			selected = true;
    		}
    	}
    	optionValue = value;
    	optionSelected = selected;
    }

    /**
     * Adds the finished option to the list and to the canvas under the current form. A missing
     * value falls back to the text and then to "", so a plain option reading Red gets the value
     * "Red".
     */
    private void endOption() {
    	if ( selectOptions == null ) {
    		selectOptions = new Vector();
    	}
    	if ( optionValue == null ) {
    		optionValue = optionText;
    		if ( optionValue == null ) {
    			optionValue = "";
    		}
    	}
    	Object[] option = {optionText, StringUtil.toBytes(optionValue), new Boolean(optionSelected)};
    	selectOptions.addElement(option);
    	canvas.addFlagRecord(formId, StringUtil.toBytes(optionText), StringUtil.toBytes(optionValue), null, false, false, false, optionSelected);
    	inOption = false;
    	optionValue = null;
    	optionText = null;
    }

    /**
     * Adds a select control sized from its own styles. A multiple attribute with no value counts
     * as true, and otherwise only "true" or "multiple" in any case does. Font size and style are
     * changed only while the control is measured and are restored afterwards. Item height is line
     * spacing plus 4.
     */
    private void handleSelect() {
    	int numAttribute = xmlParser.getAttributeCount();
    	optionsPending = true;
    	String[] clsAry = null;
    	boolean multiple = false;
    	String name = "";
    	for ( int i = 0; i < numAttribute; ++i ) {
    		String attrName = xmlParser.getAttributeName(i);
    		if ( "name".equals(attrName) ) {
    			name = xmlParser.getAttributeValue(i);
    		} else if ( "multiple".equals(attrName) ) {
    			String attrValue = xmlParser.getAttributeValue(i);
    			if ( attrValue != null ) {
    				String lower = attrValue.toLowerCase();
    				multiple = "true".equals(lower) || "multiple".equals(lower);
    			} else {
    				multiple = true;
    			}
    		} else if ( "class".equals(attrName) ) {
    			String attrValue = xmlParser.getAttributeValue(i);
    			if ( StringUtil.isNotEmpty(attrValue) ) {
    				if ( attrValue.indexOf(' ') == -1 ) {
    					clsAry = new String[]{attrValue};
    				} else {
    					clsAry = StringUtil.split(attrValue, " ");
    				}
    			}
    		}
    	}
    	String selectName = name == null ? "" : name;
    	selectMultiple = multiple;
    	int saveFontSize = fontSize;
    	int saveFontStyle = fontStyle;
    	applyStyles("select", clsAry, null, null);
    	applyFontProperties();
    	canvas.appendTagNoData(1, fontSize);
    	canvas.appendTagNoData(29, fontStyle);
    	TextMeasurer info = TextMetricsCache.getMetrics(fontStyle, fontSize);
    	int itemHeight = info.getLineSpacing() + 4;
    	// minimum width: four wide (CJK) characters
    	int minWidth = info.charWidth('\u56fd') << 2;
    	int styleW = getWidthValue(fontSize);
    	// A CSS width wins only when positive and wider than the minimum. With a character width
    	// of 12 the minimum is 48: width 100 gives 100, width 30 gives 48.
    	int itemWidth = styleW <= 0 ? minWidth : Math.max(minWidth, styleW);
    	canvas.addSelect(formId, selectName, null, fontSize, false, false, false, selectMultiple, itemWidth, itemHeight);
    	fontSize = saveFontSize;
    	fontStyle = saveFontStyle;
    }

    /**
     * Only the first call after handleSelect flushes the canvas marks for the form and drops the
     * option list.
     */
    private void endSelect() {
    	if ( optionsPending ) {
    		optionsPending = false;
    		selectOptions = null;
    		canvas.flushMarks(formId);
    	}
    }

    private void handleFont() {
    	handleInlineFont("font");
    }

    private void endFont() {
    }

    /**
     * Adds an image element. Without attributes or without a src nothing is emitted. Width and
     * height are sent only when both are positive. A noselect image, or one inside a link, is
     * added plainly; any other image is wrapped in its own "img" link. Fetching is skipped in text
     * mode, when imageMode is 0, and for "ext:" URLs.
     */
    private void handleImg() {
    	int numAttribute = xmlParser.getAttributeCount();
    	if ( numAttribute <= 0 ) {
    		return;
    	}
    	String src = "";
    	int height = 0;
    	String id = null;
    	boolean noSelect = false;
    	String alt = "";
    	String rawSrc = null;
    	int width = 0;
    	for ( int i = 0; i < numAttribute; ++i ) {
    		String attrName = xmlParser.getAttributeName(i);
    		if ( "src".equals(attrName) ) {
    			if ( baseHref != null && baseHref.length() > 0 ) {
    				String base = baseUrl;
    				if ( !baseHref.startsWith("http://") ) {
    					int slash = base.lastIndexOf('/');
    					if ( slash > 0 ) {
    						base = base.substring(0, slash + 1) + baseHref + base.substring(slash + 1, base.length());
    					}
    				} else {
    					base = baseHref;
    				}
    				rawSrc = xmlParser.getAttributeValue(i);
    				src = UrlCodec.resolve(base, rawSrc);
    			} else {
    				rawSrc = xmlParser.getAttributeValue(i);
    				src = UrlCodec.resolve(baseUrl, rawSrc);
    			}
    		} else if ( "width".equals(attrName) ) {
    			width = StringUtil.parseInt(xmlParser.getAttributeValue(i));
    		} else if ( "height".equals(attrName) ) {
    			height = StringUtil.parseInt(xmlParser.getAttributeValue(i));
    		} else if ( "alt".equals(attrName) ) {
    			alt = xmlParser.getAttributeValue(i);
    		} else if ( "noselect".equals(attrName) ) {
    			noSelect = "true".equals(xmlParser.getAttributeValue(i));
    		} else if ( "id".equals(attrName) ) {
    			id = xmlParser.getAttributeValue(i);
    		} else if ( !"uc-margin".equals(attrName) && "class".equals(attrName) ) {
    			String attrValue = xmlParser.getAttributeValue(i);
    			if ( StringUtil.isNotEmpty(attrValue) ) {
    				if ( attrValue.indexOf(' ') == -1 ) {
    					(new String[1])[0] = attrValue;
    				} else {
    					StringUtil.split(attrValue, " ");
    				}
    			}
    		}
    	}
    	if ( src == null || src.length() == 0 ) {
    		return;
    	}
    	canvas.addAnchorName(id);
    	int imageIndex;
    	if ( noSelect ) {
    		if ( width > 0 && height > 0 ) {
    			setImageSize(width, height);
    		}
    		imageIndex = canvas.buildMessage(StringUtil.toBytes(src), StringUtil.toBytes(alt), null);
    	} else if ( cachedBytes != null ) {
    		if ( width > 0 && height > 0 ) {
    			setImageSize(width, height);
    		}
    		imageIndex = canvas.buildMessage(StringUtil.toBytes(src), StringUtil.toBytes(alt), null);
    	} else {
    		canvas.addLink("img", null);
    		if ( width > 0 && height > 0 ) {
    			setImageSize(width, height);
    		}
    		imageIndex = canvas.buildMessage(StringUtil.toBytes(src), StringUtil.toBytes(alt), null);
    		canvas.closeLoop();
    	}
    	boolean isOnTextMode = canvas.isModeTwoFlag4();
    	if ( !isOnTextMode && AppConfig.imageMode != 0 && src != null && src.length() != 0
    			&& !src.toLowerCase().startsWith("ext:") && loadContext != null ) {
    		loadResource(src, 1);
    	}
    	// On the two built-in pages, image bytes not known to pageHost are read straight from the
    	// listener's stream into the page's cache slot for this image. The text-mode branch below
    	// does the same with the unresolved src when the canvas uses local images. Read errors are
    	// ignored, and running out of memory calls System.gc.
    	if ( -1 != imageIndex && ( "ext:lp:lp_help".equals(canvas.url) || "ext:trafficstatpage".equals(canvas.url) )
    			&& pageManager != null ) {
    		InputStream in = null;
    		DataInputStream dataIn = null;
    		try {
    			if ( pageHost.lookup(src) == null ) {
    				in = pageManager.getListener().openStream(src);
    				dataIn = new DataInputStream(in);
    				byte[] data = new byte[dataIn.available()];
    				dataIn.read(data);
    				((Vector) canvas.cacheD.get(canvas.getPageId())).setElementAt(data, imageIndex);
    			}
    		} catch (Exception e) {
    		} catch (OutOfMemoryError e) {
    			System.gc();
    		} finally {
    			if ( dataIn != null ) {
    				try {
    					dataIn.close();
    				} catch (IOException e) {
    				}
    			}
    			if ( in != null ) {
    				try {
    					in.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    	} else if ( isOnTextMode && canvas.localImages ) {
    		InputStream in = null;
    		DataInputStream dataIn = null;
    		try {
    			if ( pageHost.lookup(rawSrc) == null ) {
    				in = pageManager.getListener().openStream(rawSrc);
    				if ( in != null ) {
    					dataIn = new DataInputStream(in);
    					byte[] data = new byte[dataIn.available()];
    					dataIn.read(data);
    					int page = canvas.getPageId();
    					((Vector) canvas.cacheD.get(page)).setElementAt(data, imageIndex);
    				}
    			}
    		} catch (Exception e) {
    		} catch (OutOfMemoryError e) {
    			System.gc();
    		} finally {
    			if ( dataIn != null ) {
    				try {
    					dataIn.close();
    				} catch (IOException e) {
    				}
    			}
    			if ( in != null ) {
    				try {
    					in.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    	}
    	notifyUpdate();
    }

    /**
     * Loads an external style sheet when rel is stylesheet and either type is text/css or media is
     * screen, all compared in lower case. When enqueue reports true the thread waits on this
     * renderer. wait releases the monitor, so the synchronized parseStyleSheet can run meanwhile;
     * when enqueue returns false parsing goes on at once.
     */
    private void handleLink() {
    	String media = null;
    	String type = null;
    	String rel = null;
    	String href = null;
    	int numAttribute = xmlParser.getAttributeCount();
    	for ( int i = 0; i < numAttribute; ++i ) {
    		String attrName = xmlParser.getAttributeName(i);
    		if ( "href".equals(attrName) ) {
    			href = UrlCodec.resolve(baseUrl, xmlParser.getAttributeValue(i));
    		} else if ( "rel".equals(attrName) ) {
    			rel = xmlParser.getAttributeValue(i);
    		} else if ( "type".equals(attrName) ) {
    			type = xmlParser.getAttributeValue(i);
    		} else if ( "media".equals(attrName) ) {
    			media = xmlParser.getAttributeValue(i);
    		}
    	}
    	if ( StringUtil.isNotEmpty(rel) && StringUtil.isNotEmpty(href) && "stylesheet".equals(rel.toLowerCase())
    			&& ( StringUtil.isNotEmpty(type) && "text/css".equals(type.toLowerCase())
    				|| StringUtil.isNotEmpty(media) && "screen".equals(media.toLowerCase()) ) ) {
    		try {
    			// wait until the loader has delivered the stylesheet
    			if ( loadResource(href, 2) ) {
    				synchronized (this) {
    					wait();
    				}
    			}
    		} catch (Exception e) {
    		}
    	}
    }

    /**
     * Registers id and name as anchor targets. A non-empty resolved href opens a link and stores
     * its chunk in cachedBytes; handleInlineFont then parses the link's content and closes the
     * link.
     */
    private void handleAnchor() {
    	String id = null;
    	String name = null;
    	String href = "";
    	String confirm = null;
    	int numAttribute = xmlParser.getAttributeCount();
    	for ( int i = 0; i < numAttribute; ++i ) {
    		String attrName = xmlParser.getAttributeName(i);
    		if ( "href".equals(attrName) ) {
    			href = UrlCodec.resolve(baseUrl, xmlParser.getAttributeValue(i));
    		} else if ( "name".equals(attrName) ) {
    			name = xmlParser.getAttributeValue(i);
    		} else if ( "id".equals(attrName) ) {
    			id = xmlParser.getAttributeValue(i);
    		} else if ( "confirm".equals(attrName) ) {
    			confirm = xmlParser.getAttributeValue(i);
    		}
    	}
    	canvas.addAnchorName(id);
    	canvas.addAnchorName(name);
    	if ( StringUtil.isNotEmpty(href) ) {
    		canvas.addLink(href, confirm);
    		cachedBytes = canvas.getLastChunk();
    	}
    	handleInlineFont("a");
    }

    private void endAnchor() {
    }
    
    /**
     * Adds one input control to the current form. The font state is saved, the input's CSS is
     * applied, and the field is built according to its type. fontSize, fontStyle, fontColor and
     * strikeMode are then restored, so the control's styling does not reach following text. A
     * missing id reuses the name bytes. An unknown type adds no control but still sends the size
     * and style opcodes.
     */
    private void handleInputTag() {
        String name = "";
		String value = null;
        String type = "text";
		boolean checked = false;
		int size = -1;
		int maxlength = 8192;
		int maxlengthflag = 0;
		String alt = "";
		String src = "";
		boolean isNative = false;
		String uc_type = "";
		String[] clsAry = null;
		int width = 0, height = 0;
		String id = null;
		boolean disabled = false;
		int numAttribute = xmlParser.getAttributeCount();
		for ( int i = 0; i < numAttribute; ++i ) {
			String attrName = xmlParser.getAttributeName(i);
			if ( "name".equals(attrName) ) {
				name = xmlParser.getAttributeValue(i); 
	        } else if ( "value".equals(attrName) ) {
	        	value = xmlParser.getAttributeValue(i);
	        } else if ( "type".equals(attrName) ) {
	        	type = xmlParser.getAttributeValue(i);
	        } else if ( "size".equals(attrName.toLowerCase()) ) {
	        	size = StringUtil.parseInt(xmlParser.getAttributeValue(i));
	        } else if ( "maxlength".equals(attrName) ) {
	            maxlength = StringUtil.parseInt(xmlParser.getAttributeValue(i));
	            maxlengthflag = 1;
	        } else if ( "file_type".equals(attrName) ) {
	        	uc_type = xmlParser.getAttributeValue(i);
	        } else if ( "disabled".equals(attrName) ) {
	        	if ( xmlParser.getAttributeValue(i).equals("true") ) {
	        	   disabled = true;
	        	}
	        } else if ( "checked".equals(attrName) ) {
	        	checked = true;
	        } else if ( "id".equals(attrName) ) {
	        	id = xmlParser.getAttributeValue(i);
	        } else if ( "src".equals(attrName) ) {
	        	src = xmlParser.getAttributeValue(i);
	        } else if ( "width".equals(attrName) ) {
	        	width = StringUtil.parseInt(xmlParser.getAttributeValue(i));
	        } else if ( "height".equals(attrName) ) {
	        	height = StringUtil.parseInt(xmlParser.getAttributeValue(i)); 
	        } else if ( "alt".equals(attrName) ) {
	        	alt = xmlParser.getAttributeValue(i);
	        } else if ( "extend".equals(attrName) ) {
	        	String attrValue = xmlParser.getAttributeValue(i);
	        	isNative = StringUtil.isNotEmpty(attrValue) ? attrValue.equals("cameraModel") : isNative;
	        } else if ( "class".equals(attrName) ) {
	        	String attrValue = xmlParser.getAttributeValue(i);
                if ( StringUtil.isNotEmpty(attrValue) ) {
                	if ( attrValue.indexOf(' ') == -1 ) {
                    	clsAry = new String[]{attrValue};
                	} else {
                    	clsAry = StringUtil.split(attrValue, " ");
                	}
                }
	        }
	    }
        byte[] ui8name = StringUtil.toBytes(name);
        byte[] ui8id = null;
        if ( id == null ) {
        	ui8id = ui8name; 
        } else {
        	ui8id = StringUtil.toBytes(id); 
        }
        byte[] ui8value = StringUtil.toBytes(value);       
        int saveFontSize = fontSize;
        int saveFontStyle = fontStyle;
        int saveFontColor = fontColor;
        int saveStrikeMode = strikeMode;
        applyStyles("input", clsAry, null, id);
        applyFontProperties();
        canvas.appendTagNoData(1, fontSize); 
        canvas.appendTagNoData(29, fontStyle);
        int labelWidth = 0;
        int styleW = getWidthValue(fontSize);
        int styleH = getHeightValue(fontSize);
        int hPlace = 0;
        // Any zoom other than 1 rescales the CSS size: minZoom uses scaleX with horizontal
        // placement 4, otherwise maxZoom uses scaleY with placement 2.
        if ( canvas.minZoom != 1.0f ) {
        	styleW = (int)canvas.scaleX(styleW);
        	styleH = (int)canvas.scaleX(styleH);
        	hPlace = 4;
        } else if ( canvas.maxZoom != 1.0f ) {
        	styleW = (int)canvas.scaleY(styleW);
        	styleH = (int)canvas.scaleY(styleH);
        	hPlace = 2;
        }
        TextMeasurer info = TextMetricsCache.getMetrics(fontStyle, fontSize);
        if ( "text".equals(type) || "password".equals(type) || "textfield".equals(type) || "input".equals(type) ) {
            int style = "password".equals(type) ? 3 : 0;
            int availW = 0;
            // Without a CSS width, a size attribute gives the width of 'a' times (size + 1): size
            // 10 with a 6-pixel 'a' gives 66. With no size the width is the smaller screen view
            // dimension. A CSS width is raised to at least one character.
            if ( styleW <= 0 ) {
                int minSize = Math.min(BrowserController.viewHeight, BrowserController.viewWidth);
                availW = size < 1 ? minSize : info.charWidth('a')*(size + 1);
            } else {
                availW = Math.max(styleW, info.charWidth('a'));
            }
            int availH = styleH <= 0 ? (info.getLineSpacing() + 0) : Math.max(styleH, info.getLineSpacing());
            canvas.addStyledItem(formId, name, id, StringUtil.nonNull(value), 1, 0, size, 1, style, disabled, false, false ,false, availW, availH);
        } else if ( "checkbox".equals(type) || "radio".equals(type) ) {
            if ( "checkbox".equals(type) ) {
            	canvas.addBoolFlagsRecord(formId, ui8name, ui8id, ui8value, 
            	   		DataCodec.defaultFlagsA, DataCodec.defaultFlagsB, checked, disabled, false, false);
            } else {
            	canvas.sendCommandFlags(formId, ui8name, ui8id, ui8value, 
            		DataCodec.defaultFlagsA, DataCodec.defaultFlagsB, checked, disabled, false, false);
            }
        } else if ( "reset".equals(type) || "submit".equals(type) || "button".equals(type) || "uc_ts_share".equals(type) 
        		|| "uc_ts_reset".equals(type) ) {
            byte[] flags = new byte[1];
            // Button kinds: 2 for reset, 1 for submit and button, 4 and 5 for the two uc_ts types.
            int buttonType = 0;
            flags[0] = disabled ? (byte)2 : (byte)0;
            if ( "reset".equals(type) ) {
                buttonType = 2;
            } else if ( "submit".equals(type) || "button".equals(type) ) {
                buttonType = 1;
            } else if ( "uc_ts_share".equals(type) ) {
            	buttonType = 4;
            } else if ( "uc_ts_reset".equals(type) ) {
                buttonType = 5;
            } 
        		int bgValue = -1;
        		if ( elements[1] != null ) {
                    bgValue = getColorProperty(1);
                    if ( bgValue != -1 ) {
                    	canvas.appendTagNoData(3, bgValue);
                    }
                }
                if ( fontColor != -1 ) {
                	canvas.appendTagNoData(2, fontColor);
                }
                if ( StringUtil.isEmpty(value) ) {
                    if ( buttonType == 1 ) {
                        labelWidth = info.measureString(BrowserApp.MISC_PROMPTS[0]);
                    } else if ( buttonType == 2 ) {
                        labelWidth = info.measureString(BrowserApp.MISC_PROMPTS[1]);
                    }
                } else {
                	labelWidth = info.measureString(value); 
                }
                int wordSize = info.getLineSpacing();
                int availW = 0;
                int availH = 0;
                // The CSS size is used only when it fits both the label width and the line
                // spacing, and only then are block styles and placement sent; otherwise the button
                // is the label width plus 30 by one line. A 40-pixel label with no CSS width gives
                // 70.
                if ( styleW < labelWidth || styleH < wordSize ) {
                    availW = labelWidth + 30;
                    availH = wordSize + 0;
                } else {
                    availW = styleW;
                    availH = styleH; 
           	        applyBlockStyles(fontSize);
            	    canvas.appendTagNoData(8, hPlace);
                }
            	// A submit or reset with no value attribute shows the matching default prompt
            	// text.
            	if ( value == null ) {
                	if ( buttonType == 1 ) {
                		value = BrowserApp.MISC_PROMPTS[0];
                	} else if ( buttonType == 2 ) {
                		value = BrowserApp.MISC_PROMPTS[1];
                	}
                }
                canvas.addTextItem(formId, availW, availH, name, id, value, buttonType, disabled, false, false);       
        } else if ( "file".equals(type) ) {
            int filter = isNative ? 1 : 2;
            int maxlen = maxlengthflag != 0 ? maxlength : -1;
            canvas.addMediaItem(formId, name, id, value, null, maxlen, uc_type, fontSize,
	                				fontStyle, filter, disabled, false, false);
        } else if ( "hidden".equals(type) ) {
        	canvas.addPageOp(ui8name, ui8id, ui8value, 0, 0, formId);
        } else if ( "image".equals(type) ) {
            String url = UrlCodec.resolve(baseUrl, src);
            canvas.addScriptFlagsRecord(formId, ui8name, ui8id, null, StringUtil.toBytes(url), 
            					StringUtil.toBytes(alt), width, height, disabled, false, false);
            if ( ( url != null ) && ( url.length() != 0 ) ) {
                loadResource(url, 1);
            }
        }
        fontSize = saveFontSize;
        fontStyle = saveFontStyle;
        fontColor = saveFontColor;
		strikeMode = saveStrikeMode;
    }

	/**
	 * Opens a form node and stores its id in formId for the controls inside it. Only the exact
	 * method value "get" gives 0; any other value gives 1. enctype is 0 for URL-encoded, 1 for
	 * multipart and -1 for other values. An empty accept-charset defaults to UTF-8.
	 */
	private void handleForm() {
		String action = "";
		int method = 0;
		String charset = "";
		String name = "";
		int enctype = 0;
		String uc_command = null; 
        int numAttribute = xmlParser.getAttributeCount();
		for ( int i = 0; i < numAttribute; ++i ) {
			String attrName = xmlParser.getAttributeName(i);
		      if ( "action".equals(attrName) ) {
		    	 action = UrlCodec.resolve(baseUrl , xmlParser.getAttributeValue(i));
		      } else if ( "method".equals(attrName) ) {
		    	  method = xmlParser.getAttributeValue(i).equals("get") ? 0 : 1;
	          } else if ( "accept-charset".equals(attrName) ) {
	        	  charset = xmlParser.getAttributeValue(i);
	          } else if ( "enctype".equals(attrName) ) {
	        	  String eType = xmlParser.getAttributeValue(i);
	        	  enctype = "application/x-www-form-urlencoded".equals(eType) ? 0 : 
	        		  ("multipart/form-data".equals(eType) ? 1 : -1);
	          } else if ( "confirm".equals(attrName) ) {
	        	  uc_command = xmlParser.getAttributeValue(i);
	          } else if ( "name".equals(attrName) ) {
	        	  name = xmlParser.getAttributeValue(i);
	          }
        }        
		   String preset = charset;
		   if ( StringUtil.isEmpty(charset) ) {
			   preset = "UTF-8";
	   	   }
		   canvas.pushRoot();
		   formId = canvas.addNamedEntry(action, method, enctype, preset, null, uc_command, name);
	}

	/**
	 * Closes the node opened by handleForm and detaches following controls from any form.
	 */
	private void endForm() {
		formId = 0;
		canvas.popNode();
	}
	
    /**
     * Starts a list with a separator. An ol starts counting at 1, or at a numeric start attribute,
     * and a non-numeric start falls back to 1. A list-style value of none in slot 38 hides bullets
     * for the list's items; otherwise bullets show.
     */
    private void handleListStart(String tagName) {
    	canvas.pushSeparator();
		inListItem = true; 
		if ( tagName != null && ( "ol".equals(tagName) ) ) {
			inOrderedList = true;
			listIndex = 1;
		} else {
			inOrderedList = false;
		}
		String attrValue;
		String attrName;		
		int numAttribute = xmlParser.getAttributeCount();
		String[] clsAry = null;
		String style = null;
		String id = null;
		for ( int i = 0; i < numAttribute; ++i ) {
			attrName = xmlParser.getAttributeName(i);
			attrValue = xmlParser.getAttributeValue(i);
			if ( "style".equals(attrName) ) {
				style = attrValue;
			} else if ( "class".equals(attrName) ) {
                if ( StringUtil.isNotEmpty(attrValue) ) {
                	if ( attrValue.indexOf(' ') == -1 ) {
                    	clsAry = new String[]{attrValue};
                	} else {
                    	clsAry = StringUtil.split(attrValue, " ");
                	}
                }
			} else if ( "id".equals(attrName) ) {
				id = attrValue;
			} else if ( "start".equals(attrName) && inOrderedList ) {
				try {
					listIndex = Integer.parseInt(attrValue);
				} catch (Exception e) {
					listIndex = 1;
				}
			}
		}
		applyStyles(tagName, clsAry, style, id);
		if ( elements[38] != null ) {
    		if ( getListStyleNone(38) != -1 ) {
    			bulletVisible = false;
			} else {
				bulletVisible = true;
			}
    	} else {
			bulletVisible = true;
		} 
    }
	
	private void endList() {
	    this.inListItem = false;
	}   
    
    private void handleLi() {
    	this.liPending = true;
    }
    
    /**
     * Ends an item: ordered lists advance the counter for the next item, and a separator starts a
     * new line.
     */
    private void endLi() {
		if ( this.inOrderedList ) {
            this.listIndex += 1;
        }
        canvas.pushSeparator();
    }
    
	/**
	 * Renders a block element and its children. Alignment, colour, size, style, spacing and strike
	 * are saved, then overridden by the align attribute, centre and heading defaults and then CSS,
	 * and sent to the canvas. A node is opened for the children, and everything is restored
	 * afterwards. Heading sizes are set before applyFontProperties, so a CSS font size can still
	 * replace them.
	 */
	private void handleBlock(String tagName) {
		String[] classes = null;
		String style = null;
		String id = null;
		boolean centerAttr = false;
		String attrName;
		String attrValue;
		int numAttribute = xmlParser.getAttributeCount();
		for ( int i = 0; i < numAttribute; i++ ) {
			attrName = xmlParser.getAttributeName(i);
			attrValue = xmlParser.getAttributeValue(i);
			if ( "style".equals(attrName) ) {
				style = attrValue;
			} else if ( "class".equals(attrName) ) {
				if ( StringUtil.isNotEmpty(attrValue) ) {
                	if ( attrValue.indexOf(' ') == -1 ) {
                    	classes = new String[]{attrValue};
                	} else {
                    	classes = StringUtil.split(attrValue, " ");
                	}
               }
            } else if ( "id".equals(attrName) ) {
            	id = attrValue;
            } else if ( "align".equals(attrName) ) {
            	centerAttr = "center".equals(attrValue);
            } 
        }
        int tmpAlign = textAlign;
        int tmpAlignMargin = spacingMode;
        int tmpColor = fontColor;
        int tmpSize = fontSize;
        int tmpStyle = fontStyle;
        int tmpSpacing = savedSpacing;
        int tmpStrike = strikeMode;
        if (centerAttr || "center".equals(tagName)) {
            textAlign = 4;
        }
        if ("h1".equals(tagName) || "h2".equals(tagName)) {
        	fontSize = TextMeasurer.TEXT_SIZE_LARGE;
        	fontStyle = fontStyle | 1;
		} else if("h3".equals(tagName) || "h4".equals(tagName)) {
			fontSize = TextMeasurer.TEXT_SIZE_MEDIUM;
			fontStyle = fontStyle | 1;
		} else if ("h5".equals(tagName) || "h6".equals(tagName)) {
			fontSize = TextMeasurer.TEXT_SIZE_SMALL;
			fontStyle = fontStyle | 1;
		}
		applyStyles(tagName, classes, style, id);
        pushSelectors(tagName, id, classes);
        applyFontProperties();
        if ("body".equals(tagName)) {
            handleBodyScale();
        	this.bodyStarted = true;
        } else if ("p".equals(tagName) && !bodyStarted) {
        	MenuEntry e = elements[26];
        	if (e == null || StringUtil.isNotEmpty(e.label)) {
        		handleBodyScale();
        	}
        }
        applyStyleProperties(fontSize);
        applyLineHeight(fontSize);
        applyBlockStyles(fontSize);
        applySizeAndAlign();
        if ( elements[37] != null ) {
            int displayNone = getDisplayNone(37);
            if ( displayNone != -1 ) {
            	canvas.appendTagNoData(46, displayNone); 
            }
        }
        // Tables, rows and cells each open their own kind of canvas node; other blocks use a plain
        // root node. The node is closed by the popNode below once the children are parsed.
        if ( "table".equals(tagName) ) {
        	canvas.sendCloseCommand(0);
        } else if ( "tr".endsWith(tagName) ) {
        	canvas.pushOp20();
        } else if ( "td".equals(tagName) || "th".equals(tagName) ) {
        	canvas.pushOp21();
        } else {
        	canvas.pushRoot();
        }
        processNode();
        if ( "table".equals(tagName) ) {
        	if ( tableOpen ) {
        		tableOpen = false;
            	ElementNode.patchField(canvas.anchor.data, DataCodec.skipPatternC, 0, 1, null);
        	}
        }
        canvas.popNode();
        fontColor = tmpColor;
        fontSize = tmpSize;
        fontStyle = tmpStyle;
        textAlign = tmpAlign;
        savedSpacing = tmpSpacing;
        spacingMode = tmpAlignMargin;
        strikeMode = tmpStrike;
        resetAfterElement();
    }
    
    /**
     * Renders an inline element and its children. color and size attributes apply first, a font
     * tag's size going through fontSizeFromIndex. A link drops the inherited colour so only CSS
     * colours it. A CSS background image is emitted as an image and fetched under the same
     * conditions as handleImg. After the children a link flushes its text to recordBestResult,
     * clears cachedBytes and closes the canvas link. The six saved fields are then restored and
     * the stacks popped.
     */
    private void handleInlineFont(String tagName) {
    	boolean linkFlag = ( "a".equals(tagName) ) ? true : false;
		String[] classes = null;
		String style = null;
		String attrName;
		String attrValue;
        int fontColorValue = -1;
        int fontSizeValue = -1;
        String id = null;
		int numAttribute = xmlParser.getAttributeCount();
		for ( int i = 0; i < numAttribute; i++ ) {
			attrName = xmlParser.getAttributeName(i);
			attrValue = xmlParser.getAttributeValue(i);
			if ( "style".equals(attrName) ) {
				style = attrValue;
			} else if ( "class".equals(attrName) ) {
				if ( StringUtil.isNotEmpty(attrValue) ) {
                	if ( attrValue.indexOf(' ') == -1 ) {
                    	classes = new String[]{attrValue};
                	} else {
                    	classes = StringUtil.split(attrValue, " ");
                	}
                }
            } else if ( "id".equals(attrName) ) {
            	id = attrValue;
            } else if ( "color".equals(attrName) ) {
                int colorValue = StyleSheetParser.parseColorString(attrValue);
                if (colorValue != -1) {
                    fontColorValue = colorValue;
                }
            } else if ( "size".equals(attrName) ) {
                int c = -1;
                try {
                    c = Integer.parseInt(attrValue);
                } catch (NumberFormatException e) {
                }
				if ( c != -1) {
                    fontSizeValue = "font".equals(tagName) ? fontSizeFromIndex(c) : c;
                }
            }  
        }
        int tmpAlign = textAlign;
        int tmpColor = fontColor;
        int tmpSize = fontSize;
        int tmpStyle = fontStyle;
        int tmpStrike = strikeMode;
        int tmpBgColor = bgColor;
        // Tag defaults are applied before attributes and CSS, so a size attribute or CSS font size
        // overrides big and small.
        if ( "del".equals(tagName) ) {
        	strikeMode = 3;
        } else if ("big".equals(tagName)) {
        	fontSize = TextMeasurer.TEXT_SIZE_LARGE;
        } else if ("small".equals(tagName)) {
			fontSize = TextMeasurer.TEXT_SIZE_SMALL;
 		} else if(( "b".equals(tagName) ) || ( "strong".equals(tagName) )) {
			fontStyle = fontStyle | 1;
		} else  if (( "i".equals(tagName) ) || ( "em".equals(tagName) )) {
			fontStyle = fontStyle | 2;
		}
        if ( fontColorValue != -1 ) {
            fontColor = fontColorValue;
        }
        if ( fontSizeValue != -1 ) {
           fontSize = fontSizeValue;
        }
        if ( linkFlag ) {
           fontColor = -1;
        }
        applyStyles(tagName, classes, style, id);
        if ( elements[0] != null ) {
            String href = getBackgroundImage();
            if ( StringUtil.isNotEmpty(href) ) {
                String base = baseUrl;
                href = UrlCodec.resolve(base, href);
                canvas.buildMessage(StringUtil.toBytes(href), null, null);
                if ( loadContext != null && AppConfig.imageMode != 0 && !canvas.isModeTwoFlag4()
                		&& !href.toLowerCase().startsWith("ext:") ) {
                    loadResource(href, 1);
                }
            }
        }
        applyFontProperties();
        if ( elements[1] != null ) {
            int bgValue = getColorProperty(1);
            if(bgValue != -1) {
            	bgColor = bgValue;
            }
        }
        pushSelectors(tagName, id, classes);
        processNode();
        if ( linkFlag ) {
        	if ( cachedBytes != null ) {
        		flushResultBuffer();
            }
            if ( ( cachedBytes != null ) && "a".equals(tagName) ) {
        		cachedBytes = null;
            }
        	canvas.closeLoop();
        }
        textAlign = tmpAlign;
        fontColor = tmpColor;
        fontSize = tmpSize;
        fontStyle = tmpStyle;
        strikeMode = tmpStrike;
        bgColor = tmpBgColor;
        resetAfterElement();
    }

	/**
	 * Handles special comments, then always passes the text to renderPage unless a short UCAD
	 * comment returned early. "UCAD[v=1;ad=xyz]" yields "v=1;ad=xyz"; keys are compared
	 * case-insensitively, and only version "1" records "1;xyz". A part without '=' throws and
	 * cancels the entry. The counter goes up only when the prefix and csiPrefix both pass,
	 * limiting accepted ads to csiMaxAd.
	 */
	private void handleComment(String attrName) {
		boolean modeOne = false;
		if ( attrName.startsWith("UCAD[") && StringUtil.isNotEmpty(NaviParams.csiPrefix) &&
				(ucadCount++ < NaviParams.csiMaxAd) ) {
		    String ucvs = null;
		    String adValue = null;
		    if ( attrName.length() < 7 ) {
		    	return;
		    }
		    // Pending text is emitted first so the ad appears after the text that came before it.
		    if ( ( this.pendingText != null ) && ( this.pendingText.length() > 0 ) ) {	    	    
		    	emitText(this.pendingText.toString());
		    	this.pendingText.setLength(0);
		    }
            String ucad = attrName.substring(5, attrName.length() - 1).trim();
	        try {
	              String[] ucAttrs = StringUtil.split(ucad, ";");
	        	  for ( int i = 0; i < ucAttrs.length; i++ ) {
	        		 int pos = ucAttrs[i].indexOf('=');
	        		 if ( "v".equals(ucAttrs[i].substring(0, pos).toLowerCase()) ) {
	        			 ucvs = ucAttrs[i].substring(pos + 1, ucAttrs[i].length());
	        		 }
	        		 if ( "ad".equals(ucAttrs[i].substring(0, pos).toLowerCase()) ) {
	        			 adValue = ucAttrs[i].substring(pos + 1, ucAttrs[i].length());
	        		 }
	        	  }
	              modeOne = "1".equals(ucvs) ? true : false;
	        } catch (Exception e) {
	        	modeOne = false;
	        }
			if ( modeOne ) {
				recordVersionedAd(ucvs + ";" + adValue);
			}
		} else if ( attrName.startsWith("UCERRINFO:") && canvas != null ) {
			if ( canvas.cachedItems != null ) {
				Object[] obj = canvas.cachedItems;
				if ( obj[0] != null ) {
					String content = (String) obj[0];
					int width = 18;
					// Line width comes from the screen width: 27 for 240, 23 for 320, 22 for 480,
					// otherwise 18. With width 22 and 50 characters: characters 0 to 21, a
					// separator, then 28 remain, which is more than 16, so characters 22 to 37 are
					// followed by "...". With 10 remaining, the rest is emitted whole.
					switch ( BrowserController.screenWidth ) {
						case 240:
							width = 27;
							break;
						case 320:
							width = 23;
							break;
						case 480:
							width = 22;
							break;
					}
					int len = content.length();
					if ( len > width ) {
						try {
							 emitText(content.substring(0, width));
							 canvas.pushSeparator();
							 len -= width;
							 if ( len > width - 6 ) {
								 content = content.substring(width, width + width - 6) + "...";
								 emitText(content);
							 } else if ( len > 0 ) {
								 content = content.substring(width, content.length());
								 emitText(content);
							 }
						} catch (Exception e) {
						} 
				    } else {
						 emitText(content);
				    }
				}
			}
		}
        renderPage(attrName);
	}
	
	private void recordVersionedAd(String value) {
		try {
			handleUcDwStart();
			canvas.appendUrlTail("ucad://" + value);
			if ( loadContext != null ) {
			   loadResource(value, 3);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Synchronized and public, so it can run while handleLink waits on this renderer. All style
	 * sheets add their rules to the same styleTable; parse errors are swallowed.
	 */
	public synchronized void parseStyleSheet(String styleContent, String baseUrl) {
		if ( styleTable == null ) {
			styleTable = new Hashtable(60);
		}
		StyleSheetParser sheetParser = new StyleSheetParser();
		sheetParser.setRuleTable(styleTable);
		sheetParser.setBaseUrl(baseUrl);
		try {
	        sheetParser.parse(styleContent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Starts rendering a document. The URL becomes the base, and the load context is reset unless
	 * there is none or inputHandler's mode has flag 1, so inputHandler must be set whenever a load
	 * context is present. The page header and refresh mode are set, and a top block of the
	 * listener's or navigation line's offset is added when that offset is positive. Then the page
	 * is initialised and the stream parsed.
	 */
	public void parseDocument(InputStream in, String url) throws UnsupportedEncodingException {
		this.baseUrl = url;
		if (loadContext == null || StringUtil.hasFlag(inputHandler.mode, 1)) {
            
        } else {
        	loadContext.reset();
        }
        canvas.setHeaderStyle(DataCodec.defaultHeaderTag, (byte)2);
        if ( !canvas.hasExtraFlag(7) ) {
        	canvas.refreshModeOne();
        }
        int offset = 0;
        int height = 0;
        BrowserCallback callback = pageManager.getListener();
        if ( callback != null ) {
        	offset = callback.getHeight();
        	height = callback.getWidth();
        } else {
        	if ( canvas.isNaviExt() ) {
        		offset = ScreenHelper.getNaviLineOffset();
        		height = ScreenHelper.getNaviLineHeight() ;
        	}
        }
        if ( offset > 0 ) {
        	canvas.pushRoot();
        	BrowserWindow.addBlock(canvas, 49, 10, offset, null);
        	canvas.popNode();
        	canvas.setBarHeight(height);
        }
        BrowserWindow.initPage(canvas);
        parseStream(in);
	}

	/**
	 * Only runs when NaviParams enables it and baseUrl is not blocked. canvas.updateScriptFlag may
	 * change canvas.flag; while the flag is off handleStartTag ignores tags. Turning it off saves
	 * pendingText into canvas.buffer2, and turning it on from off restores pendingText from
	 * buffer2. The bracket tag is then parsed and handed to handleObjects.
	 */
	public void renderPage(String ucc) {
		try { 
			if ( ucc == null || canvas == null ) {
   	   	        return;
   	        }
			if ( NaviParams.supportAlipay && !NaviParams.isBlocked(baseUrl) ) {
				boolean saveF = canvas.flag;
				canvas.updateScriptFlag(ucc);
				if ( !canvas.flag && canvas.buffer2 != null && pendingText != null ) {
					canvas.buffer2.delete(0, canvas.buffer2.length());
					canvas.buffer2.append(pendingText);
				} else if ( !saveF && pendingText != null && canvas.buffer2 != null ) {
					pendingText.delete(0, pendingText.length());
					pendingText.append(canvas.buffer2);
				}
				Object[] obj = canvas.parseBracketTag(ucc);
				handleObjects(obj);
			}
        } catch (Exception ex) {	
        } 
	}
	
	/**
	 * Clears the parser, stacks, buffers and style table and drops references. The renderer cannot
	 * parse again afterwards, since pendingText and the stacks are null.
	 */
	public final void close() {
		if ( xmlParser != null ) {
			xmlParser.clear();
		}
		baseHref = null;
		pageManager = null;
		pageHost = null;
		textareaName = null;
		textareaValue = null;
		xmlParser = null;
		inputHandler = null;
		selectOptions = null;
		optionValue = null;
		optionText = null;
		refreshEntries = null;
		resourceLoader = null;
		baseUrl = null;
		if ( pendingText != null ) {
			pendingText.setLength(0);
		}
		pendingText = null;
		if ( textBuffer != null ) {
			textBuffer.setLength(0);
		}
		textBuffer = null;
		if ( styleTable != null ) {
			styleTable.clear();
			styleTable = null;
		}
		if ( idStack != null ) {
			idStack.removeAllElements();
			idStack = null;
		}
		if ( classStack != null ) {
			classStack.removeAllElements();
			classStack = null;
		}
		if ( tagStack != null ) {
			tagStack.removeAllElements();
			tagStack = null;
		}
		if ( elements != null ) {
			clearElements();
		}
		cachedBytes = null;
	}

    /**
     * Expects at least seven entries: version, image URL, mode flag, domain flag, text, length and
     * alt. Only version "1.0" is used. A domain flag of "1" requires the canvas URL to be trusted.
     * Mode "1" sets a label of the given length; any other mode adds a link to the prefix plus
     * alt, wrapping an image that is then fetched. A non-numeric length throws and is ignored.
     */
    public void handleObjects(Object[] result) {
    	try {          	
           	if ( ( result == null ) || ( result.length < 7 ) ) {
           	   return;
           	}
           	String v = (String)result[0];   
        	if ( ( v != null ) && v.equals("1.0") ) {
            	String url = (String)result[1];
            	String svg = (String)result[2];    			
            	String domext = (String)result[3];    
            	String text = (String)result[4];
            	int len = Integer.parseInt(result[5].toString());	
            	String alt = (String)result[6];
            	boolean allow = ( ( domext != null ) && "1".equals(domext) ) ? ( canvas != null ? canvas.isTrusted(canvas.url) : false ) : true;
            	if ( allow ) {
            		if ( ( svg != null ) && "1".equals(svg) ) {
                   	   canvas.setLabel(len, alt);
                    } else {
                       canvas.addLink(BrowserController.alipayUrlPrefix + alt, null);
                       canvas.buildMessage(StringUtil.toBytes(url), StringUtil.toBytes(text), null);
                       canvas.closeLoop();
                       if ( url != null ) {
                          loadResource(url, 1);
                       }
                    }
            	}
            }
    	} catch (Exception ignore) {
    	}
    }
	
	/**
	 * Cancels pending loads and sets finished, so every parseTokens loop exits at its next check.
	 */
	public final void stop() {
		if ( resourceLoader != null ) {
			resourceLoader.cancel();
		}
		finished = true;
	}
}
