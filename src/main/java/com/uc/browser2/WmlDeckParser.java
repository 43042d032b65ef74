/*
 * Parses a WML deck from an InputStream with an XmlParser and turns it into layout records, links,
 * form controls and event handles inside a DataCodec. open renders a deck (parseMode 0), using
 * baseUrl to resolve links and an optional card id to pick the card to show. parse (parseMode 1)
 * instead passes each tag's text to BrowserInfo.applyRequestField for a RequestInfo. parseDeck
 * recurses once per element and sends each tag to startElement and then endElement, which call the
 * begin/handle/end methods; text is buffered in textBuffer and flushed before each tag is handled.
 * Most methods share cardIndex, which gates output to the chosen card, and pendingHandle, which
 * attaches nested go, setvar, postfield and prev records to the enclosing anchor, do or onevent.
 * Select and option state builds up across start and end calls until endSelect clears it.
 */
package com.uc.browser2;

import com.uc.app.TextMetricsCache;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

public class WmlDeckParser {
	/**
	 * Created lazily by parseStream only while null, so a reader assigned before parsing is used
	 * as is.
	 */
	public XmlParser markupReader;
	/**
	 * Token for the onevent that is open now; handleRefresh sets its position to 1 and
	 * handleSetvar reads that position.
	 */
	private Token currentElement;
	private BrowserController eventHost;
	/**
	 * Reset at the start of each render; parseDeck stops once its isRunning returns false, and
	 * handleText stores the focused link bytes in it.
	 */
	public Bookmarks pageLoaderState;
	private BrowserWindow uiShell;
	private String baseUrl;
	/**
	 * Non-null only between the start and end of a template element; do, go, setvar, postfield and
	 * prev test it so they still act outside a rendered card.
	 */
	private Object templateScope;
	private DataCodec browserContext;
	/**
	 * -1 suppresses almost all output; handleCard sets it to 1 for the card to render, and
	 * parseDeck sets it back to -1 when that card closes.
	 */
	private int cardIndex;
	/**
	 * Lowest rank seen so far among link texts that match the selected label; starting at 999 lets
	 * the first match with rank 999 or less take focus.
	 */
	public int bestAnchorPos;
	/**
	 * Last chunk of the open a link; set only when that link has a non-empty href and cleared by
	 * endLink, it tells handleImg and handleText that they are inside a link.
	 */
	public byte[] pageBytes;
	/**
	 * Option handle of the open anchor, do or onevent; 0 means none. Nested go, setvar, postfield,
	 * prev, img and select records are attached to it.
	 */
	private int pendingHandle;
	private boolean active;
	private boolean inSelect;
	private boolean useIndexAsValue;
	private String selectName;
	private String selectDefault;
	private String selectIname;
	private String selectIvalue;
	private boolean multipleSelect;
	private byte selectedIndex;
	private Vector optionList;
	private boolean inOption;
	private String optionValue;
	private String optionPick;
	private String optionText;
	private Token optionEvent;
	private boolean inAnchor;
	private String anchorText;
	private boolean inDo;
	private String doLabel;
	/**
	 * Value of the card's timer element divided by 10; -1 until a parsable value is seen.
	 */
	public long timerValue;
	public Vector eventList;
	/**
	 * When null, the first card in the deck is rendered; otherwise only the card whose id equals
	 * it.
	 */
	private String expectedCardId;
	/**
	 * Once true, every level of the recursive parseDeck loop stops; stop, end of document, the end
	 * of the rendered card and OutOfMemoryError all set it.
	 */
	private boolean done;
	private int selectCount;
	public Hashtable variables;
	private Hashtable selectOptions;
	private boolean initialized;
	private int depth;
	/**
	 * 1 after parse() is called, which makes startElement, endElement and handleText only collect
	 * tag text.
	 */
	private int parseMode;
	RequestInfo resultCollector;
	/**
	 * In parse mode, the name of the most recently opened tag; endElement clears it at every end
	 * tag, so only text directly inside a tag is applied.
	 */
	String pendingTag;
	public int paragraphAlign;
	/**
	 * Number of UCAD markers seen so far, compared against NaviParams.csiMaxAd.
	 */
	private byte ucadCount;
	/**
	 * 0 plain, 1 bold, 2 italic; written as tag 29 before text and form items.
	 */
	private int fontStyle;
	/**
	 * Text size mode taken from TextMetricsCache at construction and written as tag 1 before each
	 * text run.
	 */
	private int sessionId;
	/**
	 * Shared accumulator for text events; parseDeck, handleData and runScript all read or reset
	 * it, and close sets it to null.
	 */
	private StringBuffer textBuffer;
	int lastRouteCode;
	long lastTime;
	long startTime;
	/**
	 * Created and started on first use by loadResource, then reused for all later image, css and
	 * ucad loads.
	 */
	public Bookmarks resourceLoader;
	public static final int MAGIC_CODE = 46594;
	static final long SHORT_DELAY_MS = 500L;
	static final long LONG_DELAY_MS = 1000L;

	/**
	 * Every field starts from a fixed default; cardIndex -1 means nothing is emitted until
	 * handleCard selects a card.
	 */
	public WmlDeckParser(BrowserController eventHost, BrowserWindow uiShell, Bookmarks pageLoaderState, DataCodec browserContext) {
		this.markupReader = null;
		this.currentElement = null;
		this.templateScope = null;
		this.browserContext = null;
		this.cardIndex = -1;
		this.bestAnchorPos = 999;
		this.pageBytes = null;
		this.pendingHandle = 0;
		this.active = true;
		this.inSelect = false;
		this.useIndexAsValue = false;
		this.selectName = null;
		this.selectDefault = null;
		this.selectIname = null;
		this.selectIvalue = null;
		this.multipleSelect = false;
		this.selectedIndex = 0;
		this.optionList = null;
		this.inOption = false;
		this.optionValue = null;
		this.optionPick = null;
		this.optionText = null;
		this.optionEvent = null;
		this.inAnchor = false;
		this.anchorText = null;
		this.inDo = false;
		this.doLabel = null;
		this.timerValue = -1L;
		this.eventList = null;
		this.expectedCardId = null;
		this.done = false;
		this.selectCount = 0;
		this.variables = null;
		this.selectOptions = null;
		this.initialized = true;
		this.depth = 0;
		this.parseMode = 0;
		this.resultCollector = null;
		this.pendingTag = null;
		this.paragraphAlign = -1;
		this.ucadCount = 0;
		this.fontStyle = 0;
		this.sessionId = TextMetricsCache.getDefaultSizeMode();
		this.textBuffer = new StringBuffer(128);
		this.lastRouteCode = 0;
		this.lastTime = 0L;
		this.startTime = 0L;
		this.eventHost = eventHost;
		this.pageLoaderState = pageLoaderState;
		this.browserContext = browserContext;
		this.uiShell = uiShell;
	}

	/**
	 * Reads the card's attributes into a three-slot array (0 ontimer, 1 onenterforward, 2
	 * onenterbackward). Each event URL is resolved against baseUrl and registered through
	 * addOption, and the returned handle becomes the token's tokenIndex. ontimer passes 0 as the
	 * third argument where the enter events pass -1.
	 */
	private void handleCard() {
		Token[] cardEvents = new Token[3];
		String title = null;
		String cardId = null;

		for (int i = 0; i < markupReader.getAttributeCount(); ++i) {
			String attr = markupReader.getAttributeName(i);
			if ("ontimer".equals(attr)) {
				cardEvents[0] = new Token("ontimer");
				attr = UrlCodec.resolve(baseUrl, markupReader.getAttributeValue(i));
				int handle = browserContext.addOption(StringUtil.toBytes(attr), 0, 0, StringUtil.toBytes(markupReader.getInputEncoding()),
						null);
				cardEvents[0].tokenIndex = handle;
			} else if ("onenterforward".equals(attr)) {
				cardEvents[1] = new Token("onenterforward");
				attr = UrlCodec.resolve(baseUrl, markupReader.getAttributeValue(i));
				int handle = browserContext.addOption(StringUtil.toBytes(attr), 0, -1, StringUtil.toBytes(markupReader.getInputEncoding()),
						null);
				cardEvents[1].tokenIndex = handle;
			} else if ("onenterbackward".equals(attr)) {
				cardEvents[2] = new Token("onenterbackward");
				attr = UrlCodec.resolve(baseUrl, markupReader.getAttributeValue(i));
				int handle = browserContext.addOption(StringUtil.toBytes(attr), 0, -1, StringUtil.toBytes(markupReader.getInputEncoding()),
						null);
				cardEvents[2].tokenIndex = handle;
			} else if ("id".equals(attr)) {
				cardId = markupReader.getAttributeValue(i);
			} else if ("title".equals(attr)) {
				title = markupReader.getAttributeValue(i);
			}
		}

		// With a card id requested, only a card whose id is equal turns rendering on; without one
		// every card does, and parseDeck stops after the first card that rendered.
		if (expectedCardId != null) {
			if (expectedCardId.equals(cardId)) {
				cardIndex = 1;
			}
		} else {
			cardIndex = 1;
		}

		// The title is stored even for a card that is not rendered; the listener is told only when
		// flag 0 is not set.
		browserContext.setTitleText(title);
		if (uiShell != null && uiShell.getListener() != null && title != null
				&& !browserContext.hasFlag(0)) {
			uiShell.getListener().setPageTitle(title);
		}

		// cardIndex has to be settled before this loop, because addEvent drops events while it is
		// -1, so events of a skipped card are discarded.
		for (int i = 0; i < cardEvents.length; ++i) {
			Token event = cardEvents[i];
			if (event != null) {
				addEvent(event);
			}

			cardEvents[i] = null;
		}

	}

	private void endCard() {
	}

	/**
	 * Any non-null object serves as the marker that a template is open.
	 */
	private void beginTemplate() {
		templateScope = new Object();
	}

	/**
	 * Sends refresh 1, then clears the marker so later do, go and setvar elements need a rendered
	 * card again.
	 */
	private void endTemplate() {
		browserContext.sendRefresh(1);
		templateScope = null;
	}

	/**
	 * endElement calls this when an hr closes, so the refresh 0 is sent at the element's end;
	 * startElement calls the empty endHr at its start.
	 */
	private void handleHr() {
		browserContext.sendRefresh(0);
	}

	private void endHr() {
	}

	/**
	 * Resetting the alignment here means a following paragraph without an align attribute is not
	 * aligned.
	 */
	public void endParagraph() {
		browserContext.pushRoot();
		paragraphAlign = -1;
	}

	/**
	 * center maps to 4 and right to 2; any other value leaves paragraphAlign as it was, which is
	 * -1 after the last endParagraph. Tag 8 is written only when an alignment is set.
	 */
	public void beginParagraph() {
		int count = markupReader.getAttributeCount();
		for (int i = 0; i < count; ++i) {
			String attr = markupReader.getAttributeName(i);
			String value = markupReader.getAttributeValue(i);
			if ("align".equals(attr)) {
				if ("center".equals(value)) {
					paragraphAlign = 4;
				} else if ("right".equals(value)) {
					paragraphAlign = 2;
				}
			}
		}

		if (paragraphAlign != -1) {
			browserContext.appendTagNoData(8, paragraphAlign);
		}

		browserContext.popNode();
	}

	/**
	 * Needs a rendered card and at least one attribute; an empty or missing href adds no link and
	 * leaves pageBytes unchanged.
	 */
	private void beginLink() {
		if (cardIndex != -1 && markupReader.getAttributeCount() > 0) {
			String href = markupReader.getAttributeValue(null, "href");
			if (href != null && href.length() != 0) {
				href = UrlCodec.resolve(baseUrl, href);
				browserContext.addLink(href, markupReader.getAttributeValue(null, "confirm"));
				// Kept so handleText can give focus to this link and handleImg can put an image
				// inside it.
				pageBytes = browserContext.getLastChunk();
			}
		}
	}

	private void endLink() {
		if (cardIndex != -1) {
			browserContext.closeLoop();
			pageBytes = null;
		}
	}

	/**
	 * Opens a placeholder ext: option whose handle nested go, setvar and postfield use until the
	 * anchor closes.
	 */
	private void beginAnchor() {
		if (cardIndex != -1) {
			inAnchor = true;
			pendingHandle = browserContext.addOption(StringUtil.toBytes("ext:"), 0, 0,
					null, null);
		}
	}

	private void endAnchor() {
		if (cardIndex != -1 && inAnchor) {
			flushAnchor();
			inAnchor = false;
			pendingHandle = 0;
		}
	}

	/**
	 * Emits the anchor item with its collected text once; clearing anchorText stops a later br or
	 * endAnchor from emitting it a second time.
	 */
	private void flushAnchor() {
		if (inAnchor && StringUtil.isNotEmpty(anchorText)) {
			StringUtil.toBytes("wml:anchor");
			browserContext.addMeasuredItem(pendingHandle, "wml:anchor", null,
					anchorText, sessionId, 1, false,
					false, false);
			anchorText = null;
		}
	}

	/**
	 * Acts in a rendered card or in a template, and only when the element has attributes;
	 * otherwise inDo stays false and endDo emits nothing. The label is shown when present, else
	 * the type, so a do of type accept with no label shows accept. Type refresh opens an
	 * ext:refresh option instead of plain ext:.
	 */
	private void beginDo() {
		if (cardIndex != -1 || templateScope != null) {
			int count = markupReader.getAttributeCount();
			if (count > 0) {
				String label = null;
				String type = "";

				for (int i = 0; i < count; ++i) {
					String attr = markupReader.getAttributeName(i);
					if ("type".equals(attr)) {
						type = markupReader.getAttributeValue(i);
					} else if ("label".equals(attr)) {
						label = markupReader.getAttributeValue(i);
					}
				}

				String text = label == null ? type : label;
				inDo = true;
				doLabel = text;
				String url = "ext:";
				if ("refresh".equals(type)) {
					url = "ext:refresh";
				}

				pendingHandle = browserContext.addOption(StringUtil.toBytes(url), 0, 0,
						null, null);
			}
		}

	}

	/**
	 * The do item is emitted at the end so that its nested tasks are attached to pendingHandle
	 * first; the handle is reset whether or not a do was open.
	 */
	private void endDo() {
		if (cardIndex != -1 || templateScope != null) {
			if (inDo) {
				StringUtil.toBytes("wml:do");
				browserContext.addMeasuredItem(pendingHandle, "wml:do", null,
						doLabel, sessionId, 1, false, false,
						false);
			}

			inDo = false;
			pendingHandle = 0;
		}
	}

	/**
	 * An onevent without a type opens nothing, so endOnevent finds no token and does nothing.
	 */
	private void beginOnevent() {
		if (cardIndex != -1) {
			String type = markupReader.getAttributeValue(null, "type");
			if (type != null && type.length() != 0) {
				pendingHandle = browserContext.addOption(StringUtil.toBytes("ext:"), 0, 0,
						null, null);
				currentElement = new Token(type);
			}
		}

	}

	/**
	 * Inside an option the token is kept as optionEvent and stored with that option's entry in
	 * endOption. Otherwise it joins eventList with the task's handle, provided a handle was
	 * opened.
	 */
	private void endOnevent() {
		if (cardIndex != -1 && currentElement != null) {
			if (inOption) {
				currentElement.tokenIndex = pendingHandle;
				optionEvent = currentElement;
			} else if (pendingHandle != 0) {
				currentElement.tokenIndex = pendingHandle;
				pendingHandle = 0;
				addEvent(currentElement);
			}

			currentElement = null;
		}

	}

	/**
	 * Acts in a card, a template or a do. The value is expanded in mode 1, and the raw value is
	 * kept when the expansion is empty.
	 */
	private void handleSetvar() {
		String name = "";
		String value = "";
		if (cardIndex != -1 || templateScope != null || inDo) {
			int count = markupReader.getAttributeCount();
			if (count > 0) {
				for (int i = 0; i < count; ++i) {
					String attr = markupReader.getAttributeName(i);
					if ("name".equals(attr)) {
						name = markupReader.getAttributeValue(i);
					} else if ("value".equals(attr)) {
						value = markupReader.getAttributeValue(i);
					}
				}

				String decoded = this.decodeText(value);
				if (!StringUtil.isNotEmpty(decoded)) {
					decoded = value;
				}

				// a setvar inside a refresh task goes straight to the global variables
				if (currentElement != null && currentElement.position == 1) {
					DataCodec.table.put(name, decoded);
				} else if (pendingHandle != -1) {
					browserContext.addCommand(pendingHandle, StringUtil.toBytes(name),
							StringUtil.toBytes(decoded));
				}
			}
		}

	}

	/**
	 * The value is expanded in mode 2 before being attached to the open task's handle as a page
	 * operation.
	 */
	private void handlePostfield() {
		String name = "";
		String value = "";
		if (cardIndex != -1 || templateScope != null) {
			int count = markupReader.getAttributeCount();
			if (count > 0) {
				for (int i = 0; i < count; ++i) {
					String attr = markupReader.getAttributeName(i);
					if ("name".equals(attr)) {
						name = markupReader.getAttributeValue(i);
					} else if ("value".equals(attr)) {
						value = markupReader.getAttributeValue(i);
					}
				}

				String encoded = encodeText(value);
				if (pendingHandle != -1) {
					browserContext.addPageOp(StringUtil.toBytes(name), null,
							StringUtil.toBytes(encoded), 0, 0, pendingHandle);
				}
			}
		}

	}

	/**
	 * Acts in a card, a template or an anchor. The href is resolved against baseUrl, and a missing
	 * accept-charset falls back to the document's input encoding.
	 */
	private void handleGo() {
		String href = "";
		String method = "";
		String charset = "";
		if (cardIndex != -1 || templateScope != null || inAnchor) {
			int count = markupReader.getAttributeCount();
			if (count > 0) {
				String confirm = null;

				for (int i = 0; i < count; ++i) {
					String attr = markupReader.getAttributeName(i);
					if ("href".equals(attr)) {
						href = UrlCodec.resolve(baseUrl, markupReader.getAttributeValue(i));
					} else if ("method".equals(attr)) {
						method = markupReader.getAttributeValue(i);
					} else if ("accept-charset".equals(attr)) {
						charset = markupReader.getAttributeValue(i);
					} else if ("enctype".equals(attr)) {
						attr = markupReader.getAttributeValue(i);
					} else if ("confirm".equals(attr)) {
						confirm = markupReader.getAttributeValue(i);
					}
				}

				if (charset == null || charset.length() == 0) {
					charset = markupReader.getInputEncoding();
				}

				// The method is compared in lower case, so POST or post gives 1, and get or no
				// method gives 0.
				byte post = (byte) ("post".equals(method.toLowerCase()) ? 1 : 0);
				browserContext.addRecordWithExtraFlags(StringUtil.toBytes(href), post, 0,
						StringUtil.toBytes(charset), null, StringUtil.toBytes(confirm),
						pendingHandle);
			}
		}

	}

	private void endGo() {
	}

	/**
	 * The back target is the loader's current target URL, unless it is missing, empty or starts
	 * with ext:, in which case ext:back is used.
	 */
	private void handlePrev() {
		if (cardIndex != -1 || templateScope != null) {
			String backUrl = null;
			if (pageLoaderState != null && pageLoaderState.target != null && pageLoaderState.target.url != null
					&& !pageLoaderState.target.url.startsWith("ext:")) {
				backUrl = pageLoaderState.target.url;
			}

			if (!StringUtil.isNotEmpty(backUrl)) {
				backUrl = "ext:back";
			}

			// A record is added only inside an onevent, anchor or do, so that it has an enclosing
			// handle.
			if (currentElement != null || inAnchor || inDo) {
				browserContext.addRecordWithExtraFlags(StringUtil.toBytes(backUrl), 0, 0, null,
						null, null, pendingHandle);
			}
		}

	}

	private void endPrev() {
		if (cardIndex == -1 || currentElement != null || !inDo) {
		}
	}

	/**
	 * Because the refresh start tag is handled before its children, setvars nested in it see
	 * position 1 and write to the global table.
	 */
	private void handleRefresh() {
		if (cardIndex != -1 || templateScope != null) {
			if (currentElement != null) {
				currentElement.position = 1;
			}

		}
	}

	private void endRefresh() {
		if (cardIndex == -1 && templateScope == null && inDo) {
		}
	}

	/**
	 * The value is divided by 10, so 150 gives 15 and 5 gives 0; a value that is not a number
	 * leaves timerValue unchanged.
	 */
	private void handleTimer() {
		if (cardIndex != -1) {
			String value = markupReader.getAttributeValue(null, "value");
			if (value != null && value.length() != 0) {
				try {
					timerValue = Long.parseLong(value) / 10L;
				} catch (NumberFormatException e) {
				}

			}
		}
	}

	private void handleUcf() {
	}

	private void beginBold() {
		fontStyle = 1;
	}

	private void endBold() {
		fontStyle = 0;
	}

	private void beginItalic() {
		fontStyle = 2;
	}

	private void endItalic() {
		fontStyle = 0;
	}

	private void beginUnderline() {
	}

	private void endUnderline() {
	}

	private void beginBig() {
	}

	private void endBig() {
	}

	private void beginSmall() {
	}

	private void endSmall() {
	}

	private void beginEm() {
		fontStyle = 2;
	}

	private void endEmphasis() {
		fontStyle = 0;
	}

	/**
	 * Events outside the rendered card are dropped; the list is created on first use.
	 */
	private void addEvent(Token event) {
		if (cardIndex != -1) {
			if (eventList == null) {
				eventList = new Vector();
			}

			eventList.addElement(event);
		}
	}

	/**
	 * Records a form field's current value for the rendered card only; the table is created
	 * lazily.
	 */
	private void putVariable(String name, String value) {
		if (cardIndex != -1) {
			if (variables == null) {
				variables = new Hashtable();
			}

			variables.put(name, value);
		}

	}

	/**
	 * Holds the iname/ivalue defaults of select elements, created on first use.
	 */
	private void putSelectOption(String name, String value) {
		if (cardIndex != -1) {
			if (selectOptions == null) {
				selectOptions = new Hashtable();
			}

			selectOptions.put(name, value);
		}
	}

	/**
	 * Tags 14 and 15 carry the width and height.
	 */
	private void setImageSize(int width, int height) {
		browserContext.appendTagNoData(14, width);
		browserContext.appendTagNoData(15, height);
	}

	/**
	 * In parse mode the text goes to the field named by the lowercased open tag. In render mode it
	 * is expanded first; inside a select it becomes the option text, inside an anchor the anchor
	 * text, and only otherwise is it written with style and size tags.
	 */
	private void handleText(String text) {
		if (parseMode == 1 && pendingTag != null && resultCollector != null) {
			BrowserInfo.applyRequestField(pendingTag.toLowerCase(), text, resultCollector);
		} else if (cardIndex != -1 && text != null && text.length() != 0) {
			text = this.decodeText(text);
			if (inSelect) {
				optionText = text;
			} else if (inAnchor) {
				anchorText = text;
			} else {
				if (fontStyle != -1) {
					browserContext.appendTagNoData(29, fontStyle);
				}

				browserContext.appendTagNoData(1, sessionId);
				browserContext.appendText(text.toCharArray());
				// Inside a link whose text matches the selected label, the rank is compared with
				// <=, so an equal rank seen later takes focus. Starting from 999, a rank of 3
				// wins, and a later rank of 5 is ignored.
				if (pageBytes != null && StringUtil.matchesPrefix(text, browserContext.getSelectedLabel())) {
					int rank = StringUtil.rank(text);
					if (rank <= bestAnchorPos) {
						bestAnchorPos = rank;
						if (pageLoaderState != null) {
							pageLoaderState.focusBytes = pageBytes;
							pageLoaderState.focusNode = browserContext.anchor;
							browserContext.extraBytes = pageBytes;
							browserContext.extraNode = browserContext.anchor;
						}
					}
				}

				notifyRepaint();
			}

		}
	}

	/**
	 * In parse mode every end tag only clears pendingTag; in render mode the tag picks its end
	 * handler.
	 */
	private void endElement(String tag) {
		if (parseMode == 1) {
			pendingTag = null;
		} else if ("a".equals(tag)) {
			endLink();
		} else if ("anchor".equals(tag)) {
			endAnchor();
		} else if ("go".equals(tag)) {
			endGo();
		} else if ("onevent".equals(tag)) {
			endOnevent();
		} else if ("refresh".equals(tag)) {
			endRefresh();
		} else if ("select".equals(tag)) {
			endSelect();
		} else if ("option".equals(tag)) {
			endOption();
		} else if ("p".equals(tag)) {
			endParagraph();
		} else if ("big".equals(tag)) {
			endBig();
		} else if ("small".equals(tag)) {
			endSmall();
		} else if ("b".equals(tag) || "strong".equals(tag)) {
			endBold();
		} else if ("i".equals(tag) || "em".equals(tag)) {
			endEmphasis();
		} else if ("prev".equals(tag)) {
			endPrev();
		} else if ("u".equals(tag)) {
			endUnderline();
		} else if ("do".equals(tag)) {
			endDo();
		} else if ("template".equals(tag)) {
			endTemplate();
		} else if ("card".equals(tag)) {
			endCard();
		} else if ("hr".equals(tag)) {
			handleHr();
		} else if ("em".equals(tag)) {
			endItalic();
		}

	}

	/**
	 * UCAD markers are expected as UCAD[v=1;ad=xyz]; the body is split on ';' into key=value
	 * parts, and only version 1 is sent on, here as 1;xyz. A part without '=' throws inside the
	 * try and marks the marker invalid. Every other data string, and any marker that passed the
	 * length check, then goes to runScript.
	 */
	private void handleData(String data) {
		String adValue = null;
		// ucadCount is only incremented when the prefix matches and NaviParams.csiPrefix is
		// non-empty, because && short-circuits. At most NaviParams.csiMaxAd markers are handled per
		// parser.
		if (data.startsWith("UCAD[") && StringUtil.isNotEmpty(NaviParams.csiPrefix) && ucadCount++ < NaviParams.csiMaxAd) {
			if (data.length() < 7) {
				return;
			}

			// Buffered text is written first, so the ad item follows the text that came before it.
			if (textBuffer != null && textBuffer.length() > 0) {
				handleText(textBuffer.toString());
				textBuffer.setLength(0);
			}

			// payload between "UCAD[" and the closing bracket: key=value pairs separated by ';'
			String body = data.substring(5, data.length() - 1).trim();
			boolean valid;
			String version = null;

			try {
				String[] parts = StringUtil.split(body, ";");

				for (int i = 0; i < parts.length; ++i) {
					if ("v".equals(parts[i].substring(0, parts[i].indexOf('=')).toLowerCase())) {
						version = parts[i].substring(parts[i].indexOf('=') + 1, parts[i].length());
					}

					if ("ad".equals(parts[i].substring(0, parts[i].indexOf('=')).toLowerCase())) {
						adValue = parts[i].substring(parts[i].indexOf('=') + 1, parts[i].length());
					}
				}

				valid = "1".equals(version);
			} catch (Exception e) {
				valid = false;
			}

			if (valid) {
				sendUcad(version + ";" + adValue);
			}
		}

		runScript(data);
	}

	/**
	 * Writes style and size tags, then a ucad URL tail, then queues the ad as kind 3; any
	 * exception is swallowed, so a failed ad does not stop parsing.
	 */
	private void sendUcad(String ad) {
		try {
			if (fontStyle != -1) {
				browserContext.appendTagNoData(29, fontStyle);
			}

			browserContext.appendTagNoData(1, sessionId);
			browserContext.appendUrlTail("ucad://" + ad);
			if (pageLoaderState != null) {
				loadResource(ad, 3);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Expands references in mode 1; handleText, select and input values use this mode.
	 */
	private String decodeText(String text) {
		return browserContext.decoder.expandRefs(text, 1, 0);
	}

	/**
	 * Expands references in mode 2; only handlePostfield uses it.
	 */
	private String encodeText(String text) {
		return browserContext.decoder.expandRefs(text, 2, 0);
	}

	/**
	 * In render mode (no resultCollector) the page state and layout settings are reset first.
	 * minZoom is screenShortSide / 240 but at least 1.0, so 480 gives 2.0 and anything below 240 gives
	 * 1.0.
	 */
	private void parseStream(InputStream stream) {
		try {
			if (pageLoaderState != null && resultCollector == null) {
				pageLoaderState.reset();
				browserContext.idleDelay = 30;
				browserContext.busyDelay = 100;
				browserContext.setHeaderStyle(DataCodec.defaultHeaderTag, DataCodec.defaultPaddingY);
				browserContext.minZoom = Math.max(BrowserController.screenShortSide / 240.0F, 1.0F);
				browserContext.refreshModeOne();
				BrowserWindow.addMenuEntry(browserContext);
			}

			// The reader is checked to be at its start state (0) and moved to the first token
			// before parseDeck runs.
			if (markupReader == null) {
				markupReader = new XmlParser(true, 0);
				markupReader.setInput(stream, pageLoaderState.charset);
				markupReader.require(0, null, null);
				markupReader.nextToken();
			}

			parseDeck();
		} catch (Throwable e) {
			if (pageLoaderState != null) {
				pageLoaderState.parseSucceeded = false;
			}

			if (e instanceof UnsupportedEncodingException) {
				throw WmlDeckParser.<RuntimeException>sneakyThrow(e);
			} else if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
		}

	}

	/**
	 * Each recursion level consumes the content of one element and returns at its end tag (type 3)
	 * or at the end of the document (type 1). The loop exits early when the loader stops running
	 * or done is set.
	 */
	private void parseDeck() {
		boolean finished = false;
		StringBuffer buffer = textBuffer;
		buffer.setLength(0);

		do {
			try {
				if (pageLoaderState != null && !pageLoaderState.isRunning()) {
					return;
				}

				int eventType = markupReader.getEventType();
				switch (eventType) {
					case 1:
						done = true;
						finished = true;
						break;
					case 2:
						// Text gathered so far is flushed before the tag is handled, so it goes to
						// the enclosing context.
						if (buffer != null && buffer.length() > 0) {
							handleText(buffer.toString());
							buffer.setLength(0);
						}

						String name = markupReader.getName();
						startElement(name);
						if (markupReader.isEmptyElementTag()) {
							markupReader.nextToken();
						} else {
							markupReader.nextToken();
							parseDeck();
						}

						// When the rendered card closes, cardIndex is reset and done stops every
						// level of the parse; endCard is not called on this path.
						if ("card".equals(name)) {
							// only the first matching card is rendered
							if (cardIndex != -1) {
								cardIndex = -1;
								done = true;
								break;
							}

							endElement(name);
						} else {
							endElement(name);
						}

						// After the children are consumed the reader must be on the element's end
						// tag; this is skipped once done is set.
						if (!done) {
							markupReader.require(3, "", null);
							markupReader.nextToken();
						}
						break;
					case 3:
						if (buffer != null && buffer.length() > 0) {
							handleText(buffer.toString());
							buffer.setLength(0);
						}

						finished = true;
						break;
					default: {
						String text = markupReader.getText();
						if (text != null && text.length() > 0) {
							// Type 4 events, and type 6 events with no name, are added to the text
							// buffer; type 9 goes to handleData, and all other types are skipped.
							if (eventType != 4 && (eventType != 6 || markupReader.getName() == null)) {
								if (eventType == 9) {
									handleData(text);
								}
							} else {
								if (buffer == null) {
									buffer = new StringBuffer();
								}

								buffer.append(text);
							}
						}

						markupReader.nextToken();
					}
				}
			} catch (OutOfMemoryError e) {
				if (eventHost != null) {
					eventHost.isWithinLimit();
				}

				done = true;
			}
		} while (!finished && !done);

	}

	/**
	 * Redraws are skipped while the loader is paused or when no listener is attached.
	 */
	private void notifyRepaint() {
		if ((pageLoaderState == null || !pageLoaderState.isPaused()) && uiShell.getListener() != null) {
			uiShell.getListener().requestRedraw();
		}

	}

	/**
	 * Sets the base URL and wanted card before parsing; the third argument is not read.
	 */
	public void open(InputStream stream, String url, String unused, String cardId) {
		baseUrl = url;
		expectedCardId = cardId;
		parseStream(stream);
	}

	/**
	 * Runs only when NaviParams.supportAlipay is set and the base URL is not blocked. startElement
	 * ignores tags while browserContext.flag is false, so when the script turns the flag off the
	 * buffered text is saved into buffer2, and when it turns back on from off the saved text is
	 * restored.
	 */
	public void runScript(String script) {
		try {
			if (script != null && browserContext != null && NaviParams.supportAlipay
					&& !NaviParams.isBlocked(baseUrl)) {
				boolean previousFlag = browserContext.flag;
				browserContext.updateScriptFlag(script);
				if (!browserContext.flag && browserContext.buffer2 != null && textBuffer != null) {
					browserContext.buffer2.delete(0, browserContext.buffer2.length());
					browserContext.buffer2.append(textBuffer);
				} else if (!previousFlag && textBuffer != null && browserContext.buffer2 != null) {
					textBuffer.delete(0, textBuffer.length());
					textBuffer.append(browserContext.buffer2);
				}

				Object[] result = browserContext.parseBracketTag(script);
				handleResult(result);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Drops buffers, tables and references; parseDeck dereferences textBuffer, so no parse may run
	 * after this.
	 */
	public void close() {
		if (markupReader != null) {
			markupReader.clear();
		}

		textBuffer = null;
		if (variables != null) {
			variables.clear();
		}

		variables = null;
		if (selectOptions != null) {
			selectOptions.clear();
		}

		selectOptions = null;
		eventList = null;
		currentElement = null;
		uiShell = null;
		eventHost = null;
		templateScope = null;
		selectDefault = null;
		selectName = null;
		selectIvalue = null;
		selectIname = null;
		optionValue = null;
		optionText = null;
		optionPick = null;
		pageLoaderState = null;
		expectedCardId = null;
		doLabel = null;
		baseUrl = null;
		anchorText = null;
		resultCollector = null;
		pendingTag = null;
		pageBytes = null;
	}

	/**
	 * The field name is name if set, else iname, else empty; with no name, option values are later
	 * replaced by their 1-based position. Any earlier option list is discarded, the field is
	 * registered with an empty value, and the select control is created under pendingHandle.
	 */
	private void beginSelect() {
		if (cardIndex != -1) {
			int count = markupReader.getAttributeCount();
			inSelect = true;
			boolean multiple = false;
			String ivalue = "";
			String iname = "";
			String value = "";
			String name = "";

			String field;
			for (int i = 0; i < count; ++i) {
				field = markupReader.getAttributeName(i);
				if ("name".equals(field)) {
					name = markupReader.getAttributeValue(i);
				} else if ("value".equals(field)) {
					value = markupReader.getAttributeValue(i);
				} else if ("iname".equals(field)) {
					iname = markupReader.getAttributeValue(i);
				} else if ("ivalue".equals(field)) {
					ivalue = markupReader.getAttributeValue(i);
				} else if ("multiple".equals(field)) {
					field = markupReader.getAttributeValue(i);
					if (field != null && "true".equals(field.toLowerCase())) {
						multiple = true;
					}
				}
			}

			String decodedValue = decodeText(value);
			String decodedIvalue = decodeText(ivalue);
			if (StringUtil.isNotEmpty(name)) {
				field = name;
			} else if (StringUtil.isNotEmpty(iname)) {
				field = iname;
			} else {
				field = "";
			}

			if (StringUtil.isEmpty(name)) {
				useIndexAsValue = true;
			} else {
				useIndexAsValue = false;
			}

			selectName = field;
			selectDefault = decodedValue;
			selectIname = iname;
			selectIvalue = decodedIvalue;
			multipleSelect = multiple;
			if (optionList != null) {
				optionList.removeAllElements();
				optionList = null;
			}

			optionList = new Vector();
			putVariable(field, "");
			if (iname != null && iname.length() > 0) {
				if (decodedIvalue == null || decodedIvalue.length() == 0) {
					decodedIvalue = "";
				}

				putSelectOption(iname, decodedIvalue);
			}

			browserContext.appendTagNoData(29, fontStyle);
			browserContext.addImageItem(pendingHandle, selectName,
					null, sessionId, false, false, false,
					multipleSelect);
		}
	}

	/**
	 * The default value and the default index are written to the global table only when both the
	 * name and the value are non-empty; then all select state is cleared for the next select.
	 */
	private void endSelect() {
		if (cardIndex != -1) {
			browserContext.flushMarks(pendingHandle);
			if (StringUtil.isNotEmpty(selectIname) && StringUtil.isNotEmpty(selectIvalue)) {
				DataCodec.table.put(selectIname, selectIvalue);
			}

			if (StringUtil.isNotEmpty(selectName) && StringUtil.isNotEmpty(selectDefault)) {
				DataCodec.table.put(selectName, selectDefault);
			}

			useIndexAsValue = false;
			inOption = false;
			inSelect = false;
			optionList = null;
			selectName = null;
			selectDefault = null;
			selectIname = null;
			selectIvalue = null;
			selectCount = 0;
		}
	}

	/**
	 * Only an option inside a select records its value and onpick; the tag argument is not read.
	 */
	private void handleOption(String tag) {
		if (cardIndex != -1) {
			int count = markupReader.getAttributeCount();
			String value = null;
			String onpick = "";

			for (int i = 0; i < count; ++i) {
				String attr = markupReader.getAttributeName(i);
				if ("onpick".equals(attr)) {
					onpick = UrlCodec.resolve(baseUrl, markupReader.getAttributeValue(i));
				} else if ("value".equals(attr)) {
					value = markupReader.getAttributeValue(i);
				}
			}

			value = decodeText(value);
			if (inSelect) {
				inOption = true;
				optionValue = value;
				optionPick = onpick;
			}
		}
	}

	/**
	 * An option without a value uses its text. When iname is set and no name was given, the value
	 * becomes the position, so the first option gets 1. In a single select the option whose value
	 * equals the default is selected and its 0-based index stored. Otherwise, with ivalue 2, the
	 * second option (size 1, then 2) is selected and, with no default yet, becomes the default.
	 */
	private void endOption() {
		if (cardIndex != -1) {
			if (optionText == null) {
				optionText = "";
			}

			boolean selected = false;
			if (inOption) {
				if (optionValue == null) {
					optionValue = optionText;
				}

				int size = optionList.size();
				if (!StringUtil.isEmpty(selectIname) && useIndexAsValue) {
					optionValue = Integer.toString(size + 1);
				}

				if (!multipleSelect && optionValue != null && optionValue.equals(selectDefault)) {
					selectedIndex = (byte) size;
					selected = true;
				} else {
					++size;
					if (Integer.toString(size).equals(selectIvalue)) {
						if (StringUtil.isEmpty(selectDefault)) {
							selectDefault = optionValue;
						}

						selected = true;
					}
				}

				Object[] entry = new Object[]{optionText, StringUtil.toBytes(optionValue), optionPick,
						optionEvent};
				optionList.addElement(entry);
				inOption = false;
			}

			// A record is emitted even for an option outside a select, but only options that were
			// inside one are added to optionList.
			browserContext.addFlagRecord(pendingHandle, StringUtil.toBytes(optionText),
					StringUtil.toBytes(optionValue), StringUtil.toBytes(optionPick),
					false, false, false, selected);
			optionText = null;
			optionValue = null;
			optionPick = null;
			optionEvent = null;
		}
	}

	/**
	 * An image with a src goes one of three ways. Inside an anchor, do or onevent it is attached
	 * to that handle with a one-byte marker. Inside an a link it is added to the open link.
	 * Otherwise it is wrapped in its own img link that is closed at once. Size tags are written
	 * only when both width and height are positive.
	 */
	private void handleImg() {
		String alt = "";
		String src = "";
		if (cardIndex != -1) {
			int count = markupReader.getAttributeCount();
			if (count > 0) {
				int width = 0;
				int height = 0;

				for (int i = 0; i < count; ++i) {
					String attr = markupReader.getAttributeName(i);
					if ("src".equals(attr)) {
						src = UrlCodec.resolve(baseUrl, markupReader.getAttributeValue(i));
					} else if ("width".equals(attr)) {
						width = StringUtil.parseInt(markupReader.getAttributeValue(i));
					} else if ("height".equals(attr)) {
						height = StringUtil.parseInt(markupReader.getAttributeValue(i));
					} else if ("alt".equals(attr)) {
						alt = markupReader.getAttributeValue(i);
					}
				}

				if (src != null && src.length() != 0) {
					alt = decodeText(alt);
					if (pendingHandle != 0) {
						byte[] marker = new byte[1];
						browserContext.addScriptFlagsRecord(pendingHandle, marker, null,
								null, StringUtil.toBytes(src), StringUtil.toBytes(alt),
								0, 0, false, false, false);
					} else if (pageBytes != null) {
						if (width > 0 && height > 0) {
							setImageSize(width, height);
						}

						browserContext.buildMessage(StringUtil.toBytes(src), StringUtil.toBytes(alt), null);
					} else {
						browserContext.addLink("img", null);
						if (width > 0 && height > 0) {
							setImageSize(width, height);
						}

						browserContext.buildMessage(StringUtil.toBytes(src), StringUtil.toBytes(alt), null);
						browserContext.closeLoop();
					}

					if (AppConfig.imageMode != 0 && src != null && src.length() != 0) {
						loadResource(src, 1);
					}

					notifyRepaint();
				}
			}
		}

	}

	/**
	 * The pending anchor text is written before the separator, so it appears before the line
	 * break.
	 */
	private void handleBr() {
		if (cardIndex != -1) {
			if (pendingHandle != -1) {
				flushAnchor();
			}

			browserContext.pushSeparator();
		}

	}

	/**
	 * maxlength defaults to 8192 internally, but the limit passed on is -1 when the attribute is
	 * absent. A given value is expanded; an empty value is taken from the global table by field
	 * name, or an empty string when none is stored. Type password selects input mode 3; otherwise
	 * the format flags are used.
	 */
	private void handleInput() {
		if (cardIndex != -1) {
			int count = markupReader.getAttributeCount();
			if (count > 0) {
				int maxLength = 8192;
				String type = "";
				boolean hasMaxLength = false;
				boolean disabled = false;
				String attrValue = "";
				boolean hasValue = false;
				int formatFlags = 0;
				String value = "";
				String name = "";

				String attr;
				for (int i = 0; i < count; ++i) {
					attr = markupReader.getAttributeName(i);
					if ("name".equals(attr)) {
						name = markupReader.getAttributeValue(i);
					} else if ("value".equals(attr)) {
						value = markupReader.getAttributeValue(i);
						hasValue = true;
					} else if ("type".equals(attr)) {
						type = markupReader.getAttributeValue(i);
					} else if ("disabled".equals(attr)) {
						attrValue = markupReader.getAttributeValue(i);
						if (attrValue.equals("true")) {
							disabled = true;
						}
					} else if ("maxlength".equals(attr)) {
						attrValue = markupReader.getAttributeValue(i);
						maxLength = StringUtil.parseInt(attrValue);
						hasMaxLength = true;
					} else if ("format".equals(attr)) {
						attr = markupReader.getAttributeValue(i);
						// an 'N' in the format mask marks a numeric field
						if (StringUtil.platform != 3 && StringUtil.isNotEmpty(attr) && attr.indexOf(78) != -1) {
							formatFlags |= 2;
						}
					}
				}

				if (hasValue) {
					value = decodeText(value);
				}

				if (StringUtil.isEmpty(value)) {
					attr = StringUtil.nonNull((String) DataCodec.table.get(name));
				} else {
					attr = value;
				}

				int inputMode = "password".equals(type) ? 3 : formatFlags;
				int limit = hasMaxLength ? maxLength : -1;
				browserContext.addFontItem(pendingHandle, name, null, attr,
						sessionId, fontStyle, 1, limit,
						-1, 1, inputMode, disabled, false, false, false);
				// The field's starting value is recorded for the rendered card.
				putVariable(name, attr);
			}
		}

	}

	private void loadResource(String url, int kind) {
		if (!StringUtil.isEmpty(url)) {
			if (kind != 1 || AppConfig.imageMode != 0) {
				if (resourceLoader == null) {
					resourceLoader = new Bookmarks(browserContext);
					resourceLoader.start();
				}

				if (((kind == 2 ? 1 : 0) | (kind == 3 ? 1 : 0)) != 0 && resourceLoader.owner == null) {
					resourceLoader.owner = this;
				}

				String target;
				switch (kind) {
					case 1:
						target = url;
						// Kind 1 needs pageLoaderState to be set, since the image loader is
						// published through it.
						pageLoaderState.imageLoader = resourceLoader;
						break;
					case 2:
						target = "ext:css:" + url;
						break;
					case 3:
						target = "ucad://" + url;
						break;
					default:
						target = url;
				}

				resourceLoader.enqueue(target, kind == 2 || kind == 3);
			}
		}
	}

	/**
	 * Tags are dispatched only while browserContext is null or its flag is set; in parse mode only
	 * the tag name is kept. b and strong start bold, while i and italic start italic.
	 */
	private void startElement(String tag) {
		if (browserContext == null || browserContext.flag) {
			if (parseMode == 1) {
				pendingTag = tag;
			} else if ("a".equals(tag)) {
				beginLink();
			} else if ("anchor".equals(tag)) {
				beginAnchor();
			} else if ("go".equals(tag)) {
				handleGo();
			} else if ("br".equals(tag)) {
				handleBr();
			} else if ("postfield".equals(tag)) {
				handlePostfield();
			} else if ("setvar".equals(tag)) {
				handleSetvar();
			} else if ("onevent".equals(tag)) {
				beginOnevent();
			} else if ("img".equals(tag)) {
				handleImg();
			} else if ("input".equals(tag)) {
				handleInput();
			} else if ("prev".equals(tag)) {
				handlePrev();
			} else if ("refresh".equals(tag)) {
				handleRefresh();
			} else if ("timer".equals(tag)) {
				handleTimer();
			} else if ("select".equals(tag)) {
				beginSelect();
			} else if ("option".equals(tag)) {
				handleOption(tag);
			} else if ("big".equals(tag)) {
				beginBig();
			} else if ("small".equals(tag)) {
				beginSmall();
			} else if ("b".equals(tag) || "strong".equals(tag)) {
				beginBold();
			} else if ("i".equals(tag) || "italic".equals(tag)) {
				beginItalic();
			} else if ("u".equals(tag)) {
				beginUnderline();
			} else if ("do".equals(tag)) {
				beginDo();
			} else if ("template".equals(tag)) {
				beginTemplate();
			} else if ("ucf".equals(tag)) {
				handleUcf();
			} else if ("card".equals(tag)) {
				handleCard();
			} else if ("p".equals(tag)) {
				beginParagraph();
			} else if ("hr".equals(tag)) {
				endHr();
			} else if ("em".equals(tag)) {
				beginEm();
			}

		}
	}

	/**
	 * Cancels queued loads and sets done, so parseDeck stops at its next loop check.
	 */
	public final void stop() {
		if (resourceLoader != null) {
			resourceLoader.cancel();
		}

		done = true;
	}

	/**
	 * Always returns null, whatever the arguments.
	 */
	public String resolveResource(String url, int kind) {
		return null;
	}

	/**
	 * Expects at least seven fields with version 1.0 first. When field 3 is 1, the page URL must
	 * be trusted. Inline 1 sets the label of the numbered block; otherwise an image link to the
	 * prefixed target is built and the image is queued. Parse and cast errors are swallowed.
	 */
	public void handleResult(Object[] result) {
		try {
			if (result != null && result.length >= 7) {
				String version = (String) result[0];
				if (version != null && version.equals("1.0")) {
					String imageUrl = (String) result[1];
					String inline = (String) result[2];
					String checkTrust = (String) result[3];
					String alt = (String) result[4];
					int blockId = Integer.parseInt(result[5].toString());
					String target = (String) result[6];
					boolean allowed = true;
					if (checkTrust != null && "1".equals(checkTrust)) {
						if (browserContext == null) {
							allowed = false;
						} else {
							allowed = browserContext.isTrusted(browserContext.url);
						}
					}

					if (allowed) {
						if (inline != null && "1".equals(inline)) {
							browserContext.setLabel(blockId, target);
						} else {
							browserContext.addLink(BrowserController.alipayUrlPrefix + target, null);
							browserContext.buildMessage(StringUtil.toBytes(imageUrl), StringUtil.toBytes(alt), null);
							browserContext.closeLoop();
							if (imageUrl != null) {
								loadResource(imageUrl, 1);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Creates a collector when none is given and switches to parse mode, which stays set for later
	 * calls; returns the filled collector.
	 */
	public RequestInfo parse(InputStream stream, RequestInfo collector) {
		resultCollector = collector != null ? collector : new RequestInfo();
		parseMode = 1;
		parseStream(stream);
		return resultCollector;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked throwable leave a method that does not declare
		// it; the RuntimeException return type lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
