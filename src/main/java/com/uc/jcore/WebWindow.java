package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import com.uc.internation.ResourceManagerFactory;
import solterix.javax.microedition.lcdui.Graphics;
import com.uc.plugin.PluginLayout;
import solterix.javax.microedition.lcdui.TextBox;
import java.util.Enumeration;
import java.util.Collection;
import java.util.List;
import lombok.SneakyThrows;

public class WebWindow {
	public static final int COLOR_INHERIT = -1577058305;
    public static final int COLOR_LINK    = -1560281089;
    public static final int COLOR_BLANK   = 13639824;

	public static final int COLOR_UNSET = -1140850689;

	public static final byte MODE_NORMAL = 0;

  public static final byte BASE_TYPE = 0x01;

	public static final byte CLOSE_KIND = 5;

	public static final byte TYPE_ITEM = 7;

	public static final byte TYPE_SETTINGS = 8;

	public static final byte MAX_LEVEL = 9;

	public static final short UNSIGNED_BYTE_MASK = 255;
	private static long lastActionTime = 0L;
    /**
     * Shared text-box colours. Indexes 0-3 are the day border gradient, 5 the day fill and 6 the
     * default day text. Indexes 7-10 are the night border, 12 the night fill and 13 the night
     * text.
     */
    public static final int[] PALETTE_COLORS = new int[]{15398647, 14872055, 14149879, 14084087, 16777215,
            6334422, 1586291, 2895156, 2500654, 2303275,
            2369068, 2763827, 3487552, 5921634};
    
    public static final int[] BUTTON_COLORS = {
        13486537, 3552822, 16777215, 8553090, 8553090
    };
    
    // Timer period in milliseconds
    public static int FRAME_INTERVAL = 50;

	public Object tag;

	public Timer timer;

	private byte subState;

  // Canvas and window hierarchy references
  WebCanvas canvas = null;
    UCMenu menu          = null;
    WebWindow parentWindow  = null;
    WebWindow childWindow   = null;
    UCCommand leftCommand   = null;
    UCCommand rightCommand  = null;

	UCCommand rightCommand2 = null;
    UCCommand backCommand   = null;
    UCMenu subMenu       = null;

	public Hashtable attributes = new Hashtable();

	int pendingState = 0;
 /**
    * 当前页面索引
    */
   public int currentPageIndex = -1;

	public NetworkEngine network = null;

  // Window state and configuration
  byte state = 0;

	public byte mode = MODE_NORMAL;
    // Text shown on the progress bar while loading
    String title2 = null;
    // Progress of the bar: mode2 out of scale
    int mode2 = 0;
    int scale = 0x1;

	public ControlCenterBase controlCenter = null;
    Object lock            = null;
    byte[] buffer          = null;
    Image icon             = null;

	Image background = null;

	short flags = 0;
    private int status = 0;

	private boolean isLoading = false;

	private boolean isDirty = false;

	public boolean draggingPage = false;

	public boolean draggingBar = false;
    public boolean active        = false;

	private int cachedWidth = 0;

	private int pendingFlags = 0;

	private int dragStartX = 0;

	private int dragStartY = 0;

  // Touch/drag state
  private int anchorX = 0;

	private int anchorY = 0;
    public boolean autoScroll    = false;
    public boolean enabled       = false;

	private byte focusedElementIndex = -1;

	private byte pendingParam = -1;

	private Object pendingObject = null;

	private byte altCode = -1;

	private byte altParam = -1;

	private Object altObject = null;

  // 0: idle, 1: request sent, 2: reset to idle on the next call
  private byte commandMode = 0;

	public byte displayMode = 0;
 // 1: a popup page is shown from currentPage
    public PageData currentPage = null;

	private String pendingUrl = null;

	private UCCommand altLeftCommand = null;

	private UCCommand altRightCommand = null;

	public JUCClientListener clientListener = null;

    // Fling (momentum scrolling) state
    public boolean flingActive = false;

	int flingVelocity = 0;
    long flingStartTime = 0L;

	int flingLastPos = 0;

	int scrollSpeed = 2000;

	int flingAccel = 0;

	PageData flingPage = null;

	public boolean isClosing = false;

	boolean busy = false;

	private boolean isSuspended = false;
    String title           = null;

	public Vector childWindows = null;

	public Vector history;

	public WebWindow() {
	}

	public WebWindow(WebCanvas _canvas) {
		this(_canvas, MODE_NORMAL);
	}

	public WebWindow(WebCanvas _canvas, byte _mode) {
		this.canvas = _canvas;
		this.mode = _mode;
		history = new Vector();

		// The mode picks the initial command pair. Modes other than these three get none.
		switch (_mode) {
		case MODE_NORMAL:
			dispatchCommandPair(_canvas.cmdBack2, null);
			break;
		case BASE_TYPE:
			dispatchCommandPair(_canvas.cmdStop, _canvas.cmdHome);
			break;
		case MAX_LEVEL:
			dispatchCommandPair(_canvas.commandReload, _canvas.cmdHome);
			break;
		}
	}

	private final boolean isCurrent() {
		return canvas.getActiveWindow() == this;
	}

	private final boolean isShowing() {
		return isIdle(false);
	}

	private final boolean isAdvanced() {
		return mode > MODE_NORMAL;
	}

	public static int drawScrollBar(GraphicsEngine ge, int x, int y, int width,
			int height, int totalSize, int viewSize, int position,
			WebCanvas canvas, int bgColor) {
		return drawScrollBarOriented(ge, x, y, width, height, totalSize,
				viewSize, position, canvas, bgColor, 0);
	}

	public static int drawScrollBarOriented(GraphicsEngine ge, int x, int y,
			int width, int height, int totalSize, int viewSize, int position,
			WebCanvas canvas, int bgColor, int orientation) {
		int thumbSize = 0;

		// Nothing to scroll or no room: only the background is painted, and 0 tells the caller no
		// thumb was drawn.
		if (width <= 0 || totalSize < viewSize) {
			ge.setColor(bgColor);
			ge.graphics.c(x, y, width, height);

			return 0;
		}

		// The thumb is proportional to the visible share but never under 10 px. Example: track
		// 200, view 100, total 1000 gives 20; with total 10000 it would be 2, so 10 is used.
		thumbSize = Math.max(10, ((orientation == 0) ? height : width)
				* viewSize / totalSize);

		// Integer math: thumb offset = position * (track - thumb) / (total - view). With position
		// 450, track 200, thumb 20 and total 1000, view 100, that gives 450 * 180 / 900 = 90. A
		// zero divisor is replaced by 1, so total == view puts the thumb at 0 instead of throwing.
		int thumbPos = position * (((orientation == 0) ? height : width)
				- thumbSize)
				/ ((totalSize - viewSize == 0) ? 1 : (totalSize - viewSize));

		int thumbX = x, thumbY = y;
		int thumbW = 0, thumbH = 0;

		if (orientation == 0) {
			thumbW = width;
			thumbX = x;
			thumbH = thumbSize;
			thumbY = thumbPos + y;
		} else if (orientation == 1) {
			thumbH = height;
			thumbY = y;
			thumbW = thumbSize;
			thumbX = thumbPos + x;
		}

		ge.save();

		int bgAlpha = canvas.layout[82];
		int bgBlue = canvas.layout[83];
		int bgGreen = canvas.layout[84];
		int[] bgColors = { bgAlpha, bgBlue, bgGreen };

		ge.save();

		ge.setColor(bgColor);
		// For a horizontal bar, the background fill extends by WebCanvas.colorDepth past width.
		ge.graphics.c(x, y, width
				+ ((orientation == 1) ? WebCanvas.colorDepth : 0), height);

		ge.setColor(canvas.layout[13]);
		ge.graphics.c(thumbX, thumbY, thumbW, thumbH);

		ge.setColor(canvas.layout[14]);
		ge.graphics.c(thumbX, thumbY + 1, thumbW, thumbH - 2);

		ge.graphics.c(thumbX + 1, thumbY, thumbW - 2, thumbH);

		// The gradient needs more than 4 px of thumb width. Narrower thumbs get two 1 px lines in
		// the first two layout colors instead.
		if (thumbW > 4) {
			ge.fillGradientDirected(bgColors, thumbX + 1, thumbY + 1,
					thumbW - 2, thumbH - 2, false, (orientation == 0) ? -1 : 1);
		} else {
			for (int i = 1; i <= 2; i++) {
				ge.setColor(bgColors[i - 1]);

				if (orientation == 0) {
					ge.graphics.e(thumbX + i, thumbY + 1, thumbX + i,
							thumbY + thumbH - 2);
				} else if (orientation == 1) {
					ge.graphics.e(thumbX + 1, thumbY + i, thumbX + thumbW - 2,
							thumbY + 1);
				}
			}
		}

		ge.restore();
		ge.restore();

		return thumbSize;
	}

	public static final int drawImageButton(GraphicsEngine ge, Image icon,
			int x, int y, int width, int height, WebCanvas canvas, int color) {
		ge.save();

		int[] gradientColors = null;

		switch (canvas.mode) {
		case 0:
		case 2:
			gradientColors = (new int[] { 5460819, 11645361, 13421772 });
			break;
		case 1:
			gradientColors = (new int[] { 16682150, 16766173, 16379375 });
			break;
		case 3:
			gradientColors = (new int[] { 2105896, 1645085, 723984 });
			break;
		case 4:
			gradientColors = (new int[] { 14463293, 16707288, 16119285 });
			break;
		}

		ge.setColor(color);
		ge.fillRect(x + 1, y + 2, width - 2, height - 4);

		int iconX = x;

		if (icon != null) {
			try {
				ge.saveClip();
				ge.clipRect(x, y, width, height);
				// (height - icon.c()) >> 1: the shift binds after the subtraction. For height 30
				// and 16 this gives a 7 px offset. Anchor 20 is TOP | LEFT.
				ge.drawImage(icon, x + 5, (height - icon.c()
						>> 1)
						+ y, 20);
				iconX += 5 + icon.b();
				ge.restoreClip();
			} catch (Exception e) {
			}
		}

		ge.drawGradientFrame(x, y, width, height, gradientColors, true);
		ge.restore();

		// The returned x is where text may start: past the icon, with 5 px of padding on each
		// side.
		return iconX + 5;
	}

	private Image loadImage(PageData page, int flags, int idx, Object data,
			int type) {
		Image img = null;

		img = canvas.loadImage(data);

		if (img == null) {
			img = (Image) page.images.elementAt(idx);
		}

		// Lookup order: the canvas cache, then the page's image list. Type 2 never decodes or
		// queues. Type 0 decodes synchronously, even when canvas.loadState is 2. Other types queue
		// a load and return null for now. An index with no source yields null.
		if (type != 2
				&& (canvas.loadState != 2 || type == 0)
				&& img == null) {
			if (page.imageSources.elementAt(idx) == null) {
				img = null;
			} else if (type == 0) {
				img = page.decodeImage(idx, flags);
			} else {
				canvas.queueTask(page, data, flags, idx);
			}
		}

		return img;
	}

	private final void drawFormElement(int idx, FormElement form,
			PageData page, GraphicsEngine ge) {
		if (idx == -1 || form == null) {
			return;
		}

		if (form == null || page == null || ge == null) {
			return;
		}

		ge.save();

		try {
			int[] bounds = new int[4];
			getElementBounds(page, idx, bounds);
			int x = bounds[0];
			int y = bounds[1];
			int width = bounds[2];
			int height = bounds[3];
			// The button area is inset 4 px on every side of the element bounds.
			int innerWidth = width - 8;
			int innerHeight = height - 8;
			int iconX = x + 4;
			int iconY = y + (height + 2) / 2 - 1
					- innerHeight / 2;

			int iconOffsetX = iconX;
			boolean hasFocus = (page.focusIndex == idx);

			String uip = Common.toText(form.name);
			String defaultValue = Common.toText(form.value);

			Image icon = null;
			boolean isSearchBox = false;

			if (uip.equals("ext:uip")) {
				icon = canvas.getIcon(13);
				isSearchBox = false;
			} else if (uip.equals("keyword")) {
				icon = canvas.getSearchIcon();

				// Without a chosen search engine or its icon, the generic icon 11 is used. Names
				// other than these two get no icon.
				if (icon == null || canvas.searchEngineIndex == -1) {
					icon = canvas.getIcon(11);
				}

				isSearchBox = true;
			}

			if (isSearchBox) {
				iconY += 2;
			} else {
				iconY -= 2;
			}

			int[] baseColors = null;
			int[] borderColors = null;

			int[] shadowColors = null;
			int[] highlightColors = null;

			switch (canvas.mode) {
			case 0:
			case 2:
				if (isSearchBox) {
					baseColors = new int[] { 11119017, 10921638, 10592673,
							10395294, 10132122, 9868950, 9408399, 9145227,
							8750469, 8487297 };
					borderColors = new int[] { 13355980, 12040119 };
				} else {
					baseColors = new int[] { 8224125, 7895160, 7500402,
							7303023, 6974058, 6776679, 6513507, 6381921,
							6316128, 6250335 };
					shadowColors = new int[] { 5066061, 4276288 };
				}
				highlightColors = new int[] { 9605778, 16777215 };
				break;
			case 1:
				if (isSearchBox) {
					baseColors = new int[] { 16763601, 16762831, 16762317,
							16761547, 16761033, 16760005, 16758978, 16758207,
							16757437, 16690617 };
					borderColors = new int[] { 16706286, 268359133 };
				} else {
					baseColors = new int[] { 16691130, 16689846, 16689076,
							16688305, 16687534, 16686507, 16685993, 16685222,
							16684452, 16684452 };
					shadowColors = new int[] { 16614300, 15820423 };
				}
				highlightColors = new int[] { 15107226, 16777215 };
				break;
			case 3:
				if (isSearchBox) {
					baseColors = new int[] { 1645085 };
					borderColors = new int[] { 2369068, 1645085 };
				} else {
					baseColors = new int[] { 1645085 };
					shadowColors = new int[] { 723984 };
				}
				highlightColors = new int[] { 3554628, 723984 };
				break;
			case 4:
				if (isSearchBox) {
					baseColors = new int[] { 16768428, 16702634, 16702375,
							16701860, 16636065, 16635806, 16569755, 16569495,
							16503444, 16437392 };
					borderColors = new int[] { 16445925, 16506809 };
				} else {
					baseColors = new int[] { 16437134, 16436874, 16370822,
							16304771, 16304511, 16238460, 16238202, 16237944,
							16172149, 16172148 };
					shadowColors = new int[] { 16306062, 14594153 };
				}
				highlightColors = new int[] { 9605778, 16777215 };
				break;
			}

			ge.fillGradient(baseColors, x, y, width, height, true);

			// Search boxes get border lines across the top. Other fields get shadow rows along the
			// bottom: with height 20 and two colors, those are rows y+18 and y+19.
			if (isSearchBox) {
				for (int i = 0; i < borderColors.length; i++) {
					ge.setColor(borderColors[i]);
					ge.drawLine(x, y + i, x + width - 1, y + i);
				}
			} else {
				for (int i = 0; i < shadowColors.length; i++) {
					ge.setColor(shadowColors[i]);
					ge.drawLine(x, y + height - shadowColors.length + i, x + (width
							- 1), y + height - shadowColors.length + i);
				}
			}

			iconX = drawImageButton(ge, icon, iconX, iconY, innerWidth,
					innerHeight + 1, canvas, highlightColors[1]);

			if (hasFocus) {
				drawFocusBorder(ge, iconOffsetX, iconY, innerWidth,
						innerHeight + 1, page.elementTypes[idx],
						page.elementStyles[idx], 1);
			}

			int textX = iconX;

			int wrappedTextWidth = width - (5 << 1);

			int index = Common.fitLength(defaultValue,
					wrappedTextWidth, page.formFont);
			String showText = defaultValue;

			// fitLength returns how many characters fit in width - 10. If not all fit, the prefix
			// is shown followed by "..".
			if (index != defaultValue.length()) {
				showText = defaultValue.substring(0, index);
				showText = Common.concat(showText, "..");
			}

			ge.setColor(highlightColors[0]);
			ge.selectFont(page.formFont);
			ge.drawString(showText, textX, iconY, innerWidth
					- (textX - x), innerHeight + 1, 1, 2);
		} catch (Exception e) {
		} finally {
			ge.restore();
		}
	}

	private final void drawPlugin(int idx, PageData page, GraphicsEngine ge) {
		short x = page.posX[idx];
		int y = page.posY[idx];
		short width = page.widths[idx];
		int height = page.heights[idx];

		Plugin plugin = page.getPlugin(idx);

		if (plugin != null) {
			// The plugin is placed by the client listener at coordinates converted through
			// toScreenX/toScreenY rather than drawn through ge.
			clientListener.showPlugin(plugin, ge.toScreenX(x), ge
					.toScreenY(y), width, height);
		}
	}

	private final void drawClipped(int idx, PageData page, GraphicsEngine ge,
			WebCanvas canvas, int clipX, int clipY, int clipWidth,
			int clipHeight) {
		try {
			// The element's record in page.content: color, style flags, font, text index, line breaks.
			int offset = page.dataOffsets[idx];

			boolean isTouchMode = canvas.mode == 3;

			boolean isHyperlink = Common.isLink(page.elementTypes[idx],
					page.elementStyles[idx]);

			boolean drawFlush = (page.pressedIndex != -1)
					&& (page.pressedIndex == idx);

			if (isHyperlink) {
				offset += 4;
			}

			int colorValue = Common.readInt(page.content, offset);
			offset += 4;

			// A color of 260985 in page colorMode 1, or COLOR_BLANK, is kept as is. Otherwise
			// COLOR_INHERIT and COLOR_LINK map to layout colors 47 and 48, and touch mode
			// (canvas.mode 3) forces every text to one of those two.
			if (!(colorValue == 260985 && page.colorMode == 1)
					&& colorValue != 13639824) {
				if (colorValue == -1577058305
						|| (isTouchMode && !isHyperlink)) {
					colorValue = canvas.layout[47];
				} else if (colorValue == -1560281089
						|| (isTouchMode && isHyperlink)) {
					colorValue = canvas.layout[48];
				}
			}

			boolean hasZoom = false;

			if (page.isScaled()) {
				if (page.targetZoom != page.currentZoom
						&& page.targetZoom >= 0 && page.currentZoom >= 0) {
					hasZoom = true;
				} else if (network != null
						&& 1 == network.status) {
					hasZoom = true;
				}

				if (this.canvas.forceDisplay) {
					hasZoom = true;
				}
			}

			// While a zoom is animating, while the network status is 1, or while forceDisplay is
			// set, the element goes to drawText. This happens before the style, font and text
			// fields are read.
			if (hasZoom) {
				drawText(idx, page, ge, canvas,
						page.posX[idx], page.posY[idx], page.widths[idx],
						page.heights[idx], colorValue);

				return;
			}

			boolean isUnderlined = false;

			// Bit 0 of the style word marks underlined text.
			if ((Common.readInt(page.content, offset) & 1)
					== 1) {
				isUnderlined = true;
			}

			offset += 4;

			int fontIndex = Common.readInt(page.content, offset);
			offset += 4;

			boolean isFocused = (idx == page.focusIndex);

			if (!isFocused && Common.sameLink(page, page.focusIndex, idx)) {
				isFocused = true;
			}

			int stringIndex = Common.readInt(page.content, offset);
			offset += 4;
			char[] textValue = null;

			if (page.texts != null && stringIndex >= 0
					&& stringIndex < page.texts.size()) {
				textValue = (char[]) page.texts.elementAt(stringIndex);
			}

			char[] charArray = textValue;

			int breakCount = Common.readShort(page.content, offset);

			int[] lineBreaks = page.lineBreaks(breakCount);

			if (lineBreaks == null) {
				return;
			}

			// Scaled pages do not lay out wrapped text here; drawText handles it.
			if (page.isScaled() && (lineBreaks.length > 1)) {
				drawText(idx, page, ge, canvas,
						page.posX[idx], page.posY[idx], page.widths[idx],
						page.heights[idx], colorValue);

				return;
			}

			Font defaultFont = ge.getFont();
			int defaultFontSize = ge.getFontSize();
			int fontHeight = Common.fontHeight(fontIndex);
			int fontSize = 0;

			if (Common.fontForStyle(fontIndex) != null) {
				ge.setFont(Common.fontForStyle(fontIndex));
			}

			if (page.isScaled()) {
				// The zoomed size is rounded up. For example, 16 * 191 / 255 = 11.98 gives 12, and
				// a zoomLevel of 255 leaves 16 unchanged.
				float pixelSize = ge.getFont().c()
						* (page.zoomLevel / 255.0F);

				if (pixelSize - (int) pixelSize > 0) {
					fontSize = (int) pixelSize + 1;
				} else {
					fontSize = (int) pixelSize;
				}
			}

			Font zoomFont = null;
			Font boldFont = null;

			// A fixed font size set on the page takes precedence over the zoom-derived size. Only
			// one of boldFont and zoomFont is ever created.
			if (page.fontMode == 2
					&& page.fixedFontSize > 0) {
				boldFont = Font.a(defaultFont);
				ge.setFontSize((float) page.fixedFontSize);
				boldFont.b(page.fixedFontSize);
				fontHeight = boldFont.i();
			} else if (fontSize > 0) {
				zoomFont = Font.a(defaultFont);
				ge.setFontSize((float) fontSize);
				zoomFont.b(fontSize);
				fontHeight = zoomFont.i();
			}

			int bgColor;

			if (isFocused) {
				if (drawFlush) {
					bgColor = canvas.layout[22];
				} else {
					bgColor = canvas.layout[12];
				}
			} else {
				bgColor = page.bgColors[page.bgColorIndex[idx]];
			}

			// COLOR_UNSET means no page background. In touch mode, unfocused text also uses the
			// canvas background.
			if (bgColor == -1140850689
					|| (!isFocused && isTouchMode)) {
				bgColor = WebCanvas.backgroundColor;
			}

			boolean isMultiLine = false;

			// The flag is set whenever any of these selection conditions fails. inSelection can
			// only become true when it stays false.
			if (!(page.selStartX == page.selEndX
					&& page.selStartY == page.selEndY
					&& (page.focusIndex != page.selectIndex || page.isSelecting())
					&& (page.focusIndex != -1 && page.selectIndex != -1
							|| page.isSelecting())
					&& !Common.hasFlag(page.pageFlags, 8)
					&& mode != TYPE_ITEM
					&& !Common.hasFlag(page.pageFlags, 2)
					&& (!page.isSelecting() || page.markStart != page.markEnd)
					&& (!page.isSelecting() || page.markCount != 0))) {
				isMultiLine = true;
			}

			boolean inSelection = false;

			if (!isMultiLine
					&& (idx == page.selectIndex || Common.sameLink(page,
							page.selectIndex, idx))) {
				inSelection = true;
			}

			if (lineBreaks.length <= 1) {
				boolean isVisible = Common.intersects(page.posX[idx],
						page.posY[idx], page.pageWidth, Common
								.fontHeight(fontIndex),
						clipX, clipY, clipWidth, clipHeight);

				if (page.isScaled()) {
					isVisible = Common.intersects(page.scaleX(page.posX[idx]),
							page.scaleY(page.posY[idx]), page
									.scaleSize(page.pageWidth), fontHeight,
							clipX, clipY, clipWidth, clipHeight);
				}

				// While the canvas is paused or the window is suspended, paintText draws the
				// element, unless a zoom font is active.
				if ((this.canvas.isPaused() || isSuspended)
						&& zoomFont == null) {
					if (page.fontMode == 2
							&& page.fixedFontSize > 0
							&& boldFont != null) {
						paintText(page, idx, boldFont, fontIndex, ge,
								fontHeight, isVisible, charArray, colorValue,
								bgColor, page.posX[idx],
								page.posY[idx], 0, charArray.length,
								isFocused, inSelection, isMultiLine, true,
								isUnderlined);
					} else {
						paintText(page, idx, null, fontIndex, ge, fontHeight,
								isVisible, charArray, colorValue, bgColor,
								page.posX[idx], page.posY[idx], 0, charArray.length,
								isFocused, inSelection, isMultiLine, true,
								isUnderlined);
					}
				} else {
					if (isFocused) {
						ge.setColor(bgColor);

						boolean sameLine = false;

						// This looks at the previous element of the same link. For idx 0 the index
						// is -1, and any exception just leaves sameLine false.
						try {
							int idx2 = idx - 1;

							if (Common.sameLink(page, idx, idx2)) {
								int y2 = page.posY[idx];
								int y1 = page.posY[idx - 1];

								if (y2 == y1) {
									sameLine = true;
								}
							}
						} catch (Exception e) {
						}

						if (page.fontMode == 2
								&& page.fixedFontSize > 0
								&& boldFont != null) {
							// If the previous piece of the link sits on the same row, the
							// highlight starts at posX with 2 px of extra width. Otherwise it gets
							// 2 px of padding on each side (x - 2, width + 4), so joined pieces do
							// not overlap.
							if (sameLine) {
								ge.fillRect(page.posX[idx],
										page.posY[idx],
										Common.charsWidth(
												boldFont,
												charArray) + 2, fontHeight);
							} else {
								ge.fillRect(page.posX[idx] - 2,
										page.posY[idx],
										Common.charsWidth(
												boldFont,
												charArray) + 4, fontHeight);
							}
						}

						if (zoomFont != null) {
							if (sameLine) {
								ge.fillRect(page.posX[idx],
										page.posY[idx],
										Common.charsWidth(
												zoomFont,
												charArray) + 2, fontHeight);
							} else {
								ge.fillRect(page.posX[idx] - 2,
										page.posY[idx],
										Common.charsWidth(
												zoomFont,
												charArray) + 4, fontHeight);
							}
						} else {
							if (sameLine) {
								ge.fillRect(page.posX[idx], page.posY[idx], Common
										.styleCharsWidth(fontIndex,
												charArray) + 2, fontHeight);
							} else {
								ge.fillRect(page.posX[idx] - 2,
										page.posY[idx], Common
												.styleCharsWidth(fontIndex,
														charArray) + 4, fontHeight);
							}
						}

						if (isFocused) {
							if (!isTouchMode) {
								colorValue = canvas.layout[11];
							} else if (drawFlush) {
								colorValue = 3635230;
							} else {
								colorValue = canvas.layout[11];
							}
						}
					}

					ge.setColor(colorValue);

					if (isVisible) {
						if (page.isScaled()) {
							ge.drawChars(charArray, 0,
									charArray.length, page
									.scaleX(page.posX[idx]),
									page.scaleY(
											page.posY[idx]),
									20);
						} else {
							ge.drawChars(charArray, 0,
									charArray.length, page.posX[idx],
									page.posY[idx], 20);
						}

						// The line runs across the element at half its height.
						if (isUnderlined) {
							ge
									.drawLine(page.posX[idx], page.posY[idx]
											+ (page.heights[idx] >> 1),
											page.posX[idx] + page.widths[idx]
													- 1, page.posY[idx]
													+ (page.heights[idx] >> 1));
						}
					}
				}
			} else {
				ge.setColor(colorValue);

				int extraStart = 0;

				// A negative indent n gives later lines an extra start of -n - 1 (indent -5 gives
				// 4). Below -10000, the 10000 is taken off again (indent -10005 also gives 4), and
				// the first line then gets no extra shift.
				if (page.indents[idx] < 0) {
					extraStart = page.indents[idx] * -1 - 1;
				}

				if (page.indents[idx] < -10000) {
					extraStart = extraStart - 10000;
				}

				int drawX = page.posX[idx] * -1;

				if (page.indents[idx] > -10000) {
					drawX = drawX + extraStart;
				}

				int drawY = page.posY[idx] * -1;
				// The last entry of lineBreaks is used only once, as the first line's vertical
				// advance. After that, every line advances by the current font height plus
				// lineSpacing.
				int nextBreak = lineBreaks[lineBreaks.length - 1];

				int previousBreak = 0;

				// lineBreaks[0] is the exclusive bound of the loop. Entries 1 and up are end
				// offsets of each line in charArray, and each line starts at the previous one's
				// end.
				for (int j = 1; j < lineBreaks[0]; j++) {
					boolean isVisibleLine = Common.intersects(drawX,
							drawY, page.pageWidth, Common.fontHeight(
									fontIndex),
							clipX, clipY, clipWidth, clipHeight);

					if ((this.canvas.isPaused() || isSuspended)
							&& zoomFont == null) {
						if (page.fontMode == 2
								&& page.fixedFontSize > 0
								&& boldFont != null) {
							paintText(page, idx, boldFont, fontIndex, ge,
									fontHeight, isVisibleLine,
									charArray, colorValue,
									bgColor,

									drawX, drawY, previousBreak,
									lineBreaks[j],
									isFocused,
									inSelection, isMultiLine, false,
									isUnderlined);
						} else {
							paintText(page, idx, null, fontIndex, ge,
									fontHeight, isVisibleLine,
									charArray, colorValue,
									bgColor,

									drawX, drawY, previousBreak,
									lineBreaks[j],
									isFocused,
									inSelection, isMultiLine, false,
									isUnderlined);
						}
					} else {
						int width = 0;

						if (page.fontMode == 2
								&& page.fixedFontSize > 0
								&& boldFont != null) {
							width = Common.charsRangeWidth(boldFont, charArray,
									previousBreak, lineBreaks[j]
											- previousBreak);
						} else {
							if (zoomFont != null) {
								width = Common.charsRangeWidth(
										zoomFont,
										charArray,
										previousBreak,

										lineBreaks[j]
												- previousBreak);
							} else {
								width = Common.styleCharsRangeWidth(fontIndex,
										charArray,
										previousBreak,

										lineBreaks[j]
												- previousBreak);
							}
						}

						if (isFocused && isVisibleLine) {
							ge.setColor(bgColor);
							ge.fillRect(drawX - 2, drawY, width + 4,
									fontHeight);

							if (isFocused) {
								colorValue = canvas.layout[11];
							}

							ge.setColor(colorValue);
						}

						if (isVisibleLine) {
							ge.drawChars(charArray, previousBreak,
									lineBreaks[j]
											- previousBreak,
									drawX, drawY, 20);

							if (isUnderlined) {
								ge
										.drawLine(drawX,
												(fontHeight >> 1)
														+ drawY,
												width + drawX
														- 1, (fontHeight >> 1)
														+ drawY);
							}
						}
					}

					previousBreak = lineBreaks[j];
					// Every line after the first starts at LayoutEngine.lineStart, not at the
					// element's own x.
					drawX = LayoutEngine.lineStart
							+ extraStart;

					if (nextBreak != -1) {
						drawY = drawY + nextBreak
								+ page.lineSpacing;
						nextBreak = -1;
					} else {
						if (page.fontMode == 2
								&& page.fixedFontSize > 0) {
							// boldFont is never null here: it is created at 675 under the same
							// fontMode/fixedFontSize condition.
							drawY += boldFont.i()
									+ page.lineSpacing;
						} else if (zoomFont != null) {
							drawY += zoomFont.i()
									+ page.lineSpacing;
						} else {
							drawY += Common.fontHeight(fontIndex)
									+ page.lineSpacing;
						}
					}
				}
			}

			// Font size and font are put back so later elements start from the engine's defaults.
			// The font is reset only when this call changed it.
			ge.setFontSize((float) defaultFontSize);

			if (Common.fontForStyle(fontIndex) != null) {
				ge.setFont(defaultFont);
			}
		} catch (Exception e) {
		}
	}

    /**
     * Draws a two-rectangle border whose shape depends on mode and state. Layout mode 2 uses a
     * fixed palette, and other modes use canvas.layout entries 8 to 10.
     */
    private void drawFrame(GraphicsEngine ge, int x, int y, int frameWidth, int frameHeight, int mode, int state, int layoutMode) {
        Image frames[] = canvas.icons;
        int defaultLayout[];
        if (layoutMode != 2) {
            defaultLayout = new int[]{
                    canvas.layout[8],
                    canvas.layout[9],
                    canvas.layout[10],
                    canvas.layout[10],
                    canvas.layout[10],
            };
        } else {
            int vec[] = {0xe2e6eb, 0xbcc3cb, 0x212121, 0xbcc3cb, 0x212121};
            defaultLayout = vec;
        }

        // cache a scaled background image for inactive frames
        try {
            // The built image is stored in icons[8] or icons[15] and is only rebuilt while that
            // slot is empty. Errors during building are ignored, and other throwables propagate.
            if (WebCanvas.lacksFeatureFour() && !Common.isActiveState(mode, state)) {
                Image temp = (layoutMode == 2 ? frames[8] : frames[15]);
                if (temp == null) {
                    Image m_img = Image.a(16, 16);
                    Graphics g = m_img.a();
                    g.d(defaultLayout[0]);
                    g.c(0, 0, m_img.b(), m_img.c());
                    temp = Common.scaleImage(100, m_img);

                    if (layoutMode == 2) {
                        canvas.icons[8] = temp;
                    } else {
                        canvas.icons[15] = temp;
                    }
                }
            }
        } catch (Error e) {
        } catch (Throwable t) {
            throw t;
        }

        if (4 == mode && 6 == state) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);
        } else if (13 == mode || 14 == mode) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 2, y + 1, frameWidth - 3, frameHeight - 3);
        } else if (6 == mode) {
            ge.setColor(defaultLayout[2]);
            ge.drawRoundRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);
        } else if (12 == mode && (2 == state || 3 == state)) {
            ge.setColor(defaultLayout[2]);
            ge.drawRoundRect(x + 1, y + 1, frameWidth - 3, frameHeight - 3);
        } else if (12 == mode && (4 == state || 5 == state || 9 == state || 14 == state)) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

            // When inactive, the outer rectangle keeps the dark colour set above. Only active
            // frames get a white outer edge.
            if (Common.isActiveState(mode, state)) {
                ge.setColor(0xffffff);
            }

            ge.drawRect(x, y, frameWidth - 2, frameHeight - 2);
            // The two corner pixels are set in the same colour as the outer rectangle.
            ge.drawPixel(x, y + frameHeight - 1);
            ge.drawPixel(x + frameWidth - 1, y);
        } else if (12 == mode && (1 == state || 0 == state || 18 == state)) {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

            if (Common.isActiveState(mode, state)) {
                ge.setColor(0xffffff);
            }

            ge.drawRect(x, y, frameWidth - 2, frameHeight - 2);

            ge.drawPixel(x, y + frameHeight - 1);
            ge.drawPixel(x + frameWidth - 1, y);
        } else {
            ge.setColor(defaultLayout[2]);
            ge.drawRect(x + 1, y + 1, frameWidth - 2, frameHeight - 2);

            if (Common.isActiveState(mode, state)) {
                ge.setColor(0xffffff);
            }

            ge.drawRect(x, y, frameWidth, frameHeight);
        }
    }

    private void drawTiledImage(GraphicsEngine ge, int x, int y, int width, int height, Image img, boolean horizontal, PageData pageData) {
        int imgWidth = img.b();
        int imgHeight = img.c();
        int pldx = ge.getClipX();
        int pldy = ge.getClipY();
        int pdw = ge.getClipWidth();
        int pdh = ge.getClipHeight();

        // a small tile on a large clip area is first repeated into a bigger image to cut down the number of draws
        if (pdw * pdh / (imgWidth * imgHeight) > 500
                && imgWidth * imgHeight < 625) {
            // This path is taken, for example, with a 240x320 clip and a 10x10 tile: 76800 / 100 =
            // 768 > 500, and area 100 < 625.
            int hCount = pdw / imgWidth;
            int vCount = pdh / imgHeight;
            try {
                int newWidth, newHeight;
                // The tile is repeated 4 times along the axis that needs more copies. For example,
                // 24 x 32 copies of a 10x10 tile makes a 10x40 strip.
                if (hCount > vCount) {
                    newWidth = 4 * imgWidth;
                    newHeight = imgHeight;
                } else {
                    newWidth = imgWidth;
                    newHeight = 4 * imgHeight;
                }
                Image newImg = Image.a(newWidth, newHeight);
                Graphics g = newImg.a();
                for (int i = 0; i < newWidth; i += imgWidth) {
                    for (int j = 0; j < newHeight; j += imgHeight) {
                        g.a(img, i, j, 20);
                    }
                }
                // These three are replaced only after the strip is complete, so a failure while
                // building it leaves the original tile and its size together.
                imgWidth = newWidth;
                imgHeight = newHeight;
                img = newImg;
            } catch (Throwable t) {
                // keep the original tile
            }
        }

        // draw the image
        if (horizontal && pageData.isScrolling() && !pageData.isScaled()) {
            // While scrolling unscaled, a single copy is drawn at the clip origin and no tiling is
            // done.
            ge.drawImage(img, pldx, pldy, 20);
        } else if (imgWidth < width || imgHeight < height) {

            int y0 = y;
            while (y0 < y + height) {
                int x0 = x;
                while (x0 < x + width) {
                    // jump over the region that isn't in the clip region
                    if (!Common.overlaps(pldx, pldy, pdw, pdh, x0, y0,
                            imgWidth, imgHeight)) {
                        x0 += imgWidth;
                        continue;
                    }
                    ge.drawImage(img, x0, y0, 20);
                    x0 += imgWidth;
                }
                y0 += imgHeight;
            }

        } else {
            ge.drawImage(img, x, y, 20);
        }
    }

    /**
     * Draws the toolbar background, its items, the focus mark and the arrows.
     */
    private final void drawToolbar(GraphicsEngine ge, PageData pageData, int x, int y, int width, int height) {
        Image toolbarIcon = null;

        // These tables are indexed by canvas.mode, so mode must be 0 to 4. Modes outside the
        // switch below also leave layoutVec null.
        int idxes[] = {73, 54, 73, 73, 106};
        int idx2[] = {53, 53, 53, 53, 105};
        int leftImageIdx[] = {55, 56, 57, 58, 107};
        int rightImageIdx[] = {59, 60, 61, 62, 104};

        // reset the toolbar background
        if (canvas.icons[9] == null || canvas.icons[9].c() != height) {
            // The cached background in icons[9] is rebuilt only when it is missing or was built
            // for a different height.
            int layoutVec[] = null;
            int newLayout[] = null;

            switch (canvas.mode) {
                case 0:
                    layoutVec = new int[]{0};
                    break;

                case 1:
                    layoutVec = new int[]{15083096};
                    break;

                case 2:
                    layoutVec = new int[]{813483, 746918, 614561, 547226, 414611, 347275, 214404, 147582, 80761, 80761};
                    newLayout = new int[]{1009090, 13678};
                    break;

                case 3:
                    layoutVec = new int[]{592911, 527117, 461324, 395273, 329480, 263430, 197637, 131587, 65794};
                    break;

                case 4:
                    layoutVec = new int[]{11337728};
                    newLayout = new int[]{11805732, 9505033};
                    break;
            }

            // build the image
            Image f_icon = canvas.getIconImage(leftImageIdx[canvas.mode]);
            Image s_icon = canvas.getIconImage(rightImageIdx[canvas.mode]);
            int maxWidth = f_icon.b() > s_icon.b() ? f_icon.b() : s_icon.b();

            Image iconImage = Image.a(maxWidth, height);
            GraphicsEngine imgEngine = new GraphicsEngine(iconImage.a());
            imgEngine.fillGradient(layoutVec, 0, 0, maxWidth, height, false);

            // add the splitter
            if (newLayout != null) {
                // The splitter colours take the bottom rows, one per entry. Two entries occupy
                // rows height - 2 and height - 1.
                for (int i = 0; i < newLayout.length; i++) {
                    imgEngine.setColor(newLayout[i]);
                    imgEngine.drawLine(0, height - newLayout.length + i, maxWidth, height - newLayout.length + i);
                }
            }

            // add the first icon to the image
            if (f_icon != null) {
                int dxx = f_icon.b();
                for (int i = 0; i < maxWidth; i += dxx) {
                    imgEngine.drawImage(f_icon, i, 0, 20);
                }
            }

            // add the second image
            if (s_icon != null) {
                int dFSecondIconHeight = s_icon.c();
                int maxXFSecondIcon = maxWidth;
                int dxxFSecondIcon = f_icon.b();
                for (int i = 0; i < maxXFSecondIcon; i += dxxFSecondIcon) {
                    imgEngine.drawImage(s_icon, i, height - dFSecondIconHeight, 20);
                }
            }

            canvas.icons[9] = iconImage;
        }

        // draw the background
        if (canvas.icons[9] != null) {
            int dx = canvas.icons[9].b();
            for (int i = x; i < width; i += dx) {
                ge.graphics.a(canvas.icons[9], i, y, 20);
            }
        }

        // 12 px is kept free on each side for the arrows drawn at the end.
        int sub_width = 10 + 2;
        int itemX = x + sub_width;
        int itemY = y + 2;
        int itemsWidth = width - (sub_width << 1);
        int itemsHeight = height - 3;
        // There are five slots. The middle one (idx 2) also takes the remainder. For example,
        // width 240 leaves itemsWidth 216, so the slots are 43, 43, 44, 43, 43.
        int sX = itemsWidth / 5;
        int sX2 = sX + itemsWidth % 5;

        // determine which icon to use
        toolbarIcon = canvas.getIconImage((pageData.kind == 1 ? idxes[canvas.mode] : idx2[canvas.mode]));

        // draw the toolbar information
        if (toolbarIcon != null) {
            int iIconW = toolbarIcon.b();         // the width of the toolbar icon
            int iIconH = toolbarIcon.c();     // the height of the toolbar icon

            if (pageData.items != null) {
                Image itemImage = null;
                int itemCount = pageData.items.size();
                String key = null;

                // display the information
                for (int startIdx = pageData.startIndex, idx = 0; idx < 5; idx++) {
                    int sub_w = (2 == idx ? sX2 : sX);
                    int focusW = Math.min(iIconW, sub_w);
                    int iIconX = (sub_w - focusW >> 1) + itemX;

                    // draw the focus information
                    if (pageData.focusIndex == startIdx) {
                        // Kind 1 puts the focus icon 1 px above the bottom. Other kinds centre it
                        // vertically.
                        int iIconY = y + (pageData.kind == 1 ? (height - iIconH) - 1 : (height - iIconH >> 1));

                        ge.saveClip();

                        // The icon is drawn as a left half clipped from its left edge and a right
                        // half anchored at its right edge. A slot narrower than the icon therefore
                        // shows both ends and drops the middle. For example, icon 50 px and slot
                        // 43 px gives focusW 43, showing 21 px from the left end and 22 px from
                        // the right end.
                        if (WebCanvas.lacksFeatureFour()) {
                            // the focus icon is drawn in two halves, the right one anchored at its right edge
                            ge.graphics.d(iIconX, y, focusW >> 1, height);
                            ge.graphics.a(toolbarIcon, iIconX, iIconY, 20);
                            // The right clip gets (focusW + 1) >> 1 so that an odd width loses no
                            // column: 43 splits into 21 + 22.
                            ge.graphics.d(iIconX + (focusW >> 1), y, (focusW + 1) >> 1, height);
                            ge.graphics.a(toolbarIcon, (iIconX + focusW - 1), iIconY, 24);
                        } else {
                            ge.graphics.d(iIconX, y + 1, focusW, height - 2);
                            ge.graphics.d((pageData.kind == 1 ? canvas.layout[136] : canvas.layout[135]));
                            ge.graphics.c(iIconX, y, focusW, height);

                            ge.graphics.d(canvas.layout[133]);
                            ge.graphics.e(iIconX, y, iIconX, y + height - 1);
                            ge.graphics.e(iIconX + focusW - 1, y, iIconX + focusW - 1, y + height - 1);

                            ge.graphics.d(canvas.layout[134]);
                            ge.graphics.e(iIconX + 1, y, iIconX + 1, y + height - 1);
                            ge.graphics.e(iIconX + focusW - 2, y, focusW + iIconX - 2, y + height - 1);
                        }

                        ge.restoreClip();
                    }

                    // draw the item
                    if (startIdx < itemCount) {
                        Object item[] = (Object[]) pageData.items.elementAt(startIdx);
                        key = (String) item[0];

                        // a cached image replaces the item's own image
                        if (canvas.imageCache != null && canvas.imageCache.containsKey(key)) {
                            itemImage = (Image) canvas.imageCache.get(key);
                        } else {
                            itemImage = (Image) item[1];
                        }

                        // check if we have item image
                        if (itemImage != null) {
                            // Math.max keeps an image larger than its slot pinned to the slot's
                            // top-left corner instead of shifting it up or left.
                            int iItemImgY = (Math.max(itemsHeight - itemImage.c(), 0) >> 1) + itemY;
                            int iItemImgX = (Math.max(sub_w - itemImage.b(), 0) >> 1) + itemX;

                            ge.graphics.a(itemImage, iItemImgX, iItemImgY, 20);
                        }
                    }

                    // update the next draw position
                    itemX = itemX + (2 == idx ? sX2 : sX);
                    // Items are laid out around item 0: odd indices count down to 1, then jump to
                    // 0, and even indices count up by 2. For example, startIndex 3 fills the five
                    // slots with 3, 1, 0, 2, 4, and startIndex 5 fills them with 5, 3, 1, 0, 2.
                    // Focus is matched against this index, not against the slot number.
                    if (0x1 != (startIdx & 0x1) || 0x1 == startIdx) {
                        if (0x1 == startIdx) {
                            startIdx = 0;
                        } else {
                            startIdx += 2;
                        }
                    } else {
                        startIdx -= 2;
                    }
                }
            }

            // draw the arrow
            ge.setColor(canvas.layout[21]);
            int x0 = x + 4;
            int arrowY = y + (height >> 1);
            int x1 = x + width - 4;
            // The tips sit 4 px inside each edge, with 4 px bases spanning arrowY ± 4. The left
            // arrow points left and the right one points right. They are drawn only when a toolbar
            // icon exists.
            ge.graphics.d(x0, arrowY, x0 + 4, arrowY - 4, x0 + 4, arrowY + 4);
            ge.graphics.d(x1, arrowY, x1 - 4, arrowY - 4, x1 - 4, arrowY + 4);
        }
    }

    /**
     * Collects the rectangles to repaint and passes them to drawSelection with flags. Bit 1 means
     * scaled, bit 4 means repaint the whole area, and bit 2 means draw the mask.
     */
    private final void paintRegions(GraphicsEngine ge, PageData pageData, int x, int y, int width, int height, int lastRegion[], boolean hScrolling, boolean drawMask) {
        Vector regions = new Vector(10);
        int flag = 0;

        if (pageData.isScaled()) {
            flag |= 1;
            if (hScrolling) {
                flag |= 4;
                regions.addElement(new int[]{
                        pageData.scaledX, pageData.scaledY,
                        pageData.scaledWidth, pageData.toScaledHeight(pageData.height)});
            } else {
                regions.addElement(new int[]{
                        pageData.x, pageData.y,
                        pageData.width, pageData.height});
            }
        } else if (hScrolling) {
            // adjust the redraw area
            int copied[] = null;
            // Partial repaint is tried only when the previous region lies within one page width
            // and one page height of the current one. Any other case sets flag 4 and the whole
            // area is repainted.
            if (lastRegion != null && Math.abs(pageData.x - lastRegion[0]) <= pageData.width && Math.abs(pageData.y - lastRegion[1]) <= pageData.height) {
                if (lastRegion[0] != pageData.x && lastRegion[1] == pageData.y) {
                    // If scrollArea throws, copied stays null and x, y, width and height keep
                    // their incoming values. The full passed area is then added as a region, but
                    // flag 4 is not set.
                    try {
                        int dis = Math.abs(pageData.x - lastRegion[0]);
                        int dir = (pageData.x - lastRegion[0] > 0 ? 1 : -1);
                        // Example: width 240 and x moving from 100 to 130 gives dis 30 and dir 1.
                        // The 210 px that can be reused are moved by scrollArea, and only the 30
                        // px strip at x 340 is left to redraw.
                        int sX = (dir == 1 ? pageData.x + dis : pageData.x),
                                dX = (dir == 1 ? pageData.x : pageData.x + dis),
                                dY = pageData.y,
                                wDraw = pageData.width - dis;

                        ge.scrollArea(sX, pageData.y, wDraw, pageData.height, dX, pageData.y,
                                canvas.icons[16], canvas.icons[17]);

                        copied = new int[]{dX, dY, wDraw, pageData.height};

                        int xInterval = wDraw;
                        x = pageData.x + (dir == 1 ? xInterval : 0);
                        width = dis;
                    } catch (Throwable ex) {
                    }
                } else if (lastRegion[0] == pageData.x && lastRegion[1] != pageData.y) {
                    try {
                        int dis = Math.abs(pageData.y - lastRegion[1]);
                        int dir = (pageData.y - lastRegion[1] > 0 ? 1 : -1);
                        int sY = (dir == 1 ? pageData.y + dis : pageData.y),
                                dX = pageData.x,
                                dY = (dir == 1 ? pageData.y : pageData.y + dis),
                                hDraw = pageData.height - dis;

                        ge.scrollArea(pageData.x, sY, pageData.width, hDraw, dX, dY,
                                canvas.icons[16], canvas.icons[17]);

                        copied = new int[]{dX, dY, pageData.width, hDraw};

                        y = pageData.y + (dir == 1 ? hDraw : 0);
                        height = dis;
                    } catch (Throwable ex) {
                    }
                } else {
                    // Moving along both axes at once, or not moving at all, cannot be handled by a
                    // single area copy, so everything is repainted.
                    flag |= 4;
                }
            } else {
                flag |= 4;
            }

            // The first and last item bounds are added only where they overlap the moved area. The
            // moved pixels for those items get redrawn, and parts outside the moved area are left
            // alone.
            if (!Common.hasFlag(flag, 4) && copied != null && pageData.lastIndex != pageData.firstIndex) {
                Vector vec = new Vector(4);
                collectBounds(pageData, vec, pageData.firstIndex);
                collectBounds(pageData, vec, pageData.lastIndex);

                // check if we have boundary to be rendered
                int r[] = new int[4];
                for (int i = 0; i < vec.size(); i++) {
                    int src[] = (int[]) vec.elementAt(i);
                    if (Common.intersects(src, copied, r)) {
                        regions.addElement(new int[]{r[0], r[1], r[2], r[3]});
                    }
                }
            }

            // This is always added. It is the exposed strip after a successful scroll, and the
            // incoming area in every other case.
            regions.addElement(new int[]{x, y, width, height});
        } else {
            // add the header mark
            if (pageData.hasHeader()) {
                // The header mark takes a 22x22 box starting 6 px left of and 2 px above posX and
                // posY.
                regions.addElement(new int[]{
                        pageData.posX - 6, pageData.posY - 2, 22, 22});
            }

            // get the boundaries
            collectBounds(pageData, regions, pageData.lastIndex);
            // When first and last are the same item, its bounds are added only once.
            if (pageData.firstIndex != pageData.lastIndex) {
                collectBounds(pageData, regions, pageData.firstIndex);
            }
        }

        // draw the regions
        drawSelection(ge, pageData, regions,
                (drawMask ? flag | 2 : flag));
        // The vector is emptied after drawing.
        regions.removeAllElements();
    }

    private final void drawFormElement(GraphicsEngine ge, PageData pageData, FormElement item, int message) {
        ge.saveState(); // store the old graphics content

        try {
            boolean scaled = pageData.isScaled();
            int x = pageData.xs[message];
            int y = pageData.ys[message];
            int w = pageData.widths[message];
            int h = pageData.heights[message];

            // Only subType 62 takes the file-field branches below.
            boolean bFile = ((item.subType == 62) ? true : false);
            String theTextField = item.text;
            String defaultString = WebClient.commonLabels[51];

            // The arrow part is as wide as label 51 plus 4 px, and it is scaled along with the
            // field.
            int arrowW = Common.measureLength(pageData.fontId, defaultString) + 4;

            int shadow[];
            if (canvas.mode != 3) {
                int[] normal = {16777215, 9869722, 15592941, 15198183, 14408667,
                        14606046, 16777215, 5855577};
                shadow = normal;
            } else {
                int[] large_screen = {2171691, 3487552, 5001050, 4935257, 4803929,
                        4738136, 3487809, 6185321};
                shadow = large_screen;
            }

            // update the position and size
            if (scaled) {
                x = pageData.scaleX(x);
                y = pageData.scaleY(y);
                w = pageData.scaleW(w);
                h = pageData.scaleH(h);
                arrowW = pageData.scaleW(arrowW);
            }

            // fill the background
            int arrowX = x + w - arrowW;
            int btnTextXR = arrowX - 1;
            ge.setColor(shadow[0]);
            ge.fillRect(x + 1, y + 1, w - 2, h - 2);

            // draw the border
            ge.setColor(shadow[1]);
            if (scaled) {
                ge.drawRect(x, y, w - 1, h - 1);
            } else {
                ge.drawRoundRect(x, y, w, h);
            }

            // Unscaled file fields get no divider and no arrow part. They show the listener image
            // at the right end instead.
            if (!bFile || scaled) {
                ge.drawLine(arrowX - 1, y, arrowX - 1, y + h - 1);
            }

            // scale the font along with the page
            Font font = null;
            int fontSize = 0;
            if (scaled) {
                float show = ge.getFont().c();
                show *= pageData.opacity / 255f;
                // The font size is multiplied by opacity / 255 and rounded up. For example, size
                // 16 with opacity 128 gives 8.03, which becomes 9.
                int scale = (show - (int) show) > 0f ? (int) show + 1 : (int) show;
                fontSize = scale;

                font = Font.a(pageData.fontId);
                ge.setFontSize((float) fontSize);
                font.b(fontSize);
            }


            if (theTextField != null) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                ge.setColor(canvas.layout[43]);
                if (bFile) {
                    if (theTextField.startsWith("photo://UC_Photo_")) {
                        // drop the text when its photo is no longer cached
                        if (pageData.photoCache == null || pageData.photoCache.get(theTextField) == null) {
                            // Once the photo is gone from photoCache, the text is cleared and
                            // nothing is drawn this time. Later paints take the bFile branch and
                            // show the upload label.
                            item.text = null;
                        } else {
                            if (font != null)
                                ge.drawStringWithFont(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                            else
                                ge.drawString(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2);
                        }
                    } else {
                        // A file field whose text is not a cached photo shows the upload label,
                        // not the text itself.
                        String uploadString = ResourceManagerFactory.getInstance().getString("Capture_Upload_File");
                        if (font != null)
                            ge.drawStringWithFont(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                        else
                            ge.drawString(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2);
                    }
                } else {
                    if (font != null)
                        ge.drawStringWithFont(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                    else
                        ge.drawString(theTextField, x + 1, y, btnTextXR - x - 1, h, 1, 2);

                }
            } else if (bFile) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                ge.setColor(canvas.layout[43]);
                String uploadString = ResourceManagerFactory.getInstance().getString("Capture_Upload_File");
                if (font != null)
                    ge.drawStringWithFont(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                else
                    ge.drawString(uploadString, x + 1, y, btnTextXR - x - 1, h, 1, 2);
            } else if (theTextField == null) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                if (font != null)
                    ge.drawStringWithFont(defaultString, x + 1, y, btnTextXR - x - 1, h, 1, 2, true, 0, font);
                else
                    ge.drawString(defaultString, x + 1, y, btnTextXR - x - 1, h, 1, 2);
            }

            // draw a little shadow at the right part
            if (!bFile || scaled) {
                ge.fillGradient(new int[]{shadow[2], shadow[3], shadow[4], shadow[5]}, arrowX, y + 1, arrowW - 2, h - 2, true);
                ge.setColor(shadow[6]);
                ge.drawRect(arrowX, y + 1, arrowW - 2, h - 3);
            }

            if (scaled || !bFile) {
                if (fontSize > 0 && scaled) {
                    ge.setFontSize((float) fontSize);
                }

                // draw the text
                ge.setColor(shadow[7]);
                if (font != null)
                    ge.drawStringWithFont(defaultString, arrowX, y, arrowW, h, 2, 2, true, 0, font);
                else
                    ge.drawString(defaultString, arrowX, y, arrowW, h, 2, 2);
            } else if (bFile) {
                Image img = null;
                if (clientListener != null) {
                    img = clientListener.getImage();
                }

                if (img != null) {
                    try {
                        // The image is inset from the right by the same margin as it is from the
                        // top.
                        ge.drawImage(img, x + w - img.b() - (h - img.c()) / 2, y + 1 + (h - img.c()) / 2, 3);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Any exception ends drawing early, but the state saved at the start is always
            // restored.
            ge.restoreState(); // restore the graphics content
        }
    }


    private final void drawTextField(GraphicsEngine ge, PageData pageData, String text, int message) {
        ge.saveState(); // store the old graphics content

        int x = pageData.xs[message];
        int y = pageData.ys[message];
        int w = pageData.widths[message];
        int h = pageData.heights[message];
        int ey = pageData.ys[message] + pageData.heights[message];
        boolean scaled = pageData.isScaled();

        // update the position and size
        int offsetX = 5;
        if (scaled) {
            x = pageData.scaleX(x);
            y = pageData.scaleY(y);
            w = pageData.scaleW(w);
            h = pageData.scaleH(h);
            offsetX = pageData.scaleW(offsetX);
        }

        // fill the background
        ge.setColor(canvas.layout[44]);

        if (scaled) {
            ge.fillRect(x + 1, y + 1, w - 2, h - 2);
        } else {
            ge.fillRect(x, y, w, h);
        }

        if (Common.isNonEmpty(text)) {
            // draw the text
            ge.setColor(canvas.layout[43]);
            int txtY = y + 2;
            int interval = Common.getLineHeight(pageData.fontId);
            int nFontSize = 0;

            Font font = null;
            if (scaled) {
                float show;
                show = ge.getFont().c();
                show *= (pageData.opacity / 255f);
                int scale = (show - (int) show) > 0f ? (int) show + 1 : (int) show;
                nFontSize = scale;

                if (nFontSize > 0) {
                    font = Font.a(pageData.fontId);
                    ge.setFontSize((float) nFontSize);
                    font.b(nFontSize);
                    interval = font.i();
                }
            }

            // draw the text line by line until the field's bottom is reached
            while (txtY + 0 <= ey) {
                // Each pass moves txtY down one line, so the loop stops at the field's bottom even
                // when no character fits.
                int length = Common.measureFit(text, pageData.widths[message] - offsetX, null, pageData.fontId, true);
                String s = text.substring(0, length);
                ge.setFont(pageData.fontId);
                if (font != null && nFontSize > 0) {
                    ge.setFontSize((float) nFontSize);
                    ge.drawStringWithFont(s, x + offsetX, txtY, w - offsetX, interval, 1, 2, true, 1, font);
                } else {
                    ge.drawStringStyled(s, x + offsetX, txtY, w - offsetX, interval, 1, 2, true, 1);
                }

                if (length == text.length()) {
                    break;
                }

                text = text.substring(length, text.length());
                txtY = txtY + interval;
            }
        }

        // draw the border
        ge.setColor(canvas.layout[40]);

        // The border is drawn after the text so that text running to the edge does not cover it.
        // The scaled variant draws one pixel smaller, inside the filled area.
        if (scaled) {
            ge.drawRect(x, y, w - 1, h - 1);
        } else {
            ge.drawRect(x, y, w, h);
        }

        ge.restoreState(); // restore the graphics content
    }

  WebWindow peerWindow = null;

  UCCommand primaryCommand = null;

  UCCommand secondaryCommand = null;

  String name = null;

  int currentIndex = 0;

  int level = 1;

  Object attachment = null;

  Image image = null;

  byte kind = 0;

  private final void drawLabel(GraphicsEngine g, final PageData pageDataArg,
      final String text, final int pos, final int inputStyle) {

    int x1;
    int y1;
    int drawW;
    int drawH;

    int sx_offset = 5;

    g.save();

    int x = pageDataArg.elementX[pos];
    int y = pageDataArg.elementY[pos];
    int w = pageDataArg.elementWidth[pos];
    int h = pageDataArg.elementHeight[pos];

    boolean isThresholdMode = pageDataArg.isZoomed();
    if (isThresholdMode) {
      x1 = pageDataArg.scaleX(x);
      y1 = pageDataArg.scaleY(y);
      drawW = pageDataArg.scaleWidth(w);
      drawH = pageDataArg.scaleHeight(h);
      sx_offset = pageDataArg.scaleWidth(5);
    } else {
      x1 = x;
      y1 = y;
      drawW = w;
      drawH = h;
    }

    g.setColor(canvas.layout[44]);
    if (isThresholdMode) {
      // The zoomed fill is inset one pixel, inside the border drawn at drawW - 1.
      g.fillRect(x1 + 1, y1 + 1, drawW - 2, drawH - 2);
    } else {
      if (Common.isBlockLayout(pageDataArg)) {
        // In block layout the unzoomed fill starts one pixel higher, and the border below does the
        // same.
        y = y - 1;
      }
      g.fillRect(x1, y, drawW, drawH);
    }

    if (text != null && text.length() > 0) {

      int sx = x1 + sx_offset;

      if (isThresholdMode) {
        g.setColor(canvas.layout[43]);
        // zoomFactor is scaled against 255. Example: font size 16 at zoomFactor 128 gives 8.03,
        // rounded up to 9.
        float scaledSize = g.getFont().c() * (pageDataArg.zoomFactor / 255.0f);
        // Round the scaled font size up.
        int thresholdWidth = (int) scaledSize;
        if (scaledSize - (int) scaledSize > 0.0f) {
          thresholdWidth = (int) scaledSize + 1;
        }
        // A scaled size of 0 draws no text at all.
        if (thresholdWidth > 0) {
          // Input style 1 always shows nine asterisks, whatever the text length.
          String showStr = inputStyle != 1 ? text : "*********";
          Font f = Font.a(pageDataArg.fontHandle);
          g.setFontSize((float) thresholdWidth);
          f.b(thresholdWidth);
          g.drawTextWithFont(showStr, sx, y1, drawW - (sx_offset << 1), drawH, 1, 2, true, 0, f);
        }
      } else {
        g.setColor(canvas.layout[43]);
        // Text that does not fit in the padded width is cut and ".." is appended.
        int toFit =
          Common.fitChars(text, drawW - (sx_offset << 1), pageDataArg.fontHandle);

        String showStr;
        if (inputStyle == 1) {
          showStr = "*********";
        } else if (toFit != text.length()) {
          showStr = Common.concat(text.substring(0, toFit),
              "..");
        } else {
          showStr = text;
        }

        g.setFont(pageDataArg.fontHandle);
        // Font size mode 2 with a positive size overrides the handle's size.
        if (2 == pageDataArg.fontSizeMode && pageDataArg.fontSize > 0) {
          g.setFontSize((float) pageDataArg.fontSize);
        } else {
          g.setFont(pageDataArg.fontHandle);
        }
        g.drawText(showStr, sx, y1, drawW - (sx_offset << 1), drawH, 1, 2);
      }
    }

    g.setColor(canvas.layout[40]);
    if (isThresholdMode) {
      g.drawRect(x1, y1, drawW - 1, drawH - 1);
    } else {
      if (Common.isBlockLayout(pageDataArg)) {
        y1--;
      }
      g.drawRect(x1, y1, drawW, drawH);
    }

    g.restore();
  }

  private final void drawSelection(final GraphicsEngine g,
      PageData pageDataArg, final Vector input_showBoundVector,
      int flag) {

    // An empty or null bound list draws nothing.
    if (null == input_showBoundVector
        || 0 == input_showBoundVector.size()) {
      return;
    }

    pageDataArg.ensureLoaded();
    // If the data is still missing after loading, the page area is only cleared.
    if (null == pageDataArg.rawData) {
      clearPageArea(g, pageDataArg);
      return;
    }

    int[] curShowBound; // bound currently being processed
    int curShowBoundSize;

    final int[] tmpGeoArr = new int[4];

    // Overlap of a shown bound with an element or block.
    int[] interSectionRect = new int[4];

    int i = 0, j = -1;

    boolean tmpFound = false;

    final boolean isZoomed = pageDataArg.isZoomed();

    // Mode 3 is the reverse colour scheme.
    final int reverseColor = canvas.mode == 3 ? 1 : 0;

    // 0xBBFFFFFF marks "no page background"; then, and always in reverse mode, the canvas
    // background is used.
    int highlightColor = (0xBBFFFFFF != pageDataArg.backgroundColor)
        && (0 == reverseColor) ? pageDataArg.backgroundColor : WebCanvas.backgroundColor;

    // Clear the shown bounds with the page background.
    g.save();

    g.setColor(highlightColor);

    // With flag 4, only the first bound is cleared, stretched to the full screen width.
    if (Common.hasFlag(flag, 4)) {

      curShowBound = (int[])input_showBoundVector.elementAt(0);
      g.fillRect(curShowBound[0],
          curShowBound[1],
          WebCanvas.screenWidth,
          curShowBound[3]);
    } else {

      curShowBoundSize = input_showBoundVector.size();
      for (i = 0; i < curShowBoundSize; i++) {
        curShowBound = (int[])input_showBoundVector.elementAt(i);
        if (isZoomed) {
          // The zoomed clear is inset one pixel on every side.
          g.fillRect(pageDataArg.scaleX(curShowBound[0]) + 1,
              pageDataArg.scaleY(curShowBound[1]) + 1,
              pageDataArg.scaleWidth(curShowBound[2]) - 2,
              pageDataArg.scaleHeight(curShowBound[3]) - 2);
        } else {
          g.fillRect(curShowBound[0],
              curShowBound[1],
              curShowBound[2],
              curShowBound[3]);
        }
      }
    }

    g.restore();

    int tmpLinkBoundStart = 0;
    int tmpLinkBoundEnd;
    int boundStartRow, boundEndRow;

    // Block layout walks every block and element. Otherwise only the visible range is walked:
    // blocks in slots 0 and 1, rows in slots 2 and 3. That range and viewY are recorded as the
    // drawn state.
    if (Common.isBlockLayout(pageDataArg)) {
      tmpLinkBoundEnd = pageDataArg.blockCount - 1;
      boundEndRow = pageDataArg.elementCount - 1;
      boundStartRow = 0;
    } else {

      short tmpInts[] = getVisibleRange(pageDataArg);

      pageDataArg.drawnViewY = pageDataArg.viewY;
      tmpLinkBoundStart = tmpInts[0];
      pageDataArg.drawnBlockStart = tmpInts[0];
      tmpLinkBoundEnd = tmpInts[1];
      pageDataArg.drawnBlockEnd = tmpInts[1];
      boundStartRow = tmpInts[2];
      boundEndRow = tmpInts[3];
    }

    // Paint the background colour of each block under the shown bounds.
    if (0 == reverseColor) {
      // Blocks coloured 0xBBFFFFFF keep the cleared background.
      for (int elementIdx = tmpLinkBoundStart; elementIdx <= tmpLinkBoundEnd; elementIdx++) {
        highlightColor = pageDataArg.blockColor[elementIdx];
        if (highlightColor == 0xBBFFFFFF) {
          continue;
        }
        int tmpY = pageDataArg.blockY[elementIdx];
        int tmpW = pageDataArg.viewWidth;
        // The last block runs to the content height, every other block to the next block's top.
        // Example: blockY 100 and next blockY 160 give a height of 60.
        int tmpH = ((elementIdx == pageDataArg.blockCount - 1) ? pageDataArg.contentHeight
                  : pageDataArg.blockY[elementIdx + 1])
                  - tmpY;

        for (i = 0; i < input_showBoundVector.size(); ++i) {
          curShowBound = (int[])input_showBoundVector.elementAt(i);

          tmpFound = Common.intersect(
              curShowBound[0],
              curShowBound[1],
              curShowBound[2],
              curShowBound[3],
              0,
              tmpY,
              tmpW,
              tmpH,
              interSectionRect);
          if (tmpFound) {
            g.setColor(highlightColor);
            if (isZoomed) {
              // One extra pixel covers rounding gaps between scaled neighbours.
              g.fillRect(pageDataArg.scaleX(interSectionRect[0]),
                  pageDataArg.scaleY(interSectionRect[1]),
                  pageDataArg.scaleWidth(interSectionRect[2]) + 1,
                  pageDataArg.scaleHeight(interSectionRect[3]) + 1);
            } else {
              g.fillRect(interSectionRect[0],
                  interSectionRect[1],
                  interSectionRect[2],
                  interSectionRect[3]);
            }
          }
        }
      }
    }

    g.setFont(pageDataArg.fontHandle);

    g.save();
    curShowBoundSize = input_showBoundVector.size();
    g.pushClip();
    j = boundStartRow;

    rowLoop:
    while (j <= boundEndRow) {
      try {

        tmpGeoArr[0] = tmpGeoArr[1] = tmpGeoArr[2] = tmpGeoArr[3] = 0;
        computeBounds(pageDataArg, j, tmpGeoArr);
        // Elements with zero width or height are not drawn and not tested against bounds.
        if (0 != tmpGeoArr[2] && 0 != tmpGeoArr[3]) {

          tmpFound = false;
          // The element is drawn once for every shown bound it overlaps, each time clipped to that
          // overlap.
          for (i = 0; i < curShowBoundSize; ++i) {
            curShowBound = (int[])input_showBoundVector.elementAt(i);
            tmpFound = Common.intersectRects(tmpGeoArr, curShowBound,
                interSectionRect);
            if (!tmpFound) {
              // Plugins outside a shown bound are moved off screen.
              if (pageDataArg.elementType[j] == 45) {
                Plugin plugIn = pageDataArg.getPlugin(j);
                if (plugIn != null) {
                  clientListener.setPluginBounds(plugIn, -1, -1, -1, -1);
                }
              }
              continue;
            }

            // A type 14 element stops the bound loop at its first overlap and is not drawn here.
            if (pageDataArg.elementType[j] == 14) {
              break;
            }

            interSectionRect[0] = pageDataArg.isZoomed() ? pageDataArg
                    .scaleX(interSectionRect[0])
                    : interSectionRect[0];

            interSectionRect[1] = pageDataArg.isZoomed() ? pageDataArg
                    .scaleY(interSectionRect[1])
                    : interSectionRect[1];

            // Zoomed overlaps are kept at least one pixel wide and high.
            interSectionRect[2] = pageDataArg.isZoomed() ? Math.max(
                pageDataArg.scaleWidth(interSectionRect[2]),
                  1) : interSectionRect[2];

            interSectionRect[3] = pageDataArg.isZoomed() ? Math.max(
                pageDataArg.scaleHeight(interSectionRect[3]),
                  1) : interSectionRect[3];

            if (pageDataArg.isZoomed()) {
              byte type = pageDataArg.elementType[j];
              byte subType = pageDataArg.elementSubType[j];
              // Keep zoomed checkboxes at least 6 pixels wide and high.
              if (12 == type && 3 == subType) {
                if (interSectionRect[2] < 6) {
                  interSectionRect[2] = 6;
                }
                if (interSectionRect[3] < 6) {
                  interSectionRect[3] = 6;
                }
              }
            }

            g.clipRect(interSectionRect[0],
                interSectionRect[1],
                interSectionRect[2],
                interSectionRect[3]);
            dispatchElement(pageDataArg, j, g, canvas,
                interSectionRect[0], interSectionRect[1],
                interSectionRect[2], interSectionRect[3], flag);
          }

          // Type 14 elements may skip ahead to a linked element.
          if (tmpFound) {
            // j becomes relatedIndex minus one because the j++ below then lands on relatedIndex.
            // tmpFound holds the result for the last shown bound tested, or true when a type 14
            // element broke out of the bound loop.
            if ((pageDataArg.elementType[j] == 14)
                && ((pageDataArg.rawData[pageDataArg.dataOffset[j]] & 0x1) != 0)) {
              // A relatedIndex of -1 ends the whole row walk, not just this element.
              if (pageDataArg.relatedIndex[j] == -1) {
                break rowLoop;
              }
              j = pageDataArg.relatedIndex[j] - 1;
            }
          } else if (pageDataArg.elementType[j] == 14) {
            // When no shown bound was hit, only a positive relatedIndex jumps ahead; zero or a
            // negative value ends the row walk.
            if (pageDataArg.relatedIndex[j] > 0) {
              j = pageDataArg.relatedIndex[j] - 1;
            } else {
              break rowLoop;
            }
          }
        }

        j++;
      } catch (Exception e) {
        break;
      }

    }

    g.popClip();

    g.restore();
  }

  private final void drawIndicator(final GraphicsEngine g,
      final PageData pageDataArg, final boolean bActive, final int pos) {

    int resID;
    int x, y;
    final int reverseColor = canvas.mode == 3 ? 1 : 0;

    if (reverseColor != 0) {
      resID = bActive ? 41 : 40;

    } else {

      // The image ID depends on screen resolution: 240, 480, or any other value.
      resID = bActive ? 240 == WebCanvas.resolution ? 113
          : (WebCanvas.resolution == 480 ? 115 : 114)
          : 240 == WebCanvas.resolution ? 110
              : (WebCanvas.resolution == 480 ? 112 : 111);
    }
    final Image indicatorImg = canvas.getImage(resID);
    x = pageDataArg.elementX[pos];
    y = pageDataArg.elementY[pos];

    if (pageDataArg.isZoomed()) {
      x = pageDataArg.scaleX(x);
      y = pageDataArg.scaleY(y);

      int radius = pageDataArg.scaleWidth(pageDataArg.elementWidth[pos]);
      int ph = pageDataArg.scaleHeight(pageDataArg.elementHeight[pos]);
      // The frame is square, using the smaller scaled side and never less than 4. Example: 10 by 3
      // becomes 3, then 4.
      radius = radius > ph ? ph : radius;

      int indicatorColor = reverseColor != 0 ? canvas.layout[47]
          : 0xFF000000;

      radius = radius < 4 ? 4 : radius;

      g.setColor(indicatorColor);
      g.drawRect(x, y, radius - 1, radius - 1);

      if (bActive) {
        g.translate(x + radius / 2, y + radius / 2);
      }

    } else {
      g.drawImage(indicatorImg, x, y, 0);
    }
  }

  private void collectBounds(final PageData pageDataArg,
      final Vector output_boundVector, final int index) {

    boolean bInputBlocks = false;

    // An out-of-range index adds nothing.
    if (index < 0 || index >= pageDataArg.elementCount) {
      return;
    }
    byte type = pageDataArg.elementType[index];
    byte subType = pageDataArg.elementSubType[index];

    bInputBlocks = Common.isBlockLayout(pageDataArg)
        && Common.isInputBlock(type, subType);
    // For input blocks in block layout, every element of the block is collected, not just the one
    // at index.
    if (bInputBlocks) {

      int beginIndex = index;
      int endIndex = index;

      // Walk back to the first element of the same block.
      while (beginIndex > 0) {

        if (!Common.sameBlock(pageDataArg, beginIndex, beginIndex - 1)) {
          break;
        }
        --beginIndex;
      }

      // Walks forward from the block's first element while it stays in the same block as index.
      // Only bounds overlapping the view are added.
      while (Common.sameBlock(pageDataArg, beginIndex, endIndex)) {

        int[] tmpBound = new int[4];
        computeBounds(pageDataArg, beginIndex, tmpBound);

        if (Common.overlaps(tmpBound[0],
            tmpBound[1],
            tmpBound[2],
            tmpBound[3], pageDataArg.viewX,
            pageDataArg.viewY, pageDataArg.viewWidth, pageDataArg.viewHeight)) {
          output_boundVector.addElement(tmpBound);
        }
        beginIndex++;
      }
    } else {

      int[] tmpBound = new int[4];
      computeBounds(pageDataArg, index, tmpBound);
      if (Common.overlaps(tmpBound[0],
          tmpBound[1],
          tmpBound[2],
          tmpBound[3], pageDataArg.viewX,
          pageDataArg.viewY, pageDataArg.viewWidth, pageDataArg.viewHeight)) {
        output_boundVector.addElement(tmpBound);
      }

    }
  }

  /**
   * When rawReturn is given, its four slots receive x, y, w, h and null is returned; only a null
   * rawReturn yields a new array.
   */
  private int[] computeBounds(final PageData pageDataArg, int pos,
      int[] rawReturn) {

    int x, y, w, h;

    x = pageDataArg.elementX[pos];
    y = pageDataArg.elementY[pos];
    w = pageDataArg.elementWidth[pos];
    h = pageDataArg.elementHeight[pos];

    byte type = pageDataArg.elementType[pos];
    byte subType = pageDataArg.elementSubType[pos];

    boolean isInputBlocks = Common.isInputBlock(type, subType);
    // A negative width spans the view; the height follows the element's font.
    if (w < 0) {

      // For spanning elements y and h are stored negated; the base height is |h| minus |y| before
      // the font height is added.
      y = Math.abs(y);
      int viewWidth = pageDataArg.viewWidth;
      int baseHeight = Math.abs(h) - y;

      int listOffset = pageDataArg.dataOffset[pos];
      if (isInputBlocks) {
        listOffset += 4;
      }
      listOffset += 8;

      // The font index sits 8 bytes past the element's data offset, or 12 when the subtype is 0.
      int fontOffset = pageDataArg.dataOffset[pos];
      if (pageDataArg.elementSubType[pos] == 0) {
        fontOffset += 4;
      }
      fontOffset += 8;

      int fi = Common.readInt(pageDataArg.rawData, fontOffset);
      if (pageDataArg.rawData != null) {
        Common.readInt(pageDataArg.rawData, listOffset);
      }

      Font font = Font.a(Common.fontSpec(fi));
      if (2 == pageDataArg.fontSizeMode && pageDataArg.fontSize > 0) {
        font.b(pageDataArg.fontSize);
        h = baseHeight + font.i();
      } else {
        h = baseHeight + Common.fontHeight(fi);
      }
      x = 0;
      w = viewWidth;
    }

    // Input blocks grow by 2 pixels on each side. Example: x 10, w 50 becomes x 8, w 54.
    if (isInputBlocks) {
      w += 4;
      x -= 2;
    }

    // These types span the full content width from x 0 and are one pixel taller.
    if (type == 44
        || (type == 12 && subType == -120)) {
      w = WebCanvas.contentWidth;
      h++;
      x = 0;
    }

    if (type == 27) {
      x -= 4;
    }

    if (rawReturn != null) {
      rawReturn[0] = x;
      rawReturn[1] = y;
      rawReturn[2] = w;
      rawReturn[3] = h;
    }

    // Bordered elements gain one pixel on every side, but only when not zoomed.
    if (Common.hasBorder(type, subType) && !pageDataArg.isZoomed()) {
      rawReturn[0] -= 1;
      rawReturn[1] -= 1;
      rawReturn[2] += 2;
      rawReturn[3] += 2;
    }

    if (rawReturn == null) {
      return new int[] {x, y, w, h};
    }
    return null;
  }

  public static int paintWeb(GraphicsEngine g, int startX, int y, int width,
                                int viewLength, int totalScaleLength, int docXOffset,
                                int contentHeight, WebCanvas canvasArg, int position) {
    return drawScrollBarOriented(g, startX, y, width, viewLength,
        totalScaleLength, docXOffset, contentHeight, canvasArg, position, 1);
  }

  /**
   * Returns silently on a missing item, page or graphics. Any exception ends drawing, and the
   * graphics state is still restored.
   */
  private final void drawListItem(int itemID, final PageData pageDataArg,
      final GraphicsEngine g) {

    if (itemID == -1 || pageDataArg == null || g == null) {
      return;
    }

    g.save();

    try {

      int[] pos_list = new int[4];

      int x, y, w, h;
      computeBounds(pageDataArg, itemID, pos_list);
      x = pos_list[0];
      y = pos_list[1];
      w = pos_list[2];
      h = pos_list[3];

      boolean selItem = pageDataArg.focusIndex == itemID;

      int itemIdx;
      UCItem curItem;
      String itemString = null;

      // relatedIndex maps the element to its entry in the items vector.
      itemIdx = pageDataArg.relatedIndex[itemID];
      curItem = (UCItem)pageDataArg.items.elementAt(itemIdx);
      if (null != curItem) {
        itemString = curItem.text;
      }

      // itemColor: normal gradient, itemSelColor: selected gradient,
      // rectangleColor: normal and selected text colours.
      int[] itemColor, itemSelColor, rectangleColor;
      int boundColor, shadowColor;
      int iconID = 0;

      // Each mode has its own palette and icons. Any other mode leaves the arrays null, so the
      // fill below throws and the catch ends drawing.
      switch (canvas.mode) {
        case 0:
        case 2:
          itemColor = new int[] {
            14935011, 15066597, 15198183, 15329769, 15592941, 15790320, 15987699,
          };
          itemSelColor = new int[] {
            1404636, 1272276, 1073610, 940222, 807090, 542115, 343448,
          };
          rectangleColor = new int[] {
            3092271, 16777215,
          };
          iconID = curItem.style == 0 ? selItem ? 65 : 66 : selItem ? 63 : 64;
          boundColor = 16250871;
          shadowColor = 12237498;
          break;
        case 1:
          itemColor = new int[] {
            16771561, 16772075, 16772846, 16773617, 16774388, 16774902, 16775416,
          };
          itemSelColor = new int[] {
            16694717, 16693434, 16691124, 16688557, 16685990, 16683423, 16682653,
          };
          rectangleColor = new int[] {
            13454181, 16777215,
          };
          iconID = curItem.style == 0 ? selItem ? 72 : 75 : selItem ? 71 : 74;
          boundColor = 16777215;
          shadowColor = 16753335;
          break;
        case 3:
          itemColor = new int[] {
            1316121, 1381914, 1447706, 1513499, 1579036, 1644829, 1645085,
          };
          itemSelColor = new int[] {
            1123906, 1123649, 1057855, 926269, 794169, 596790, 530739,
          };
          rectangleColor = new int[] {
            3554628, 483233,
          };
          iconID = curItem.style == 0 ? selItem ? 69 : 70 : selItem ? 67 : 68;
          boundColor = 2237223;
          shadowColor = 0;
          break;
        case 4:
          itemColor = new int[] {
            16710378, 16710636, 16710639, 16710897, 16710900, 16776696, 16776954,
          };
          itemSelColor = new int[] {
            16752187, 16750902, 16749360, 16747560, 16745761, 16743961, 16742161,
          };
          rectangleColor = new int[] {
            8192000, 5046273,
          };
          iconID = curItem.style == 0 ? selItem ? 77 : 79 : selItem ? 76 : 78;
          boundColor = 16777215;
          shadowColor = 15258278;
          break;
        default:
          boundColor = 0;
          itemSelColor = null;
          shadowColor = 0;
          itemColor = null;
          rectangleColor = null;
          break;
      }

      Image darkGlyph = canvas.getImage(iconID);

      int sx = x;
      int sy = y;
      int sw = w;

      final int sh = h;

      final int fontHandle = pageDataArg.fontHandle;

      // Text width is the item width minus the width of "  .." and of the icon, if present.
      int textWidthAccumulate = sw
          - Common.stringWidth(fontHandle, "  ..");
      if (darkGlyph != null) {
        textWidthAccumulate -= darkGlyph.b();
      }

      if (selItem) {
        g.fillGradient(itemSelColor, sx, sy, sw, sh, true);

        g.setColor(rectangleColor[1]);
      } else {
        g.fillGradient(itemColor, sx, sy, sw, sh, true);

        // Highlight line on top, shadow line at the bottom.
        g.setColor(boundColor);
        g.drawLine(sx, sy, sx + sw - 1, sy);

        g.setColor(shadowColor);
        g.drawLine(sx, sy + sh - 1,
            sx + sw - 1, sy + sh - 1);

        g.setColor(rectangleColor[0]);
      }

      if (itemString != null) {
        // Draw symbol.
        g.drawRect(sx + 4, sy + ((sh - 2 >> 1)), 2, 2);

        itemString = Common.truncate(itemString,
          textWidthAccumulate, fontHandle, null);

        g.drawText(itemString, sx + 10, y, textWidthAccumulate,
          h, 1, 2);
      }

      if (darkGlyph != null) {
        // Anchor 24 is right and top, so the icon's right edge sits 4 pixels inside the item,
        // centred vertically.
        g.drawImage(darkGlyph, x + w - 4, y
              + (h - darkGlyph.c() >> 1), 24);
      }
    } catch (Exception e) {

    } finally {
      g.restore();
    }
  }

  /**
   * Reverse mode uses layout colour 18; otherwise the page background, unless it is the 0xBBFFFFFF
   * marker.
   */
  private void drawRows(GraphicsEngine g, PageData pageDataArg, int offset) {
    int rectColor;
    final boolean isReverseColor = (canvas.mode == 3);

    rectColor = isReverseColor ? canvas.layout[18]
        : 0xBBFFFFFF == pageDataArg.backgroundColor ? WebCanvas.backgroundColor
            : pageDataArg.backgroundColor;
    drawHeader(g, pageDataArg, offset, pageDataArg.viewHeight, rectColor);
    drawBottomBar(
        g,
        pageDataArg,
        (pageDataArg.viewBottom + offset - WebCanvas.colorDepth),
        rectColor);
  }

  private final void drawEntry(GraphicsEngine g, final PageData pageDataArg,
      final int index, final int drawStyle) {
    int x, y, w, h;
    boolean hasVertical;
    int verticalW, verticalH;

    boolean drawDefaultBorder = false;
    boolean drawBackground = false;
    boolean imageLoaded = false;

    g.save();

    try {
      // Type 4 elements carry 4 extra bytes before the image index.
      int cursor = pageDataArg.dataOffset[index];
      if (pageDataArg.elementType[index] == 4) {
        cursor += 4;
      }

      int img_idx = Common.readInt(pageDataArg.rawData, cursor);
      cursor += 4;

      short imgIndex1 = pageDataArg.imageIndex[img_idx];

      x = pageDataArg.elementX[index];
      y = pageDataArg.elementY[index];
      w = pageDataArg.elementWidth[index];
      h = pageDataArg.elementHeight[index];
      Object[] ret = Common.readString(pageDataArg.rawData, cursor);
      String value = (String)ret[0];

      cursor += ((Integer)ret[1]).intValue();

      // Optional packed size: width in the high 12 bits, height in the low 20.
      verticalW = 0;
      // A flag byte of 1 means a packed size follows; any other value leaves both sizes at 0.
      if (pageDataArg.rawData[cursor++] == 1) {
        int packedSize = Common.readInt(pageDataArg.rawData, cursor);
        // Example: packedSize 0x064000C8 gives width 0x064 = 100 and height 0xC8 = 200.
        verticalW = packedSize >>> 20;
        verticalH = packedSize & 0x000FFFFF;
        hasVertical = true;
      } else {
        verticalH = 0;
        hasVertical = false;
      }

      drawDefaultBorder = (pageDataArg.elementType[index] == 6)
          && (pageDataArg.elementSubType[index] == -1)
          && (pageDataArg.inputStyle == 0);

      boolean isThresholdMode = pageDataArg.isZoomed();
      if (isThresholdMode) {
        x = pageDataArg.scaleX(x);
        y = pageDataArg.scaleY(y);
        w = Math.max(pageDataArg.scaleWidth(w), 1);
        h = Math.max(pageDataArg.scaleHeight(h), 1);

        if (hasVertical) {
          verticalW = Math.max(pageDataArg.scaleWidth(verticalW), 1);
          verticalH = Math.max(pageDataArg.scaleWidth(verticalH), 1);
        }
      }

      Image lImg = null;
      drawBackground = true;

      // Retrieve image from raw data.
      if (imgIndex1 >= 0 && null != pageDataArg.imageList
          && imgIndex1 < pageDataArg.imageList.size()
          && pageDataArg.elementWidth[index] == pageDataArg.originalWidth[index]
          && pageDataArg.elementHeight[index] == pageDataArg.originalHeight[index]
          && pageDataArg.imageMode == 0) {

        // No image is loaded while a zoom is moving between levels, or while the page is pending
        // and the network state is 1.
        if (pageDataArg.isZoomed()
            && pageDataArg.zoomTo != pageDataArg.zoomFrom
            && pageDataArg.zoomFrom >= 0 && pageDataArg.zoomTo >= 0) {
          drawBackground = false;
        } else if (pageDataArg.isPending() && (network != null)
            && (1 == network.state)) {
          drawBackground = false;
        }

        if (drawBackground) {
          try {

            String imgName = (String)pageDataArg.imageNames
                .elementAt(img_idx);

            boolean isScale = pageDataArg.isPending()
                || (!WebCanvas.isLayoutTwo() && Common.scaleSetting != -1);

            // Scaled images drawn while zoomed turn off the canvas cache.
            if (pageDataArg.isZoomed() && isScale) {
              canvas.cacheEnabled = false;
            }
            if (pageDataArg.isPending() && !pageDataArg.isZoomed()) {
              isScale = false;
            }

            // An unnamed image gets a key built from the page and its image index.
            if (Common.isEmpty(imgName)) {
              imgName = Common.concat(pageDataArg.toString(), String.valueOf(imgIndex1));
            }

            // The cache key uses the packed size when present, otherwise the element size.
            lImg = loadImage(pageDataArg,
                index,
                imgIndex1,
                Common.imageKey(
                  imgName,
                  hasVertical ? verticalW : w,
                  hasVertical ? verticalH : h),
                isScale ? 1 : 0);

            imageLoaded = pageDataArg.loadedImages
                .elementAt(imgIndex1) != null;
          } catch (Exception e) {
            imageLoaded = false;
          }
        }
      }

      final boolean isReserve = (canvas.mode == 3);

      // Common.emptyImage counts as no image.
      if (lImg != null && !(lImg == Common.emptyImage)
          && (w > 0 && h > 0)) {
        if (!Common.isBlockLayout(pageDataArg)) {
          // Draw image, anchored top left.
          g.drawImage(lImg, x, y, 20);
        } else {
          drawTiledImage(g, x, y, w, h, lImg, hasVertical,
              pageDataArg);
        }
      } else if (((!drawDefaultBorder) || ((lImg != null && !(lImg == Common.emptyImage))))
              && (w > 0 && h > 0)) {
        int top;
        int bottom;
        String buttonText = value;

        top = isReserve ? 0x2E4B72 : 0xD0D0D0;
        bottom = isReserve ? 0x2E4B72 : 0;

        if (Common.isEmpty(buttonText)) {
          buttonText = WebClient.commonLabels[22];
        }

        // Placeholder with label when not zoomed and no image is loaded.
        if (!isThresholdMode && !imageLoaded) {
          g.setColor(top);
          g.drawFrame(x, y, w, h);
          g.setColor(bottom);

          final Font font = Font.a(g.getFont());
          font.b(Font.e);
          g.applyFont(font);

          Image reloadImage = null;

          // The reload icon appears only when the label is empty or the box is more than 16 pixels
          // wider than the label.
          if (Common.isEmpty(buttonText)
              || w > Common.stringWidth(canvas.layoutVariant, buttonText) + 16) {
            // Image 31 is used while this window is loading the current page, otherwise 32.
            final int resID = isLoading()
                && network != null
                && network.targetPage == this
                    .getCurrentPage() ? 31
                : 32;
            reloadImage = this.canvas.getImage(resID);
          }
          if (reloadImage != null) {

            // The icon is clipped two pixels inside the box; the text then starts after the icon,
            // with width reduced by the icon width plus one.
            g.pushClip();
            g.clipRect(x, y, w - 2, h - 2);

            x++;
            y++;

            g.drawImage(reloadImage, x, y, 20);

            g.popClip();

            x += reloadImage.b();
            w -= reloadImage.b() + 1;
          }

          x++;

          g.drawText(buttonText, x, y, w - 3, h - 2, 1, 1);
        } else {
          // Zoomed, or with an image loaded that could not be drawn: plain grey fill with no
          // label.
          g.setColor(0x00DCDCDC);
          g.fillRect(x, y, w, h);
        }
      }
    } catch (Exception e) {

    } finally {
      g.restore();
    }
  }

   /**
    * Draws a drop-down form field: a filled box, a 25-pixel arrow column on the right, and the
    * currently chosen row's label, truncated to fit.
    */
   private final void drawFormElement2(GraphicsEngine ges, PageData data, FormElement fe, int index) {
      ges.saveState();
      int color_arr[];
      // canvas mode 3 is the night theme
      if(this.canvas.mode == 3) {
         color_arr = new int[] {
            2171691, 3487552, 5001050, 4935257, 4803929, 4738136, 3487809, 6185321, 5066844, 5399395
         };
      } else {
         color_arr = new int[] {
            16777215, 9869722, 15592941, 15198183, 14408667, 14606046, 16777215, 4473924, 5855577, 16119285
         };
      }
      int left = data.elementX[index];
      int top = data.elementY[index];
      int width = data.elementWidth[index];
      int height = data.elementHeight[index];
      int right = left + width;
      int arrow_l = right - 25;
      int arrow_l_p = arrow_l + 1;
      int top_p = top + 1;
      int separator_height = height - 2;
      int separator_height_p = height - 3;
      int arrow_central_x = ((right - arrow_l) >> 1) + arrow_l;
      // The top terms cancel, so this is top + height / 2. For example, top 40 and height 20 give
      // 50.
      int arrow_central_y = ((top + height - top) >> 1) + top;
      int arrow_central_x_p = arrow_central_x - 1;
      int arrow_central_hy = arrow_central_y + 3;
      boolean fixScale = data.isScaled();
      int drawLeft;
      int label_x = 5;
      int drawWidth = width;
      drawLeft = left;
      // When the page is zoomed, every coordinate goes through the page's scale functions before
      // any drawing, so none of the raw values may be used below.
      if(fixScale) {
         drawLeft = data.scaleX(left);
         top = data.scaleY(top);
         drawWidth = data.scaleWidth(width);
         height = data.scaleHeight(height);
         arrow_l = data.scaleX(arrow_l);
         label_x = data.scaleWidth(label_x);
         arrow_l_p = data.scaleX(arrow_l_p);
         top_p = data.scaleY(top_p);
         data.scaleWidth(23);
         separator_height = data.scaleHeight(separator_height);
         data.scaleWidth(22);
         separator_height_p = data.scaleHeight(separator_height_p);
         arrow_central_x_p = data.scaleX(arrow_central_x_p);
         arrow_central_hy = data.scaleY(arrow_central_hy);
         right = data.scaleX(right);
         arrow_central_x = data.scaleX(arrow_central_x);
         arrow_central_y = data.scaleY(arrow_central_y);
      }
      ges.setColor(color_arr[0]);
      ges.fillRect2(drawLeft + 1, top + 1, drawWidth - 2, height - 2);
      ges.drawRgb(new int[] {
         color_arr[2], color_arr[3], color_arr[4], color_arr[5]
      }, arrow_l + 1, top + 1, 25, height, true);
      ges.setColor(color_arr[1]);
      // Scaled outlines are one pixel narrower and shorter so the stroke stays inside the scaled
      // box.
      if(fixScale) {
         ges.fillRect3(drawLeft, top, drawWidth - 1, height - 1);
         ges.drawLine(arrow_l, top, arrow_l, top + height - 1);
      } else {
         ges.fillRect3(drawLeft, top, drawWidth, height);
         ges.drawLine(arrow_l, top, arrow_l, top + height);
      }
      // The arrow triangle is drawn only at unscaled size. Its centre is recomputed here, e.g.
      // right 100 and arrow_l 75 give x = 11 + 77 = 88.
      if(!fixScale) {
         ges.setColor(color_arr[7]);
         arrow_central_x = (right - arrow_l - 3) / 2 + arrow_l + 2;
         arrow_central_y = (height - 6) / 2 + top + 4;
         ges.fillTriangle(arrow_central_x, arrow_central_y + 3, arrow_central_x - 6, arrow_central_y - 3, arrow_central_x + 6, arrow_central_y - 3);
      }
      String label = null;
      // A label is shown only when guid[0] is 0 and thumbnail[0] is a valid row index. Otherwise
      // the box is drawn empty.
      if(fe.guid[0] == 0 && fe.thumbnail[0] >= 0 && fe.thumbnail[0] < fe.rows.size()) {
         label = (String)((Object [])(Object [])fe.rows.elementAt(fe.thumbnail[0]))[0];
      }
      if(label != null && label.length() > 0) {
         // The usable width leaves label_x padding on both sides of the text. If fewer characters
         // fit, the text is cut and ".." is appended.
         int len = Common.fitChars(label, arrow_l - drawLeft - (label_x << 1), data.fontStyle);
         if(len != label.length()) {
            label = Common.concat(label.substring(0, len), "..");
         }
         ges.setColor(color_arr[8]);
         ges.setPaletteColor(data.fontStyle);
         if(fixScale) {
            float scale = ges.getFont().c() * (data.zoom / 255f);
            int newSize;
            // Rounds the zoomed font size up, so a font of 12 at zoom 128 gives 6.02, which
            // becomes 7 rather than 6.
            if(scale - (int) scale > 0) {
               newSize = (int) scale + 1;
            } else {
               newSize = (int) scale;
            }
            ges.setFontSize((float) newSize);
            Font newFont = Font.a(data.fontStyle);
            ges.setFontSize((float) newSize);
            newFont.b(newSize);
            ges.drawAlignedString(label, drawLeft + label_x, top, arrow_l - drawLeft - (label_x << 1), height, 1, 2, true, 0, newFont);
         } else {
            ges.drawAlignedString(label, drawLeft + label_x, top, arrow_l - drawLeft - (label_x << 1), height, 1, 2);
         }
      }
      ges.restoreState();
   }

   /**
    * Draws a text input box with its hint text. In overlap mode it then repaints any later
    * elements the box covered.
    */
   private final void drawTextBox(GraphicsEngine ges, PageData data, String hint, int index, int type) {
      ges.saveState();
      short left = data.elementX[index];
      int top = data.elementY[index];
      short width = data.elementWidth[index];
      int height = data.elementHeight[index];
      boolean fixScale = data.isScaled();
      int styleOffset = data.dataOffset[index];
      // 0xFFFFFFFF marks a colour as unset, so the palette defaults apply.
      int textColor = 0xFFFFFFFF;
      int strokeColor = 0xFFFFFFFF;
      // Style bytes start with a presence flag. If it is 1, a flag and an optional 4-byte text
      // colour follow, then a flag and an optional 4-byte stroke colour.
      if(data.attrData[styleOffset++] == 1) {
         if(data.attrData[styleOffset++] == 1) {
            textColor = Common.readInt(data.attrData, styleOffset);
            styleOffset += 4;
         }
         if(data.attrData[styleOffset++] == 1) {
            strokeColor = Common.readInt(data.attrData, styleOffset);
         }
      }
      boolean nightMode = canvas.mode == 3;
      // Night mode always overrides any page-supplied text colour.
      if(nightMode) {
         textColor = PALETTE_COLORS[13];
      } else if(textColor == 0xFFFFFFFF) {
         textColor = PALETTE_COLORS[6];
      }
      int drawLeft = left;
      int drawWidth = width;
      if(fixScale) {
         drawLeft = data.scaleX(left);
         top = data.scaleY(top);
         drawWidth = data.scaleWidth(width);
         height = data.scaleHeight(height);
      }
      int [] color_arr = null;
      if(nightMode) {
         color_arr = new int[] {
            PALETTE_COLORS[7], PALETTE_COLORS[8], PALETTE_COLORS[9], PALETTE_COLORS[10]
         };
      } else if(strokeColor == 0xFFFFFFFF) {
         color_arr = new int[] {
            PALETTE_COLORS[0], PALETTE_COLORS[1], PALETTE_COLORS[2], PALETTE_COLORS[3]
         };
      } else {
         color_arr = new int[] {
            strokeColor
         };
      }
      ges.drawRgb(color_arr, drawLeft + 1, top + 1, drawWidth - 1, height - 1, true);
      int bgColor = 0xFFFFFFFF;
      if(nightMode) {
         bgColor = PALETTE_COLORS[12];
      } else if(strokeColor == 0xFFFFFFFF) {
         bgColor = PALETTE_COLORS[5];
      } else {
         bgColor = strokeColor;
      }
      ges.setColor(bgColor);
      if(fixScale) {
         ges.fillRect3(drawLeft, top, drawWidth - 1, height - 1);
      } else {
         ges.fillRect3(drawLeft, top, drawWidth, height);
      }
      boolean pwdMode = Common.allowsOverlap(data);
      // The hint is skipped only for type 9 boxes when elements may overlap.
      if(Common.isNotEmpty(hint) && (!pwdMode || type != 9)) {
         if(fixScale) {
            ges.pushClip();
            ges.fillGradientRect(drawLeft, top, drawWidth, height);
            float scale = ges.getFont().c() * (data.zoom / 255f);
            int newSize;
            if(scale - (int) scale > 0) {
               newSize = (int) scale + 1;
            } else {
               newSize = (int) scale;
            }
            if(newSize > 0) {
               Font newFont = Font.a(data.fontStyle);
               if(newFont != null) {
                  ges.setFontSize((float) newSize);
                  newFont.b(newSize);
                  ges.setColor(textColor);
                  ges.drawAlignedString(hint, drawLeft, top, drawWidth, height, 2, 2, true, 0, newFont);
               }
            }
            ges.popClip();
         } else {
            Font defaultFont = ges.getFont();
            if(2 == data.fontSizeMode && data.fontSize > 0) {
               Font newFont = Font.a(defaultFont);
               ges.setFontSize((float) data.fontSize);
               newFont.b(data.fontSize);
               ges.setColor(textColor);
               ges.drawAlignedString(hint, drawLeft, top, drawWidth, height, 2, 2, true, 0, newFont);
            } else {
               ges.setColor(textColor);
               ges.drawAlignedString(hint, drawLeft, top, drawWidth, height, 2, 2, true, 0, defaultFont);
            }
         }
      }
      ges.restoreState();
      ges.saveState();
      ges.pushClip();
      ges.fillGradientRect(drawLeft, top, drawWidth, height);
      // Repainting of later elements is skipped when layout and drawn versions differ, when focus
      // has not moved or either focus index is -1, when page flag 8 or 2 is set, or when the
      // window mode is 7.
      boolean skipBelows = data.layoutVersion != data.drawnVersion || data.focusIndex == data.lastFocusIndex || data.focusIndex == -1 || data.lastFocusIndex == -1
         || Common.hasFlag(data.pageFlags, 8) || mode == 7 || Common.hasFlag(data.pageFlags, 2);
      if(pwdMode && !skipBelows) {
         // redraw the following elements that overlap this box
         for(int i = index + 1; i < data.elementCount && data.elementType[i] != 14; i++) {
            if(!Common.intersects(drawLeft, top, drawWidth, height, data.elementX[i], data.elementY[i], data.elementWidth[i], data.elementHeight[i])) {
               continue;
            }
            dispatchElement(data, i, ges, canvas, 0, 0, WebCanvas.contentWidth, WebCanvas.itemWidth, 0);
         }
      }
      ges.popClip();
      ges.restoreState();
   }

   /**
    * Picks the checked or unchecked image, 19/18 by day and 39/38 at night. Unscaled, the image is
    * drawn at the element origin.
    */
   private final void drawCheckbox(GraphicsEngine ges, PageData treeIdx, boolean checked, int index) {
      boolean nightMode = canvas.mode == 3;
      Image image = checked ? canvas.getImage(nightMode ? 39 : 19) : canvas.getImage(nightMode ? 38 : 18);
      int left, top;
      left = treeIdx.elementX[index];
      top = treeIdx.elementY[index];
      if(treeIdx.isScaled()) {
         int drawLeft = treeIdx.scaleX(left);
         int drawTop = treeIdx.scaleY(top);
         if(nightMode) {
            // At night the scaled marker uses the smaller of the scaled width and height so it
            // stays round inside the box.
            int size = treeIdx.scaleWidth(treeIdx.elementWidth[index]);
            int tmp = treeIdx.scaleHeight(treeIdx.elementHeight[index]);
            if(size > tmp) {
               size = tmp;
            }
            int shadowColor = nightMode ? canvas.layout [47] : 0xFF000000;
            ges.setColor(shadowColor);
            ges.drawPixel(size / 2 + drawLeft + 1, size / 2 + drawTop + 1, size / 2);
            if(checked) {
               ges.translate(size / 2 + drawLeft, size / 2 + drawTop);
            }
         } else {
            canvas.getImage(200);
         }
      } else {
         ges.drawImage(image, left, top, 0);
      }
   }

   /**
    * Handles a tap at x,y. Hits are walked from last to first, so an element later in page order
    * wins over earlier ones underneath it.
    */
   private final void focusElementAt(PageData tree, int x, int y, boolean inc) {
      int[] indexes = findElementsAt(tree, x, y);
      if(indexes == null) {
         return;
      }
      for(int i = indexes.length - 1; i >= 0; i--) {
         int idx = indexes[i];
         if(idx == -1) {
            continue;
         }
         byte type = tree.elementType[idx];
         if(Common.isFocusable(type, tree.elementSubType[idx])) {
            // The first tap on a focusable element only moves focus to it.
            if(tree.focusIndex != idx) {
               tree.focusIndex = (short) idx;
               break;
            }
            // A second tap on the already focused element activates it unless inc is set or it is
            // a plugin.
            if(!inc && type != 45) {
               selectIndex(8);
               break;
            }
            if(type == 45) {
               Plugin plugin = tree.getPlugin(tree.focusIndex);
               if(plugin != null) {
                  PluginLayout view = plugin.getLayout();
                  if(view != null) {
                     view.requestFocusFromTouch();
                  }
                  break;
               }
            }
            // Stops at the first focusable hit even when nothing changed, so elements below it are
            // never considered.
            return;
         }
      }
   }

   private void drawPatternBar(GraphicsEngine ges, PageData data, int index) {
      short left = data.elementX[index];
      int top = data.elementY[index];
      short width = data.elementWidth[index];
      int height = data.elementHeight[index];
      boolean nightMode = canvas.mode == 3;
      int midColor;
      int bgColor;
      if(nightMode) {
         bgColor = 2106154;
         midColor = 2371660;
      } else {
         // attrData holds the middle colour and then the background colour, 4 bytes each.
         int styleOffset = data.dataOffset[index];
         midColor = Common.readInt(data.attrData, styleOffset);
         int nextOffset = styleOffset + 4;
         bgColor = Common.readInt(data.attrData, nextOffset);
      }
      ges.saveState();
      try {
         float oldStroke = ges.graphics.getStrokeWidth();
         ges.graphics.setStrokeWidth(2f);
         ges.setColor(bgColor);
         // The body starts 9 pixels down to leave room for the 10-row notch above it.
         ges.drawTriangle(left, top + 9, width, height - 9, 6, 6);
         ges.setColor(midColor);
         ges.drawArc(left, top + 9, width, height - 9, 6, 6);
         // The stroke width is restored inside the try. Drawing errors are dropped, and
         // restoreState still runs after them.
         ges.graphics.setStrokeWidth(oldStroke);

         int centerX = left + 50;
         // Row i of the notch is 2i+1 pixels wide around left + 50. From row 3 on, its inside is
         // refilled in the background colour 3 pixels in from each side, leaving an outlined
         // point.
         for(int i = 0; i < 10; i++) {
            // notch on the top edge
            ges.setColor(midColor);
            ges.drawLine(centerX - i, top + i, centerX + i, top + i);

            if(i > 2) {
               ges.setColor(bgColor);
               ges.drawLine(centerX - i + 3, top + i, centerX + i - 3, top + i);
            }
         }
      } catch(Exception ex) {

      }
      ges.restoreState();
   }

   /**
    * Sets soft-key commands only while this window is active and a menu with menuState 1 is
    * present. The main menu takes priority over the sub-menu. Returns true if commands were set.
    */
   private final boolean setMenuCommands(UCCommand leftCmd, UCCommand rightCmd) {
      boolean res = false;
      if(menu != null && menu.menuState == 1 && this == canvas.getActiveWindow()) {
         menu.leftCommand = leftCmd;
         menu.rightCommand = rightCmd;
         res = true;
      } else if(subMenu != null && subMenu.menuState == 1 && this == canvas.getActiveWindow()) {
         subMenu.leftCommand = leftCmd;
         subMenu.rightCommand = rightCmd;
         res = true;
      }
      return res;
   }

   /**
    * Idle means mode is 0 or less, nothing is loading, the chosen page is not busy, and
    * displayMode is not 1.
    */
   private final boolean isIdle(boolean pending) {
      PageData data = pending ? getPendingPage() : getCurrentPage();
      return (mode <= 0) && !isLoading() && !data.isBusy() && displayMode != 1;
   }

   private void drawSelectItem(GraphicsEngine ges, PageData data, int index) {
      ges.saveState();
      short left = data.elementX[index];
      int top = data.elementY[index];
      short width = data.elementWidth[index];
      int height = data.elementHeight[index];
      FormElement fe = (FormElement) data.formElements.elementAt(data.elementRef[index]);
      boolean selected = index == data.focusIndex;
      int offset = 0;
      if(fe.subType == 31) {
         offset = FormElement.CHECK_WIDTH;
      }
      // Centres the check image vertically. The subtraction binds before the shift, so height 30
      // with a check height of 14 gives top + 8.
      int checkTop = top + (height - (fe.subType == 31 ? FormElement.CHECK_HEIGHT : 0) >> 1);
      Object[] row = (Object[]) fe.rows.elementAt(0);
      String label = (String) row[0];
      int borderColor = canvas.layout [10];
      if(selected) {
         ges.setColor(borderColor);
         ges.fillRect2(left + offset + 2, top, width - offset - 2, height);
      }
      if(fe.subType == 31) {
         // row[1] holds the checked state as a Boolean.
         Image checkImg = ((Boolean) row[1]).booleanValue() ? canvas.getImage(21) : canvas.getImage(20);
         ges.drawImage(checkImg, left, checkTop, 20);
      }
      ges.setColor(selected ? canvas.layout [11] : canvas.layout [48]);
      ges.drawAlignedString(label, left + offset + 4, top, width - offset - 6, height, 1, 2, true);
      ges.restoreState();
   }

   /**
    * Draws a horizontal rule of size one-pixel lines from x 0. attrData holds size, noShade and
    * colour as three 4-byte ints.
    */
   private void drawRuleLines(GraphicsEngine ges, PageData treeIdx, int index) {
      ges.saveState();
      int styleOffset = treeIdx.dataOffset[index];
      int size = Common.readInt(treeIdx.attrData, styleOffset);
      styleOffset += 4;
      int noShade = Common.readInt(treeIdx.attrData, styleOffset);
      int clr = Common.readInt(treeIdx.attrData, styleOffset + 4);
      int top = treeIdx.elementY[index];
      short right = treeIdx.elementWidth[index];
      ges.setColor(clr);
      int width;
      if(treeIdx.isScaled()) {
         treeIdx.scaleX(0);
         top = treeIdx.scaleY(top);
         // Scaled width and thickness are kept at least 1, so a rule never vanishes at small zoom.
         width = Math.max(treeIdx.scaleWidth(right), 1);
         size = Math.max(treeIdx.scaleHeight(size), 1);
      } else {
         width = right;
      }
      for(int i = 0; i < size; i++) {
         ges.setLineStyle(noShade == 1 ? 0 : 1);
         ges.drawLine(0, top + i, width, top + i);
      }
      ges.restoreState();
   }

   private void fillBackground(GraphicsEngine ges, PageData treeIdx, int index) {
      int styleOffset = treeIdx.dataOffset[index];
      int color = Common.readInt(treeIdx.attrData, styleOffset);
      // 0xFFFFFFFF means no background. Returning before saveState keeps save and restore paired.
      if(color == 0xFFFFFFFF) {
         return;
      }
      ges.saveState();
      short left = treeIdx.elementX[index];
      int top = treeIdx.elementY[index];
      short right = treeIdx.elementWidth[index];
      int height = treeIdx.elementHeight[index];
      ges.setColor(color);
      int x;
      int width;
      if(treeIdx.isScaled()) {
         x = treeIdx.scaleX(left);
         top = treeIdx.scaleY(top);
         width = Math.max(treeIdx.scaleWidth(right), 1);
         height = Math.max(treeIdx.scaleHeight(height), 1);
      } else {
         x = left;
         width = right;
      }
      ges.fillRect2(x, top, width, height);
      ges.restoreState();
   }

   public static final String getString(PageData data, int index) {
      return (String) readElementData(data, index, 0);
   }

   /**
    * Returns null unless the element is type 4. The result is [0] text, [1] a byte, [2] a second
    * text, and [3] and [4] signed shorts.
    */
   public static final Object[] readFormElement(PageData data, int index) {
      if(index == -1) {
         return null;
      }
      if(data.elementType[index] != 4) {
         return null;
      }
      Object[] row = new Object[5];
      int offset = data.dataOffset[index];
      try {
         data.ensureLoaded();
         // attrData points into textData. The record skips 7 bytes, then holds one byte, two
         // length-prefixed strings with 2-byte lengths, and two 2-byte values.
         int textOffset = Common.readInt(data.attrData, offset);
         int styleOffset = textOffset + 7;
         byte byte_value = data.textData[styleOffset++];
         row[1] = new Byte(byte_value);
         StringBuffer buffer = new StringBuffer(512);
         int int_value = Common.readShort(data.textData, styleOffset);
         styleOffset += 2;
         Common.decodeText(data.textData, styleOffset, int_value, buffer, 0);
         row[0] = buffer.toString();
         buffer.setLength(0);
         styleOffset += int_value;
         int_value = Common.readShort(data.textData, styleOffset);
         styleOffset += 2;
         Common.decodeText(data.textData, styleOffset, int_value, buffer, 0);
         row[2] = buffer.toString();
         buffer.setLength(0);
         styleOffset += int_value;
         short short_value = (short) Common.readShort(data.textData, styleOffset);
         styleOffset += 2;
         row[3] = new Integer(short_value);
         short_value = (short) Common.readShort(data.textData, styleOffset);
         row[4] = new Integer(short_value);
      } catch(Exception e) {}
      return row;
   }

   private final String[] getMenuLabels(int menu, int tree_type) {
      String[] menuItems = null;
      switch (menu){
      case -127:
         {
            boolean dspace = true;
            try {
               // Two entries are offered when record store 3 has under 5 KB (5120 bytes) free. If
               // the size query throws, dspace stays true.
               dspace = RMSDataManager.getFreeSize(RMSDataManager.recordNames[3]) < 1024 * 5;
            } catch(Exception e) {}
            menuItems = new String[dspace ? 2 : 1];
            // The first entry depends on whether the download control centre has an active item.
            if(canvas.currentWindow != null && ((ControlCenterDownload) canvas.currentWindow.controlCenter).hasActiveItem()) {
               menuItems [0] = WebClient.fileSystemLabels [40];
            } else {
               menuItems [0] = WebClient.commonLabels [30];
            }
            if(dspace) {
               menuItems [1] = WebClient.commonLabels [13];
            }
            break;
         }

      case -122:
         menuItems = new String[] {
            WebClient.fileSystemLabels [39]
         };
         break;

      case -120:
         // For menu -120 the label depends on the tree type, and any other type returns null.
         switch (tree_type){
         case 4:
            menuItems = new String[] {
               WebClient.bookmarkLabels [28]
            };
            return menuItems;

         case 12:
            menuItems = new String[] {
               WebClient.bookmarkLabels [25]
            };
            return menuItems;

         case 33:
         case 34:
            menuItems = new String[] {
               WebClient.bookmarkLabels [32]
            };
            return menuItems;

         default:
            return menuItems;
         }

      case -110:
         break;

      case 49:
         menuItems = new String[] {
            WebClient.commonLabels [73]
         };
         break;

      case 52:
         menuItems = new String[] {
            WebClient.commonLabels [94]
         };
         break;

      case 60:
         menuItems = new String[] {
            WebClient.commonLabels [18]
         };
         break;

      default:
         menuItems = new String[] {
            WebClient.commonLabels [49]
         };
         break;

      }
      return menuItems;
   }

   /**
    * Returns the indexes of visible elements containing x,y, or null when none are hit. It never
    * returns an empty array.
    */
   private final int[] findElementsAt(PageData data, int x, int y) {
      if(y > data.contentHeight) {
         return null;
      }
      Vector result = null;
      short[] range = getVisibleRange(data);
      int min = range [2];
      int max = range [3];
      result = new Vector(4);
      // Only the index range in entries 2 and 3 of the visible range is scanned.
      for(int i = min; i <= max; i++) {
         short current_x = data.elementX[i];
         int current_y = data.elementY[i];
         short current_w = data.elementWidth[i];
         int current_h = data.elementHeight[i];
         if(data.elementType[i] == -125 || current_w == 0 || current_h == 0) {
            continue;
         }
         if(current_w > 0 && current_h > 0) {
            if(Common.contains(x, y, current_x, current_y, current_w, current_h)) {
               result.addElement(new Integer(i));
               if(!Common.allowsOverlap(data)) {
                  // Without overlap the first hit is enough.
                  break;
               }
            }
         } else {
            // negative bounds describe an element wrapped over several lines
            int font_height = Common.getLineHeight(data.fontStyle);
            int zx = current_x * -1;
            int zy = current_y * -1;
            int zw = current_w * -1;
            int zh = current_h * -1;
            int zdx;
            if(data.elementRef[i] < 0) {
               zdx = data.elementRef[i] * -1;
               zw += data.elementRef[i] * -1;
               zx += zdx;
            } else {
               zdx = 0;
            }
            if(data.elementRef[i] < -10000) {
               zdx -= 10000;
               zx = data.elementRef[i] * -1;
               zw -= 10000;
            }
            // A wrapped element is hit-tested as a first line, a middle block and a last line,
            // each one font height tall.
            if(y <= zh + font_height && y >= zy) {
               if(y >= zy - font_height && y <= zh && x > zdx) {
                  result.addElement(new Integer(i));
               } else if(y >= zy && y <= zy + font_height && x >= zx) {
                  result.addElement(new Integer(i));
               } else if(y >= zh && y <= font_height + zh && x <= zw && x > zdx) {
                  result.addElement(new Integer(i));
               }
            }
         }
      }
      int[] ret = null;
      if(result.size() > 0) {
         ret = new int [result.size()];
         for(int i = 0; i < ret.length; i++) {
            ret [i] = ( (Integer) result.elementAt(i)).intValue();

         }
      }
      result.removeAllElements();
      return ret;
   }

   /**
    * Returns null for a missing or empty history, a negative index, or an index past the end.
    */
   private PageData getPageAt(int index) {
      PageData data = null;
      try {
         if(history == null || history.isEmpty() || index < 0) {
            return data;
         }
         data = (PageData) history.elementAt(index);
      } catch(Exception e) {}
      return data;
   }

   private static final Object readElementData(PageData data, int index, int type) {
      if(index == -1) {
         return null;
      }
      // Only elements of type 4 with subtype 6, type 6, and type 12 with subtype 8 carry string or
      // binary data.
      if(!(data.elementType[index] == 4 && data.elementSubType[index] == 6 ||
         data.elementType[index] == 6 ||
         data.elementType[index] == 12 && data.elementSubType[index] == 8)) {
         return null;
      }
      int offset = data.dataOffset[index];
      try {
         data.ensureLoaded();
         if(data.elementType[index] == 4) {
            // Type 4 records keep the string index 4 bytes further in.
            offset += 4;
         }
         int stringOff = Common.readInt(data.attrData, offset);
         short areaOff = data.binaryIndex[stringOff];
         // type 1 returns the bytes via binaryIndex, type 0 returns the string, and any other type
         // returns null.
         if(type == 1) {
            return (byte[]) (byte[]) data.binaryValues.elementAt(areaOff);
         }
         if(type == 0) {
            return (String) data.stringValues.elementAt(stringOff);
         }
      } catch(Exception e) {}
      return null;
   }

   private final void handleKeyAction(int key) {
      if(this != canvas.getActiveWindow()) {
         return;
      }
      // Near the memory limit no previews are built, and only a memory check runs.
      if(WebCanvas.isWithinLimit( - 1)) {
         canvas.checkMemory();
         return;
      }
      int dir = 0;
      int next;
      // Key 1 renders previews 0 and 1, key -1 renders -1 and 0, and any other key renders that
      // key and 0.
      if(key == 1) {
         next = 1;
      } else if(key == -1) {
         next = 0;
         dir = -1;
      } else {
         next = 0;
         dir = key;
      }
      try {
         // The old image is released before rendering so it can be collected while the new one is
         // built.
         icon = null;
         icon = renderPagePreview(dir);
         background = null;
         background = renderPagePreview(next);
         flags = 0;
         status = (byte) key;
      }
      catch(OutOfMemoryError e) {
         // Any failure clears both previews, so a half-built pair is never kept.
         icon = null;
         background = null;
         canvas.checkMemory();
      } catch(Exception e) {
         icon = null;
         background = null;
         canvas.checkMemory();
      }
   }
    
    public Object extraData;
    public Timer animationTimer;
    
    private final void activateLink(PageData page, int trigger) {
        Object[] linkData = getElementData(page);
        String linkTarget = (String) linkData[0];
        byte linkType = (Byte) linkData[1];
        int formIndex = (Integer) linkData[3];
        String lowerTarget;
        
        // Prefix checks use a lowercase copy, but the original-case linkTarget is what is loaded.
        if (linkTarget != null) {
            linkTarget = linkTarget.trim();
            lowerTarget = linkTarget.toLowerCase();
        } else {
            lowerTarget = linkTarget;
        }
        
        if (lowerTarget != null && lowerTarget.startsWith("rtsp:") && getClientListener() != null) {
            getClientListener().showToast("暂不支持在线直接播放rtsp视频");
        } else {
            if (lowerTarget != null && lowerTarget.startsWith("ext:scan_addr_book:")) {
                // 19 is the length of the "ext:scan_addr_book:" prefix. The link is dropped unless
                // an address follows and its first split part contains one of the two host
                // markers.
                String address = lowerTarget.substring(19, lowerTarget.length());
                String[] parsedUrl = WMLSimpleURL.split(address);
                if (Common.isEmpty(address) || parsedUrl[0].indexOf("portal.example") == -1
                        && parsedUrl[0].indexOf("homepage.example") == -1) {
                    return;
                }
            }
            
            if (trigger == 0) {
                // Activation by trigger 0 first resets the focused element's state to the
                // COLOR_BLANK value.
                setElementsState(page, page.focusIndex, 13639824);
            }
            
            // A form element is submitted instead of followed, whatever its target.
            if (formIndex != -1) {
                canvas.submitForm((WebWindow) null, page, linkType);
            } else if (linkTarget != null && !WMLSimpleURL.isValid(linkTarget)) {
                canvas.showAlert((byte) 102);
            } else {
                // Links carrying non-empty extra data skip handleInternalUrl and are always
                // loaded.
                boolean hasExtra = (linkTarget != null && linkData[2] instanceof String
                        && Common.hasContent((String) linkData[2]));
                if (hasExtra || !canvas.handleInternalUrl(linkTarget, this)) {
                    if (clientListener != null) {
                        if (linkTarget.startsWith("ext:lp:lp_favor") && !clientListener.isFavoritesEnabled()) {
                            return;
                        }
                        
                        // Pages tied to "ext:lp:lp_myzone" get forceJuc set and the "forceusejuc:"
                        // prefix. This applies to the page itself, the pending page, or the
                        // selected tab of a tabbed pending page.
                        if (page.forceJuc) {
                            linkTarget = "forceusejuc:" + linkTarget;
                        } else if (getPendingPage() != null
                                && getPendingPage().url != null && getPendingPage().url.equals("ext:lp:lp_myzone")
                                || page != null && page.url != null && page.url.equals("ext:lp:lp_myzone")) {
                            page.forceJuc = true;
                            linkTarget = "forceusejuc:" + linkTarget;
                        } else {
                            PageData pendingPage = getPendingPage();
                            if (pendingPage != null && pendingPage.tabs != null && !pendingPage.tabs.isEmpty()) {
                                if (pendingPage.tabMode == 1) {
                                    byte tabIndex = pendingPage.tabIndex;
                                    // An out-of-range tab index falls back to the first tab.
                                    if (tabIndex < 0 || tabIndex >= pendingPage.tabs.size()) {
                                        tabIndex = 0;
                                    }
                                    
                                    Object[] tabData = (Object[]) pendingPage.tabs.elementAt(tabIndex);
                                    if (tabData[0].toString().equals("ext:lp:lp_myzone")) {
                                        page.forceJuc = true;
                                        linkTarget = "forceusejuc:" + linkTarget;
                                    }
                                }
                            }
                        }
                        
                        // Prefixes stack in this order. A target already given "forceusejuc:" or
                        // "wap:" no longer starts with "javascript:", so it does not get
                        // "uc_javascript:".
                        if (linkType == 1) {
                            linkTarget = "wap:" + linkTarget;
                        }
                        
                        if (linkTarget.startsWith("javascript:")) {
                            linkTarget = "uc_javascript:" + linkTarget;
                        }
                        
                        // "has_extra_data:" is the outermost prefix. extraData keeps the payload
                        // for the listener. Back, close-window and "ext:wo" targets never carry
                        // it.
                        if (linkData[2] != null && linkData[2].toString().length() > 0) {
                            if (!linkTarget.contains("ext:back")) {
                                if (!linkTarget.contains("ext:close_window")) {
                                    if (!linkTarget.contains("ext:wo")) {
                                        extraData = linkData[2];
                                        linkTarget = "has_extra_data:" + linkTarget;
                                    }
                                }
                            }
                        }
                        
                        // The listener can veto the load; with no listener the unprefixed target
                        // goes straight to the canvas.
                        if (!clientListener.onLoadUrl(linkTarget)) {
                            return;
                        }
                    }
                    
                    canvas.loadUrl(this, linkTarget, (String) null, linkType, linkData[2]);
                } else if (clientListener != null) {
                    clientListener.onUpdate();
                }
            }
        }
    }

    private final String extractText(PageData page, int scope) {
        PageData targetPage;
        int start = 0;
        int end;
        
        if (page == null) {
            targetPage = getCurrentPage();
        } else {
            targetPage = page;
        }
        
        int elementFlags = 0;
        if (scope != 0) {
            elementFlags = 2;
        }
        
        // Scope 0 reads the focused element, widened in block layouts to the run of neighbours in
        // the same block. Scope 1 reads the visible range. Scope 2 reads up to elementCount, and
        // any other scope only element 0.
        if (scope == 0) {
            start = targetPage.focusIndex;
            
            if (Common.isBlockLayout(targetPage)) {
                // Widen the range to the whole block around the focused element
                int first = start;
                
                // Walk backward while the previous element is in the same block, stopping at index
                // 0.
                while (Common.isSameBlock(targetPage, first, first - 1) && --first >= 0) {}
                
                while (Common.isSameBlock(targetPage, start, start + 1)) {
                    ++start;
                    if (start >= targetPage.elementCount) {
                        break;
                    }
                }
                
                end = start;
                start = first;
            } else {
                end = start;
            }
        } else if (scope == 1) {
            short[] visibleRange = getVisibleRange(targetPage);
            start = visibleRange[2];
            end = visibleRange[3];
        } else {
            end = scope == 2 ? targetPage.elementCount : 0;
        }
        
        StringBuffer textBuffer = new StringBuffer();
        String result = null;
        
        try {
            // The range is inclusive at both ends.
            for (int index = start; index <= end; ++index) {
                // In block layouts, scope 1 skips elements with no area or outside the view
                // rectangle.
                if (Common.isBlockLayout(targetPage) && (scope == 1
                        && (targetPage.elementWidth[index] <= 0
                            || targetPage.elementHeight[index] <= 0
                            || !Common.intersects(targetPage.viewX, targetPage.viewY,
                                         targetPage.viewWidth, targetPage.viewHeight,
                                         targetPage.elementX[index], targetPage.elementY[index],
                                         targetPage.elementWidth[index], targetPage.elementHeight[index])))) {
                    continue;
                }
                
                String elementText = getElementText(targetPage, index, elementFlags);
                
                if (elementText != null) {
                    textBuffer.append(elementText);
                }
            }
        } catch (Exception ex) {
        } catch (OutOfMemoryError ex) {
            // On OutOfMemoryError the partial text is dropped and null is returned, and the canvas
            // is asked to check memory.
            textBuffer.setLength(0);
            textBuffer = null;
            canvas.checkMemory();
        } finally {
            if (textBuffer != null) {
                result = textBuffer.toString();
            }
        }
        
        return result;
    }

    private final void openTextInput(PageData page) {
        short selectedIndex = page.formIndex[page.focusIndex];
        FormElement element = (FormElement) page.formElements.elementAt(selectedIndex);
        
        if (element.selected) {
            canvas.submitForm((WebWindow) null, page, Common.getLinkType(page));
        } else {
            int inputType = 0;
            String inputMode = null;
            
            try {
                inputMode = Common.decode(element.payload);
            } catch (Exception ex) {
                // Ignore parse errors
            }
            
            int maxLength;
            String initText = element.text;
            if (initText == null) {
                initText = "";
            }
            
            // Maximum length is a 16-bit big-endian value in params[2..3]; 0x01, 0x2C gives 300.
            // Zero or less falls back to 100, and the result is later capped by
            // canvas.maxInputLength.
            maxLength = (element.params[2] & 255) << 8 | element.params[3] & 255;
            if (maxLength <= 0) {
                maxLength = 100;
            }
            
            if (initText.length() > maxLength) {
                initText = initText.substring(0, maxLength);
            }
            
            if ("ext:num".equals(inputMode)) {
                inputType = inputType | 3;
            }
            
            inputType |= Common.readInt(element.params, 4);
            
            if (page.inputKinds[page.focusIndex] == 1) {
                inputType |= 65536;
            }
            
            inputType |= element.editable ? 131072 : 0;
            
            maxLength = Math.min(maxLength, canvas.maxInputLength);
            
            try {
                // The TextBox is built only to test whether the initial text fits the constraints;
                // the instance is discarded. An IllegalArgumentException means the text is
                // rejected.
                new TextBox(WebClient.texts[101], initText, maxLength, inputType);
            } catch (IllegalArgumentException e) {
                // Numeric input: keep only digits
                if ((inputType & 2) != 0) {
                    StringBuffer filterBuffer = new StringBuffer(initText);
                    int charIndex = 0;
                    
                    while (charIndex < filterBuffer.length()) {
                        if (filterBuffer.charAt(charIndex) < '0' || filterBuffer.charAt(charIndex) > '9') {
                            filterBuffer.deleteCharAt(charIndex);
                            // Step back after a delete so the character that moved into this slot
                            // is checked too.
                            --charIndex;
                        }
                        
                        ++charIndex;
                    }
                    
                    initText = filterBuffer.toString();
                    new TextBox(WebClient.texts[101], initText, maxLength, inputType);
                }
            }
            
            if (clientListener != null) {
                int elementIndex = page.focusIndex;
                Object[] textBoxParams;
                
                if (Common.isBlockLayout(getCurrentPage())) {
                    textBoxParams = new Object[6];
                    // The edit rectangle is in view coordinates, one pixel outside the element on
                    // every side.
                    textBoxParams[0] = page.elementX[elementIndex] - page.scrollX - 1;
                    textBoxParams[1] = page.elementY[elementIndex] - page.scrollY - 1;
                    textBoxParams[2] = page.elementWidth[elementIndex] + 2;
                    textBoxParams[3] = page.elementHeight[elementIndex] + 2;
                    // 1 when params[0] is 0 or 1, otherwise 0.
                    textBoxParams[4] = element.params[0] <= 1 ? 1 : 0;
                    textBoxParams[5] = initText;
                    clientListener.onEditText(textBoxParams);
                } else {
                    textBoxParams = new Object[6];
                    textBoxParams[0] = page.elementX[elementIndex] - page.scrollX - 1;
                    textBoxParams[1] = page.elementY[elementIndex] - page.scrollY - 1;
                    textBoxParams[2] = page.elementWidth[elementIndex] + 2;
                    textBoxParams[3] = page.elementHeight[elementIndex] + 2;
                    textBoxParams[4] = element.params[0] <= 1 ? 1 : 0;
                    textBoxParams[5] = initText;
                    clientListener.onEditText(textBoxParams);
                }
            }
        }
    }

    private void clearPendingFlag(PageData page) {
        // Pages with no elements keep their pending element.
        if (page != null) {
            if (page.elementCount != 0) {
                page.pendingElement = -1;
            }
        }
    }

    public final void reload() {
        refresh(false);
    }

    public final void pressCancel() {
        notifyCanvasUpdate(12);
    }

    public void pressOk() {
        notifyCanvasUpdate(30);
    }

    public void pauseRendering() {
        if (canvas != null) {
            canvas.pause();
        }
    }

    /**
     * Only the window the canvas considers active asks for a repaint.
     */
    public void pressUp() {
        if (canvas != null) {
            WebWindow activeWindow = canvas.getActiveWindow();
            if (activeWindow == this) {
                notifyCanvasUpdate(2);
            }
        }
    }

    public void pressDown() {
        notifyCanvasUpdate(4);
    }

    public boolean isOpen() {
        return mode > 0;
    }

    public boolean isActive() {
        return isOpen();
    }

    public JUCClientListener getClientListener() {
        return clientListener;
    }

    public void resetFling() {
        flingActive = false;
        flingVelocity = 0;
        flingStartTime = 0L;
        flingLastPos = 0;
        flingPage = null;
        flingAccel = 0;
    }

    /**
     * Constant-deceleration fling: velocity is flingVelocity + flingAccel*t and distance is
     * flingVelocity*t + ½*flingAccel*t², with t in seconds since flingStartTime. With
     * flingVelocity 1000, flingAccel -2000 and t = 0.1 s, velocity is 800 and position is 100 - 10
     * = 90 px. The fling stops once velocity or the per-frame step changes sign.
     */
    public void updateFling() {
        PageData page = getCurrentPage();
        
        // A fling belongs to the page it started on; switching page, losing the page, or a page no
        // taller than WebCanvas.itemWidth cancels it.
        if (!flingActive || page == null || page != flingPage
                || page.pageHeight <= WebCanvas.itemWidth) {
            resetFling();
            return;
        }
        
        long now = System.currentTimeMillis();
        double deltaTime;
        
        if (flingStartTime != 0L) {
            deltaTime = (now - flingStartTime) / 1000.0D;
        } else {
            // On the first frame, back-date the start by one 50 ms period so t is 0.05 and the
            // first step is not zero.
            flingStartTime = now - 50L;
            deltaTime = 0.05D;
        }
        
        int velocity = (int) (flingVelocity + flingAccel * deltaTime);
        
        if (flingVelocity > 0 && velocity <= 0) {
            resetFling();
        } else if (flingVelocity < 0 && velocity >= 0) {
            resetFling();
        } else {
            int newPos = (int) (flingVelocity * deltaTime
                    + deltaTime * (0.5D * flingAccel * deltaTime));
            // Scroll by the increment since the last frame, not the total distance, because
            // flingLastPos keeps the distance already applied.
            int delta = newPos - flingLastPos;
            flingLastPos = newPos;
            
            if (flingVelocity > 0 && delta <= 0) {
                resetFling();
            } else if (flingVelocity < 0 && delta >= 0) {
                resetFling();
            } else {
                // A zoomed page scrolls by the raw velocity each frame instead of the integrated
                // step. The sign is then inverted, so a positive velocity moves content up.
                int scrollAmount = page.isZoomed() ? flingVelocity : delta;
                int direction = -1;
                
                // clampScroll returning false ends the fling, so it stops at the page edge instead
                // of pushing against it.
                if (!clampScroll(page, scrollAmount * direction)) {
                    resetFling();
                }
                
                pressUp();
            }
        }
    }

    /**
     * Only one timer runs per window. isClosing is true exactly while it is scheduled, and
     * drawSlide uses that to avoid starting it twice.
     */
    public void startTimer() {
        if (animationTimer == null) {
            animationTimer = new Timer();
            animationTimer.schedule(new FlingTask(this), FRAME_INTERVAL, FRAME_INTERVAL);
            isClosing = true;
        }
    }

    public void stopTimer() {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
            isClosing = false;
        }
    }

    public boolean isClosed() {
        return busy;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns 0 when the key is not handled and 1 when it is. It returns 2 for key 1 at the top of
     * the page when direction is not 1 and at least two windows are open.
     */
    public byte scrollByKey(PageData page, int key, int direction, int hModeTop, int hModeRight) {
        if (!WebCanvas.keyScrollEnabled) {
            return 0;
        } else if (!page.isZoomed()) {
            return 0;
        } else if (page.viewY == 0 && key == 1) {
            return (byte) (direction != 1 && canvas.windows.size() >= 2 ? 2 : 0);
        } else if (page.keyScrollState == 0) {
            page.keyScrollState = 1;
            return 1;
        } else {
            int xDelta = 0;
            int yDelta = 0;
            int deltaTop = page.unscaleDistance(hModeTop);
            int deltaRight = page.unscaleDistance(hModeRight);
            
            if (page.viewY < page.zoomOffsetY) {
                page.scrollY = page.zoomOffsetY + deltaRight;
                return 1;
            } else if (page.viewY + page.viewHeight > page.zoomOffsetY + page.unscaleHeight(page.viewHeight)) {
                page.scrollY = page.unscaleY(page.viewHeight - (page.viewHeight >>> 4) - page.scaleHeight(page.viewHeight));
                return 1;
            } else {
                // Keys 2 and 52 move by negative x, keys 5 and 54 by positive x. Key 1 moves by
                // negative y and key 6 by positive y.
                if (key == 52 || key == 54 || key == 2 || key == 5) {
                    xDelta = 1 * deltaTop;
                    int direction2 = (key == 2 || key == 52) ? -1 : 1;
                    xDelta *= direction2;
                }
                
                if (key == 6 || key == 1) {
                    yDelta = 1 * deltaRight;
                    int direction3 = (key == 1) ? -1 : 1;
                    yDelta *= direction3;
                }
                
                scrollPage(page, xDelta, yDelta, true);
                return 1;
            }
        }
    }

    /**
     * Removes and returns a cached page, first by key, then by matching url. Returns null when
     * page caching is off (size 0), even if an entry exists.
     */
    public final PageData removeCachedPage(String key, String url) {
        if (RMSDataManager.pageCacheSize == 0) {
            return null;
        } else {
            PageData pageData = null;
            String actualKey = key;
            Object cachedPage = attributes.get(key);
            
            if (cachedPage == null && url != null) {
                Enumeration enumeration = attributes.keys();
                
                while (enumeration.hasMoreElements()) {
                    String currentKey = (String) enumeration.nextElement();
                    PageData page = (PageData) attributes.get(currentKey);
                    
                    // If several entries share the url, the last one enumerated wins, and
                    // Hashtable order is not defined.
                    if (url.equals(page.url)) {
                        cachedPage = page;
                        actualKey = currentKey;
                    }
                }
            }
            
            if (cachedPage != null) {
                attributes.remove(actualKey);
                pageData = (PageData) cachedPage;
            }
            
            return pageData;
        }
    }

    /**
     * A page with a control center supplies its own menu instead of the window's menu.
     */
    public final UCMenu getActiveMenu() {
        PageData page = getActivePage();
        
        if (page != null && page.hasControlCenter()) {
            return page.controlCenter.menu;
        } else {
            return menu;
        }
    }

    /**
     * States 0 and 3 restore the menu command only when it is not already set. State 1 shows
     * cancel and resets mode2 and scale.
     */
    public final void setState(int newState) {
        state = (byte) newState;
        
        switch (newState) {
            case 0:
            case 3:
                if (!hasCommands(canvas.menuCommand, null)) {
                    setCommands(canvas.menuCommand, null);
                }
                
                title2 = null;
                break;
                
            case 1:
                setCommands(null, canvas.cancelCommand);
                mode2 = 0;
                scale = 1;
                break;
            
            default:
                break;
        }
    }

    public final void handleDrag(int dragX, int dragY, byte barType) {
        if (WebCanvas.colorDepth <= 0) {
            return;
        }
        
        PageData targetPage = getCurrentPage();
        int minThumbSize = 10;
        
        if (barType == 0) {
            boolean zoomed = targetPage.isZoomed();
            
            if (!zoomed && targetPage.pageHeight <= targetPage.viewHeight
                    || zoomed && targetPage.pageHeight <= targetPage.unscaleHeight(targetPage.viewHeight)) {
                return;
            }
            
            short scrollBarY = targetPage.vBarY;
            short scrollBarHeight = targetPage.vBarHeight;
            int effectiveHeight;
            
            if (zoomed) {
                effectiveHeight = targetPage.scaleHeight(targetPage.pageHeight);
            } else {
                effectiveHeight = targetPage.pageHeight;
            }
            
            // Thumb length scales with the visible share of the page, at least 10 px. A 200 px bar
            // over a 1000 px page gives a 40 px thumb.
            int thumbHeight = scrollBarHeight * scrollBarHeight / effectiveHeight;
            
            if (thumbHeight < 10) {
                thumbHeight = 10;
            }
            
            int scrollUnits = zoomed
                    ? targetPage.scaleOffset(targetPage.zoomOffsetY) : (int) targetPage.viewY;
            // The thumb offset maps the scroll range onto the free track. viewY 400 with the
            // numbers above gives 400*160/800 = 80 px.
            int scrollPosition = scrollUnits * (scrollBarHeight - thumbHeight) / (effectiveHeight - scrollBarHeight);
            
            // A press above the thumb pages toward the top, and a press below it pages toward the
            // bottom; a zoomed page moves by one unscaled view height. A press on the thumb starts
            // a drag.
            if (dragY <= scrollBarY + scrollPosition) {
                if (zoomed) {
                    if (scrollDelta(targetPage, 0, -targetPage.unscaleHeight(targetPage.viewHeight))) {
                        pressUp();
                    }
                } else {
                    setPageAt(50, targetPage);
                    pressUp();
                }
            } else if (dragY >= scrollBarY + scrollPosition + thumbHeight) {
                if (zoomed) {
                    if (scrollDelta(targetPage, 0, targetPage.unscaleHeight(targetPage.viewHeight))) {
                        pressUp();
                    }
                } else {
                    setPageAt(56, targetPage);
                    pressUp();
                }
            } else if (dragY >= scrollBarY + scrollPosition
                    && dragY < scrollBarY + scrollPosition + thumbHeight) {
                draggingPage = true;
            }
        }
        
        if (barType == 1 && targetPage.pageWidth > targetPage.viewWidth) {
            short scrollBarX = targetPage.hBarX;
            short scrollBarWidth = targetPage.hBarWidth;
            int thumbWidth = scrollBarWidth * scrollBarWidth / targetPage.pageWidth;
            
            // The horizontal thumb uses its proportional width only when that is at least 10 px.
            if (thumbWidth >= 10) {
                minThumbSize = thumbWidth;
            }
            
            int scrollPosition = targetPage.viewX * (scrollBarWidth - minThumbSize)
                    / (targetPage.pageWidth - scrollBarWidth);
            
            if (dragX <= scrollBarX + scrollPosition) {
                setPageAt(52, targetPage);
                pressUp();
            } else if (dragX >= minThumbSize + (scrollBarX + scrollPosition)) {
                setPageAt(54, targetPage);
                pressUp();
            } else {
                draggingBar = true;
            }
        }
    }

    public final void onPageTouch(int pageType, int keyPressed, PageData page) {
    }

    public void setHistoryPage(int index, PageData page) {
        history.setElementAt(page, index);
    }

    public final void drawClipped(int index, PageData page, GraphicsEngine engine,
                                    WebCanvas canvas, int x, int y,
                                    int width, int height, int color) {
        // Page coordinates are converted to screen coordinates before filling.
        int x0 = page.scaleX(x);
        int y0 = page.scaleY(y);
        int x1 = page.scaleWidth(width);
        int y1 = page.scaleHeight(height);
        engine.fillPatternRect(x0, y0, x1, y1, color, 0);
    }

    public final void showMessage(int windowIndex, String message) {
        String title;
        // Only window index 32 has a title; a null message sends a one-entry array.
        switch ((short) windowIndex) {
            case 32:
                title = WebClient.labels[10];
                break;
            default:
                title = "";
                break;
        }
        
        String[] messageResources = message == null
                ? new String[]{title}
                : new String[]{title, message};
        
        openUrlsAt(messageResources, 1);
    }

    public void setCurrentIndex(int index, boolean forceReload) {
        currentPageIndex = index;
        
        try {
            // A forced reload, or more than two history entries, reopens the start page. Failures
            // there are ignored.
            if (forceReload || history.size() > 2) {
                canvas.openStartPage();
            }
        } catch (Exception ex) {
            // Ignore errors
        }
    }

    public final void setControlCenter(ControlCenterBase controlCenter) {
        this.controlCenter = controlCenter;
        setMenu(this.controlCenter.menu);
    }

    public final void drawSlide(GraphicsEngine engine) {
        if (hasImages()) {
            if (!isClosing) {
                startTimer();
            }
            
            // Each frame the slide offset moves by about a third of the remaining distance and
            // then by a fixed step, clamped to the screen width. For screenWidth 240 and status 1:
            // 0 → -128 → -214 → -271 → -240. A frame that overshoots draws nothing, because of the
            // check below.
            flags += (short) ((WebCanvas.screenWidth - Math.abs(flags) + 2) / 3 * -status);
            
            int slideStep;
            // Step is a fifth of the screen width, with 3 px when the screen is narrower than 5 px
            // so the slide still advances.
            if (WebCanvas.screenWidth / 5 == 0) {
                slideStep = 3;
            } else {
                slideStep = WebCanvas.screenWidth / 5;
            }
            
            if (flags == 0) {
                flags = (short) (slideStep * status * -1);
            } else if (Math.abs(flags) < WebCanvas.screenWidth) {
                short current = flags;
                flags = (short) ((short) (slideStep * status * -1) + current);
            } else {
                flags = (short) (WebCanvas.screenWidth * status * -1);
            }
            
            if (Math.abs(flags) <= WebCanvas.screenWidth) {
                int offsetX = flags;
                int top = WebCanvas.leftWidth;
                
                // With status -1 the incoming image starts one screen to the left, so both images
                // move as one strip.
                if (status == -1) {
                    offsetX -= WebCanvas.screenWidth;
                }
                
                // 20 = TOP | LEFT anchor
                if (offsetX != WebCanvas.screenWidth * -1) {
                    if (icon != null) {
                        engine.graphics.drawImage(icon, offsetX, top, 20);
                    } else {
                        Graphics graphics = engine.graphics;
                        graphics.setColor(WebCanvas.backgroundColor);
                        engine.graphics.fillRect(offsetX, top, WebCanvas.contentWidth, WebCanvas.itemWidth);
                    }
                }
                
                if (offsetX != 0) {
                    if (background != null) {
                        engine.graphics.drawImage(background, offsetX + WebCanvas.screenWidth, top, 20);
                    } else {
                        Graphics graphics = engine.graphics;
                        graphics.setColor(WebCanvas.backgroundColor);
                        engine.graphics.fillRect(offsetX + WebCanvas.screenWidth, top,
                                WebCanvas.contentWidth, WebCanvas.itemWidth);
                    }
                }
            }
            
            // The slide is complete only when the offset is exactly one screen width. Both images
            // are released, the active page is flagged, and the timer is stopped. Release errors
            // are ignored so the cleanup always runs.
            if (Math.abs(flags) == WebCanvas.screenWidth) {
                try {
                    background.e();
                    icon.e();
                } catch (Exception ex) {
                    // Ignore errors
                }
                
                background = null;
                icon = null;
                getActivePage().stateFlags |= 2;
                stopTimer();
                canvas.pendingTransition = null;
                if (clientListener != null) {
                    clientListener.onUpdate();
                }
            }
            
            canvas.dirtyFlags |= 30;
        }
    }

    public void clearPageArea(GraphicsEngine engine, PageData page) {
        engine.setColor(WebCanvas.backgroundColor);
        engine.fillRect(page.viewX, page.viewY, page.viewWidth, page.viewHeight);
        if (state == 0) {}
    }

    public final void drawElement(GraphicsEngine graphics, PageData page, int index) {
        short elemX = page.elementX[index];
        int elemY = page.elementY[index];
        short elemW = page.elementWidth[index];
        int elemH = page.elementHeight[index];
        
        boolean isSelected = (page.focusIndex == index);
        int focusColor = isSelected
                ? canvas.colors[12]
                : ControlCenterDownload.themeColors[ControlCenterDownload.themeIndex][17];
        // Unfocused elements with colorScheme 3 are filled with the page background instead of the
        // theme colour.
        int fillColor = !isSelected && canvas.colorScheme == 3 ? WebCanvas.backgroundColor : focusColor;
        
        Object[] elementInfo = canvas.getElementInfo(true, page, index);
        
        if (elementInfo != null) {
            String labelText = (String) elementInfo[0];
            Image icon = (Image) elementInfo[4];
            
            int labelX = elemX + 2;
            
            if (icon != null) {
                // The icon is centred vertically unless it is taller than the element; elemH 20
                // and an icon 12 high give a 4 px offset. It is clipped to the element.
                int iconY = (icon.getHeight() > elemH) ? elemY : (elemH - icon.getHeight() >> 1) + elemY;
                
                graphics.saveClip();
                graphics.clipRect(elemX, elemY, elemW, elemH);
                graphics.drawImage(icon, labelX, iconY, 20);
                graphics.restoreClip();
                
                labelX = icon.getWidth() + 2 + labelX;
            }
            
            if (labelText != null) {
                int maxWidth = elemW - (labelX - elemX);
                labelText = Common.truncate(labelText, maxWidth, page.font, "...");
                
                graphics.setColor(fillColor);
                // The fill reaches one pixel past the text on each side.
                graphics.fillRect(labelX - 1, elemY,
                          Common.stringWidth(page.font, labelText) + 2, elemH);
                
                int textColor = isSelected ? canvas.colors[11] : canvas.colors[48];
                graphics.setColor(textColor);
                graphics.setFont(Common.getFont(page.font));
                graphics.drawString(labelText, labelX, elemY, maxWidth, elemH, 1, 2);
            }
        }
    }

    public void drawBottomBar(GraphicsEngine engine, PageData page, int top, int color) {
        if (page != null && page.pageWidth > page.viewWidth && !page.isZoomed()) {
            this.anchorY = drawHorizontalScrollbar(engine, 0, top, page.viewWidth,
                                      WebCanvas.colorDepth, page.pageWidth,
                                      page.viewWidth, page.viewX,
                                      this.canvas, color);
        }
    }

    public void drawHeader(GraphicsEngine engine, PageData page, int top, int height, int color) {
        PageData targetPage;
        if (page == null) {
            targetPage = getActivePage();
        } else {
            targetPage = page;
        }
        
        if (targetPage != null && !targetPage.isScrollbarHidden()) {
            int barX = WebCanvas.screenWidth - WebCanvas.colorDepth;
            byte barWidth = WebCanvas.colorDepth;
            // A full-frame page shorter than the bar is treated as exactly bar-high, so the thumb
            // fills the bar.
            int totalHeight = targetPage.pageHeight < height && targetPage.isFullFrame()
                    ? height : targetPage.pageHeight;
            int scrollPos = targetPage.viewY;
            // Zoomed pages report position and length in scaled units, matching handleDrag.
            if (targetPage.isZoomed()) {
                scrollPos = targetPage.scaleOffset(targetPage.zoomOffsetY);
                totalHeight = targetPage.scaleHeight(targetPage.pageHeight);
            }
            
            this.anchorX = drawVerticalScrollbar(engine, barX, top, barWidth, height,
                                      totalHeight, height, scrollPos, this.canvas, color);
        }
    }

    public final void setNetwork(NetworkEngine engine) {
        // Cancel the previous engine when it is replaced
        if (this.network != null && engine != this.network) {
            this.network.cancel();
        }
        this.network = engine;
    }

    public final void scrollToStart(PageData page) {
        this.addPage(page, false);
    }

    public final void selectPage(PageData page, int offset) {
        PageData targetPage;
        if (page == null) {
            targetPage = getPendingPage();
        } else {
            targetPage = page;
        }
        int length = this.canvas.buffer.length;
        int pageCount = targetPage.tabs.size();
        int i = 0;
        while (i < length) {
            if (this.canvas.buffer[i] != targetPage.tabIndex) {
                i++;
                continue;
            }
            // The tab buffer is circular; (i + offset + length) % length wraps. For length 5, i 0
            // and offset -1 it gives 4.
            byte tabId = this.canvas.buffer[(i + offset + length) % length];
            if (tabId > pageCount - 1) {
                tabId = this.canvas.buffer[(pageCount - 1) * offset * -1 + i];
            }
            targetPage.tabIndex = tabId;
            break;
        }
        // The canvas is notified whether or not a matching tab entry was found.
        pressOk();
    }

    public void scrollPage(PageData page, int dx, int dy, boolean notify) {
        clearPendingFlag(page);
        // layoutMode 1023 sizes the scroll limits from the screen and panel geometry instead of
        // the page view.
        boolean fullCanvas = (page.layoutMode == 1023);
        if (dx != 0) {
            page.scrollX += dx;
            int maxW = fullCanvas ? WebCanvas.screenWidth : (int) page.viewWidth;
            // Clamp to the upper bound first and then to 0, so a page smaller than its view ends
            // at 0. For pageHeight 300 and view 400, scrollY becomes -100 and then 0.
            if (page.scrollX > page.pageWidth - maxW) {
                page.scrollX = page.pageWidth - maxW;
            }
            if (page.scrollX < 0) {
                page.scrollX = 0;
            }
        }
        if (dy != 0) {
            int oldY = page.scrollY;
            page.scrollY += dy;
            int maxH;
            if (fullCanvas) {
                maxH = WebCanvas.halfWidth - (WebCanvas.panelY - WebCanvas.panelLeft);
            } else {
                maxH = page.viewHeight;
            }
            if (page.scrollY > page.pageHeight - maxH) {
                page.scrollY = page.pageHeight - maxH;
            }
            if (page.scrollY < 0) {
                page.scrollY = 0;
            }
            if (notify) {
                // Listeners get the delta actually applied after clamping, which may be smaller
                // than dy or zero.
                notifyScroll(page, 0, page.scrollY - oldY);
            }
        }
    }

  public static final byte TYPE_WRAP_END = 0x07;

  byte loadState = 0;

  public final void dispatchElement(PageData pd, int i, GraphicsEngine gpe,
                                    WebCanvas wc, int v, int w, int longLine,
                                    int x, int y) {
    try {
      byte td = pd.elementTypes[i];
      byte ui = pd.elementSubTypes[i];
      // Elements are chosen by type and subtype. Unknown types draw nothing, and type 12 with
      // subtype 7 is skipped.
      switch (td) {
        case 4:
          if (ui == 0x00) {
            drawText(i, pd, gpe, wc, v, w, longLine, x);
          }
          else if (ui == 0x06) {
            drawButton(gpe, pd, i, y);
          }
          break;
        case 0:
          drawText(i, pd, gpe, wc, v, w, longLine, x);
          break;
        case 6:
          drawButton(gpe, pd, i, y);
          break;
        case 11:
          // The page bar is not drawn in canvas mode 3.
          if (canvas.mode != 3) {
            drawPageBar(gpe, pd, i);
          }
          break;
        case 27: //for drawing wta bar
          drawWtaBar(gpe, pd, i);
          break;
        case 12:
          if (ui != 0x07) {
            short tid = pd.formIndexes[i];
            FormElement fe = (FormElement) pd.formElements.
                elementAt(tid);
            switch (ui) {
              case -121:
              case 6:
              case 61:
              case 62:
                drawInputField(gpe, pd, fe, i);
                break;
              case -120:
                drawFormWidget(i, fe, pd, gpe);
                break;
              case 0x00: //draw normal text
              case 0x01: //draw normal text
                drawNormalText(gpe, pd, fe.value, i, ui);
                break;
              case 0x02: //draw anchor text
                drawAnchorText(gpe, pd, fe.state, i);
                break;
              case 0x03:
                drawLinkItem(gpe, pd, fe.state, i);
                break;
              case 0x08:
                drawButton(gpe, pd, i, y);
                break;
              case 0x0e:
                drawCheckbox(gpe, pd, fe, i);
                break;
              case 0x12: //for image vnd.wap.wbmp
                drawWbmpImage(gpe, pd, fe.value, i);
                break;
              case 0x1e: //draw combox
              case 0x1f:
                drawComboBox(gpe, pd, i);
                break;
              default:
                // When the title is empty, the value is shown instead.
                drawLabelText(gpe, pd, Common.isEmpty(fe.title) ? fe.value : fe.title, i, ui);
                break;
            }
          }
          break;
        case 0x2c:
          drawBlock(i, pd, gpe);
          break;
        case 0x2d:
          drawStyle(i, pd, gpe);
          break;
        case -125:
          drawCancelButton(gpe, pd, i);
          break;
        case -123: //return button
        case -122: //send button
          if (this.controlCenter != null &&
              this.controlCenter instanceof ControlCenterDownload) {
            ( (ControlCenterDownload) this.controlCenter).drawButton(td, gpe, pd, i,
                wc.layout[10]);
          }
          break;
        case -124: //yes button
          drawConfirmButton(gpe, pd, i);
          break;
        case -121:
          ControlCenterFileSystem.drawButton(gpe, pd, i, wc.layout[10],
                         this.canvas);
          break;
        case -120:
          ControlCenterBookmark.drawButton(gpe, pd, i, wc.layout[10],
                     this.canvas);
          break;
        default:
          break;
      }
    }
    catch (Exception ex1) {
      // drawing errors of a single element are ignored
    }
  }

  public void paintText(PageData pd, int pos, Font fx, int font,
                        GraphicsEngine gpe,
                        int h, boolean fill, char[] ca, int fc,
                        int ic, int v, int w,
                        int begin, int end,
                        boolean sel, boolean sel0, boolean hEnd,
                        boolean clearFrame, boolean strike) {
    int clipStart;
    int clipEnd;
    // Orders the selection's vertical bounds so the branches below work the same whichever way the
    // selection was dragged.
    if (pd.selectionStartY <= pd.selectionEndY) {
      clipStart = pd.selectionStartY;
      clipEnd = pd.selectionEndY;
    }
    else {
      clipStart = pd.selectionEndY;
      clipEnd = pd.selectionStartY;
    }

    int BKCOLOR, TCOLOR;
    if (canvas.mode == 3) {
      BKCOLOR = -16377811;
      TCOLOR = -15651253;
    }
    else {
      BKCOLOR = -13395457;
      TCOLOR = -1;
    }

    boolean hv;

    // A text box shows the highlight whenever it is selected; a text item shows it only when it is
    // also being filled.
    if (clearFrame) { //text box
      if (sel | sel0) {
        hv = true;
      }
      else {
        hv = false;
      }
    }
    else { //text item
      if ( (sel | sel0) & fill) {
        hv = true;
      }
      else {
        hv = false;
      }
    }

    int checkWidth;
    if (fx != null) {
      checkWidth = Common.charsWidth(fx, ca, begin, end - begin);
    }
    else {
      checkWidth = Common.charsWidthBySize(font, ca, begin, end - begin);
    }
    // The selection spans from above this row to below it, so the whole row is drawn in selection
    // colours.
    if (clipStart <= w - 2 && clipEnd >= h + w + 2) {
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(v, w, checkWidth, h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca, begin, end - begin, v, w,
                        20);
      }
    }
    else if (clipStart <= w + h &&
             clipEnd >= w + h + 2) {
      int cliplen=pd.selectionStartY>pd.selectionEndY?pd.selectionEndX:pd.selectionStartX;
      // A start within 22 pixels of the left margin is moved 20 pixels further left.
      if(cliplen<=pd.leftMargin+22-pd.horizontalScroll){
        cliplen-=20;
      }
      // The results are used as x, width, first character index and character count of the
      // highlighted segment.
      int[] breakinfo=wrapText(cliplen,v,
                             WebCanvas.screenWidth,fx,font,ca,begin,end);
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(breakinfo[0],w,breakinfo[1],h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca,breakinfo[2],breakinfo[3],
                      breakinfo[0],w,20);
      }
      // A zero or negative width means nothing on this row is selected, so the whole text is drawn
      // normally.
      if(breakinfo[1]<=0){
        if(hv){
           gpe.setColor(ic);
           gpe.fillRect2(v - 1, w, checkWidth, h);
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, end - begin,
                        v, w, 20);
        }
      }
      else{
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, breakinfo[0] - v, h);
        }
        gpe.setColor(fc);
        if (fill) { //first sentence
          gpe.drawChars(ca, begin, breakinfo[2] - begin, v, w,
                          20);
        }
      }
    }
    else if (clipStart <= w - 2 &&
             clipEnd >= w) {
      int cliplen=pd.selectionStartY>pd.selectionEndY?pd.selectionStartX:pd.selectionEndX;
      int breakPos=cliplen-(pd.leftMargin-pd.horizontalScroll);
      int[] breakinfo=wrapText(pd.leftMargin-pd.horizontalScroll,v,
                    breakPos,fx,font,ca,begin,end);
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(breakinfo[0],w,breakinfo[1],h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca,breakinfo[2],breakinfo[3],
                      breakinfo[0],w,20);
      }
      if(breakinfo[1]<=0){
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, checkWidth, h);
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, end - begin,
                        v, w, 20);
        }
      }
      else{
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(breakinfo[0] + breakinfo[1], w,
                            v+checkWidth-breakinfo[0] - breakinfo[1], h);
        }
        gpe.setColor(fc);
        if (fill) {     //second sentence
          gpe.drawChars(ca,breakinfo[2]+breakinfo[3],
                          end-breakinfo[2]-breakinfo[3],
                          breakinfo[0]+breakinfo[1],w,20);
        }
      }
    }
    else if (clipStart >= w &&
             clipEnd <= w + h) {
      int cliplen=pd.selectionStartX;
      if(pd.selectionEndX<pd.selectionStartX) cliplen=pd.selectionEndX;
      if(cliplen<=pd.leftMargin+22-pd.horizontalScroll){
        cliplen-=20;
      }
      int[] breakinfo=wrapText(cliplen,v,
                      Math.abs(pd.selectionEndX-pd.selectionStartX),fx,font,ca,begin,end);
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(breakinfo[0],w,breakinfo[1],h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca,breakinfo[2],breakinfo[3],breakinfo[0],w,20);
      }
      if(breakinfo[1]<=0){
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, checkWidth, h);
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, end - begin,
                        v, w, 20);
        }
      }
      else{
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, breakinfo[0] - v, h); //first sentence
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, breakinfo[2] - begin, v, w,
                          20);
        }

        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(breakinfo[0] + breakinfo[1], w,
                        v+checkWidth     -breakinfo[0] - breakinfo[1], h);
        }
        gpe.setColor(fc);
        if (fill) {     //second sentence
          gpe.drawChars(ca,breakinfo[2]+breakinfo[3],
                          end-breakinfo[2]-breakinfo[3],
                          breakinfo[0]+breakinfo[1],w,20);
        }
      }
    }
    else if (clearFrame){//checkbox
      if (sel) {
        gpe.setColor(ic); //filled box
        if(fx!=null){
          gpe.fillRect2(pd.elementX[pos]-2,pd.elementY[pos],
                        Common.textWidth(fx,ca)+4,
                        h);
        }
        else {
          gpe.fillRect2(pd.elementX[pos]-2,
                        pd.elementY[pos],
                        Common.textWidthBySize(font,ca)+4,
                        h);
        }
      }

      if (sel) {
        boolean current=false;
        if(pd.activeIndex!=-1){
          if(pd.activeIndex==pos) current=true;
        }
        boolean forms=(this.canvas.mode==3);
        // The current active item in mode 3 gets its own text colour; other selected items use
        // layout[11].
        if(forms&current) gpe.setColor(3635230);
        else gpe.setColor(this.canvas.layout[11]);
      }
      else gpe.setColor(fc);

      if (fill) {
        // Scaled pages draw the text at scaled coordinates.
        if(pd.isScaled()){
          int xv=pd.scaleX(pd.elementX[pos]);
          int yv=pd.scaleY(pd.elementY[pos]);
          gpe.drawChars(ca,0,ca.length,xv,yv,
           20);
        }
        else {
          gpe.drawChars(ca,0,ca.length,
           pd.elementX[pos], pd.elementY[pos],
           20);
        }

          //strike for selectitem
        if(strike){
                gpe.drawLine(pd.elementX[pos],
                             pd.elementY[pos]+ (pd.elementHeight[pos]>>1),
                             pd.elementX[pos]+pd.elementWidth[pos]-1,
                             pd.elementY[pos]+ (pd.elementHeight[pos]>>1));
        }
      }
    }
    else { //normal row
      int checkIt=0;
      // The embedded font is used for measuring only in text mode 2 with at least one embedded
      // font loaded; otherwise the width comes from the font size.
      if(pd.textMode == 2&&
                 pd.embeddedFontCount>0)
        checkIt=Common.charsWidth(fx, ca, begin, end - begin);
      else checkIt=Common.charsWidthBySize(font, ca, begin, end - begin);
      if (sel && fill) {
        gpe.setColor(ic);
        gpe.fillRect2(v-2, w, checkIt+4, h);
        if(sel) gpe.setColor(this.canvas.layout[11]);
        else gpe.setColor(fc);
      }

      if (fill) {
         gpe.drawChars(ca, begin, end - begin, v, w,
                       20);
         if(strike){
                 gpe.drawLine(v,w+ (h>>1),
                             v+checkIt-1,
                             w+ (h>>1));
         }
      }
    }
  }

  public final void showMenu(PageData pd, UCMenu menu1) {
    showMenuAt(pd, menu1, -1, -1, 2);
  }

/*
 * mode=0 for grid
 * mode=1 for the menu of the auxiliary grid
 * mode=2 for element node
 */
  public final void showMenuAt(PageData pd, UCMenu menu1,
                               int posX,
                               int posY,
                               int mode) {
    // Nothing is shown while a listener exists and is not ready.
    if (this.clientListener == null ||
        this.clientListener.isReady()) {
      int SHIFT;
      int leftX;
      int upY;
      boolean valid;

      // Any open submenu is closed first, so only one is visible at a time.
      if (this.subMenu != null) {
        this.subMenu.close();
      }
      valid = pd == null ? false : this.fitLine(pd, -1, -1);

      // Passing -1 for both coordinates centres the menu horizontally at a quarter of the screen
      // height.
      if (posX == -1 && posY == -1) {
        posX = ( (WebCanvas.contentWidth - UCMenu.menuWidth)) >> 1;
        posY = WebCanvas.screenHeight >> 2;
      }
      if (mode == 0) {
        int count = this.canvas.gridItems.size();
        if (count == 2) {
          SHIFT = (WebCanvas.screenWidth - 2) / 2;
        }
        else {
          // The grid cell width spreads the items across the screen. With a screen width of 242
          // and 4 items, SHIFT = 2400 / 43 = 55 and upY = 240 - 165 = 75.
          SHIFT = (WebCanvas.screenWidth - 2) * 10 /
              (count * 10 + 3);
        }
        leftX = this.canvas.currentIndex * SHIFT + 1;
        upY = WebCanvas.screenWidth - 2 -
            (count - 1) * SHIFT;
        posX = (upY > 0 ? (upY >> 1) : 0) + leftX;
        posY = WebCanvas.barHeight / 2;
        if(this.canvas.navMenu!=null)
          this.subMenu = this.canvas.navMenu;
      }
      else if (mode == 1) {
        SHIFT = (WebCanvas.screenWidth - 24) / 5;
        // position of the selected item counted from the grid start
        int startPos = -1;
        for (int i = 0; i < this.canvas.buffer.length; ++i) {
          if (this.canvas.buffer[i] == pd.gridStart) {
            startPos = 0;
          }
          if (this.canvas.buffer[i] == pd.gridSelected) {
            break;
          }
          if (startPos >= 0) ++startPos;
        }
        leftX = WebCanvas.screenWidth % 5 + SHIFT;
        posX = SHIFT * startPos +
            WebCanvas.offsetX +
            leftX / 2 + (leftX > 0 ? (leftX >> 1) : 0);
        posY = WebCanvas.leftWidth + WebCanvas.defaultOption/2+
            3;
        if(this.canvas.helpMenu!=null)
          this.subMenu = this.canvas.helpMenu;
      }
      else if (valid) { //element node
        int itemindex=pd.focusIndex;
        short ix = pd.elementX[itemindex];
        int iy = pd.elementY[itemindex];
        short iw = pd.elementWidth[itemindex];
        int absX = Math.abs(ix);
        iy = Math.abs(iy);
        posX = absX + (iw > 0 ? iw >> 1 : 0);
        posY = iy - pd.scrollY + WebCanvas.leftWidth;
        byte itemtype = pd.elementTypes[itemindex];
        byte type = pd.elementSubTypes[itemindex];
        if (Common.usesOptionMenu(itemtype, type)) {
          this.subMenu = this.canvas.optionMenu;
        }
        else if (Common.usesMainMenu(itemtype, type)) {
          this.subMenu = this.canvas.menu;
        }
        else if (Common.usesInitMenu(itemtype)) {
          this.subMenu = this.canvas.initMenu;
        } else this.subMenu=this.canvas.contextMenu;
      }
      // An explicitly passed menu overrides every choice above.
      if (menu1 != null) {
        this.subMenu = menu1;
      }
      if (this.subMenu != null) {
        this.subMenu.savedX = posX;
        this.subMenu.savedY = posY;
        this.subMenu.show(this);
      } else {
        this.subMenu = this.canvas.contextMenu;
        this.subMenu.savedX = posX;
        this.subMenu.savedY = posY;
        this.subMenu.show(this);
      }
    }
  }


  public final void cachePage(PageData pd,String url){
    if(RMSDataManager.pageCacheEnabled!=0){
        if(this.attributes.size()>1)
        this.releaseAllPages();
      this.attributes.put(url,pd);
    }
  }

  /**
   * Add to history
   * @param pageData PageData
   */
  public final void addPage(PageData pageData, boolean makeVisible){
      // Pages with a negative historyId are never added to the history.
      if(pageData!=null&&pageData.historyId>=0){
        // Drops every page after the current one, so forward history is lost once a new page is
        // added.
        callUncacheManager(-1,8,(this.currentPageIndex+1),-1,true);

        // At 10 or more pages, the oldest pages lose their layout. With 12 pages the range [0, 3)
        // covers pages 0 to 2.
        if(this.history.size()>=10){
          this.callUncacheManager(-1,4,0,(this.history.size()-10+1),true);
        }
        if(makeVisible) this.handleKeyAction(1);

        this.history.addElement(pageData);
        this.setCurrentIndex(this.history.size()-1,false);
      }
  }

  public final void dispatchCommand(UCCommand command) {
    if (command!=null) {
      PageData pd=this.getCurrentPage();
      // Commands go to the control center first, then to a modal widget, then to this window. The
      // first two are bypassed while a request is in flight or while displayMode is 1.
      if (this.controlCenter != null && this.commandMode != 1&&
          this.displayMode != 1) {
        this.controlCenter.handleCommand(command);
      }
      else if (pd!= null && pd.hasModalWidget() &&
               this.commandMode != 1&&
               this.displayMode != 1) {
        pd.modalWidget.handleCommand(command);
      } else handleCommand(command);
    }
  }

  public final void dispatchCommandPair(UCCommand left,
                                        UCCommand right) {
    PageData pd = this.getCurrentPage();
    if (pd!=null&&pd.hasModalWidget()&&
        !isActive2()) {
      pd.modalWidget.setCommands(left,right);
    }
    else {
      this.setMenuCommands(left,right);
      this.setSoftKeys(left,right);
    }
  }

  public final void setMenu(UCMenu menu1) {
    this.menu = menu1;
  }

  @SneakyThrows
  public final void setSubWindow(WebWindow webwindow) {
    if (webwindow != null) {
      // A window cannot be its own sub window. The links are set in both directions.
      if (webwindow == this) {
        throw new Exception("error handle for setting sub win");
      }
      this.childWindow = webwindow;
      webwindow.parentWindow = this;
    }
  }

  public void setClientListener(JUCClientListener listener) {
    this.clientListener = listener;
  }

  public final void findText(String text) {
    int lower;
    PageData pd = getCurrentPage();
    short[] range = getVisibleRange(pd);
    // The search starts after the focused element when it is visible, otherwise at the first
    // visible element. It runs forward only and does not wrap.
    if(pd.focusIndex!=-1&&pd.focusIndex<=range[3]&&pd.focusIndex>=range[2])
      lower=pd.focusIndex+1;
    else lower=range[2];
    if (lower >= pd.elementCount || lower < 0) {
      return;
    }
    for (int idx = lower; idx < pd.elementCount; ++idx) {
      String str = getElementText(pd, idx, 0x00);
      // Elements without text are skipped.
      if(str==null) continue;
      if (str.indexOf(text) != -1) {
        pd.focusIndex = (short) idx;
        pd.lastFocusIndex=pd.focusIndex;
        scrollToPosition(pd, Math.abs(pd.elementY[idx]));
        break;
      }
    }
  }

  public final void setProgress(String str, int position, int length) {
    this.mode2 = position;
    this.scale = length;
    this.title2 = str;
    // For a "t:cp:" request, progress goes only to the top layer and the listener is not notified.
    if(this.network!=null&&
       this.network.requestType!=null&&this.network.requestType.equals("t:cp:")) {
      if(this.canvas!=null&&this.canvas.getTopLayer()!=null){
          this.canvas.getTopLayer().updateProgress(position);
      }
        return;
      }
    if (clientListener != null && network != null) {
        // In staged mode, stages up to 2 map to 0-50 and stage 3 to 50-100. Position 30 of 60 at
        // stage 3 reports 75, and stage 5 always reports 100.
        float percent =  (float) position / (float) length;
        if (RMSDataManager.progressMode == 0) {
            clientListener.onProgress((int) (percent * 100));
        } else {
            if (network != null && network.stage <= 2) {
                clientListener.onProgress((int) (percent * 50));
            }
            else if (network != null && network.stage == 3) {
                clientListener.onProgress((int) (percent * 50) + 50);
            }
            else if (network != null && 5 == network.stage) {
                clientListener.onProgress(100);
            }
            else {
                clientListener.onProgress((int) (percent * 100));
            }
        }
    }
  }

  public void setStringList(List strL) {
     // A null list leaves the current entries unchanged; every item must be a String.
     if (strL != null) {
         if (this.childWindows == null) {
             this.childWindows = new Vector(strL.size());
        }
         this.childWindows.removeAllElements();
         for (int i = 0; i < strL.size(); ++i) {
             this.childWindows.add( (String) strL.get(i));
      }
    }
  }

  public final void refreshIfNeeded(boolean submit) {
    if (this.isLoading() || submit) {
      notifyCanvasUpdate(8);
    }
  }

  public final void openUrls(String[] urls) {
    openUrlsAt(urls, 1);
  }

  public final void openUrlsAt(String[] urls,int last) {
    openUrlsRange(urls, last, last);
  }

  public final void openUrlsRange(String[] urls,int first,int last){
	  // Ignored in displayMode 1. The current page is released before the new one is opened.
	  if(displayMode!=1){
            PageData pd=new PageData();
            this.canvas.writeShareMenu(pd,urls,last);
        if(this.currentPage!=null){
          this.currentPage.release();
                this.currentPage=null;
            }
          this.openPage(pd,first);
      }
  }

  public final boolean executeAction(byte next){
    if (!isBlocked()) {
      boolean flag = navigateHistory(next, true);
      if (this.clientListener != null) {
        PageData pd=this.getCurrentPage();
        if(pd!=null){
    		// A failure while updating the title is printed, and the navigation result is still
    		// returned.
    		try{
	          String title = pd.getTitle();
	          if (title == null||title.length()==0) {
	              title = "示例浏览器";
	          }
	          this.clientListener.onTitleChanged(title);
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
            
        }
      }
      return flag;
    }
    return false;
  }

  public final boolean queueAction(byte type, byte code, Object result) {
    return queueActionFull(type, code, result,
                           (byte)-1,(byte)-1,null);
  }

/*
 * While idle, stores the request parameters and sends the request;
 * otherwise nothing is sent.
 */
  public final boolean queueActionFull(byte type,byte code,Object result,byte action,byte openType,Object altdata){
    // Parameters are stored only while idle, so a call made during a request in flight cannot
    // overwrite the values of the request already sent.
    if (this.commandMode == 0) {
      this.focusedElementIndex = type;
      this.pendingParam = code;
      this.pendingObject = result;
      this.altCode = action;
      this.altParam = openType;
      this.altObject = altdata;
    }
    // The submit value is 2 when an action code is given (action >= 0), else 0. For type -110 it
    // is forced to 0 and the second value stays -110; for any other type both values are equal.
    int _submit =
        action>=0 ? 2 : 0;
    int _apn = -110;
    if (type == -110) {
        _submit = 0;
    }
    else {
        _apn = _submit;
    }
    if (this.commandMode == 0) {
      this.commandMode = 1;
      this.sendRequest(buildRequest(type,code), _submit,_apn);
      return true;
    } else if (this.commandMode == 2) {
      this.commandMode = 0;
    }

    return false;
  }

  public final boolean navigateHistory(byte type,boolean increase){
    PageData pd;
    byte index = this.findEnabledPageIndex(type);
    // An index of -1 returns false before any key action or plugin change.
    if(index==-1) return false;
                if(increase)this.handleKeyAction(type);
    if(this.getClientListener()!=null) this.getClientListener().clearPlugins();
    pd=this.pageForIndex(type);

    // The listener's plugins are replaced with those of the target page.
    Collection plugins=pd!=null?pd.getPlugins():null;
    if(plugins!=null&&this.getClientListener()!=null){
      for (Plugin plugin : (Collection<Plugin>) plugins) {
        this.getClientListener().addPlugin(plugin);
      }
    }
    this.setCurrentIndex(index,true);
      this.pressOk();
    // A page marked with state flag 2 is restored from the canvas and the mark is cleared;
    // otherwise the current page is reloaded.
    if(pd!=null&& Common.hasFlag(pd.stateFlags, 2)){
	    this.canvas.restorePage(pd);
	    pd.stateFlags &= ~2;
    }else this.reloadCurrent();
    return true;
  }

  public final void applyToPages(int ext,int type) {
    // Icon and background are dropped before releasing. Passing ptn false stops the release once
    // memory is no longer low.
    this.icon=null;
    this.background=null;
    this.callUncacheManager(ext,type,0,-1,false);
  }

/*
 * Releases cached data of the pages in [_first, _last);
 * type 8 removes those pages from the history instead.
 */
  public final boolean callUncacheManager(int ext,
                                          int type,int _first,int _last,boolean ptn) {
    boolean result=false;
    // A _last of -1 means the end of the history, so the range covers every page from _first on.
    if(_last==-1) _last=this.history.size();
    // The loop never runs for type 8, which removes pages further down instead of releasing their
    // data.
    for (int i =_first; type != 8 && i < _last ; ++i) {
      PageData pd = getPageAt(i);
      if (pd!=null&&!Common.hasFlag(pd.sweepFlags, type)){
      // Type 1 is applied to every page. Other types skip the current page while it is loading,
      // while it is current, or when the type is 4.
      if(type==1||
         (!(this.isLoading()||this.isCurrent()||type==4)||
          i !=this.currentPageIndex
          )){
            if(pd.url!=null&&pd.url.length()>0){
                int j=type;
                // For a page other than the current one, the release cascades upward from the
                // given type until j reaches 5. For example, type 2 releases decoded data, does
                // nothing at 3, then releases the layout at 4. The current page gets only the
                // single requested step.
                do{
                switch(j){
                case 1:
                  pd.releaseImages(false);
                    break;
                  case 2:
                  pd.releaseDecodedData(false);
                           Common.releaseMemory();
                    break;
                  case 4:
                  pd.releaseLayout();
                    break;
                    default:break;
                }
                // Without ptn, every step checks memory and returns true as soon as memory is no
                // longer low, so later pages keep their data.
                if(!ptn){
                  if(!this.canvas.isMemoryLow(ext)){
                    result=true;
                  }
                  else result=false;
                  if(result) return result;
                }
                if((++j)==5) break;
              }while(i!=this.currentPageIndex);
            }
      }
    }
    }
    if(type==8){
    // Removing from the back keeps the lower indices valid while elements are removed; the current
    // page is never removed.
    for(int i=_last-1;i>=_first;--i){
        if(i!=this.currentPageIndex){
            PageData pd=this.getPageAt(i);
      if(pd!=null) pd.release();
      this.history.removeElementAt(i);
        }
    }
    // Keeps the current index within the shortened history.
    this.currentPageIndex=this.currentPageIndex>this.history.size()-1?
                          this.history.size()-1:this.currentPageIndex;
    }
    return result;
  }

/*
 * Whether the item (or its line group) is visible enough inside the view
 * starting at top.
 */
public final boolean fitLine(PageData pd,int itemIndex,int top){
    if(itemIndex==-1) itemIndex=pd.focusIndex;
    if(itemIndex<0||itemIndex>pd.elementCount) return false;
    boolean default_type=false;
    if(top==-1) top=pd.scrollY;
    int bottom=top+pd.viewHeight;
    int h=Common.fontHeight(Common.lookupFont(pd.fontName)!=null?pd.fontName:this.canvas.currentIndex2); //default height
    while(Common.isSameLine(pd,itemIndex,itemIndex-1)) --itemIndex;
    int[] _retdata=new int[4];
    while(true){
        int _top=Math.abs(pd.elementY[itemIndex]);
        int _bottom=pd.elementHeight[itemIndex]<0?(h+Math.abs(pd.elementHeight[itemIndex])):(_top+pd.elementHeight[itemIndex]);
        int _height=_bottom-_top;
        // Only vertical overlap counts; the x values are fixed placeholders.
        if(Common.intersectRects(10,top,10,bottom-top,10,_top,10,_bottom-_top,_retdata)){
            // An element counts as visible when its overlap reaches the smallest of the font
            // height, its height and three quarters of its height. For a height of 20 and a font
            // height of 16 the threshold is 15.
            if(_retdata[3]>=Math.min(Math.min(h,_height),_height*3/4))
              default_type=true;
            else default_type=false;
        }
        // Returns true as soon as any element on the line qualifies.
        if(!Common.isSameLine(pd,itemIndex,++itemIndex)||default_type) break;
    }
    return default_type;
}
	private byte dragState;
	UCMenu currentMenu = null;

	/**
	 * Returns {x after the first span, width of the next span, index where the first span stopped,
	 * char count of the next span}; null when chars is null or any exception occurs.
	 */
	public int[] wrapText(int endX, int startX, int availWidth, Font font, int fontSize, char[] chars, int startIndex, int endIndex) {
		int[] result = new int[4];
		if (chars == null) {
			return null;
		}
		if (startX < 0) {
			startX = 0;
		}
		try {
			// Example: startX 10, endX 30, chars 6 px wide: three chars reach x 28, the fourth
			// would reach 34, so result[0] is 28 and result[2] is startIndex + 3.
			if (endX > startX) {
				int lineWidth = endX - startX;
				// Each width is added before the check, so a char that would cross endX is taken
				// back out and startIndex stays on it; result[2] is the first char that did not
				// fit.
				while (startIndex < endIndex && result[1] < lineWidth) {
					int charW;
					if (font != null) {
						charW = font.charWidth(chars[startIndex]);
						result[1] += charW;
					}
					else {
						charW = Common.charWidth(fontSize, chars[startIndex]);
						result[1] += charW;
					}
					if (startX + result[1] > endX) {
						result[1] -= charW;
						break;
					}
					startIndex++;
				}
				result[2] = startIndex;
				result[0] = startX + result[1];
			}
			else {
				result[2] = startIndex;
				result[0] = startX;
			}
			// From here result[1] and result[3] hold the width and char count of the following
			// span, measured from result[0].
			result[1] = 0;
			startIndex = result[2];
			int count = 0;
			int itemWidth = 0;
			for (int index = startIndex; index < endIndex; index++) {
				// The limit is tested before a char is added, so the last char counted may run
				// past endX + availWidth by up to its own width.
				if (result[0] + result[1] < endX + availWidth) {
					count++;
					if (font != null) {
						itemWidth = font.charWidth(chars[index]);
						result[1] += itemWidth;
					}
					else {
						itemWidth = Common.charWidth(fontSize, chars[index]);
						result[1] += itemWidth;
					}
				}
				else {
					if (endX + availWidth > result[0] + result[1] - itemWidth) {
						int tmp = index + 1;
					}
					break;
				}
			}
			// An end index at or past the whole array is reported as 0, not as chars.length.
			if (result[2] >= chars.length) result[2] = 0;
			result[3] = count;
		}
		catch (Exception ex) {
			result = null;
		}
		return result;
	}
	public final byte findNextPageIndex(int offset, boolean wrap) {
		int historySize = history.size();
		if (currentPageIndex == -1) {
			return -1;
		}
		// Stepping by one stops at either end of the history; other offsets wrap, e.g. offset 5
		// from index 1 of 4 pages goes to 0 and offset -3 goes to 3.
		if (currentPageIndex == 0 && offset == -1) {
			return -1;
		}
		if (currentPageIndex == historySize - 1 && offset == 1) {
			return -1;
		}
		int idx = currentPageIndex + offset;
		if (idx > historySize - 1) {
			idx = 0;
		}
		if (idx < 0) {
			idx = historySize - 1;
		}
		PageData pd = getPageAt(idx);
		// With wrap set, a hidden page counts as no page.
		if (pd == null || (wrap && pd.isHidden())) {
			return -1;
		}
		// The byte result only holds indices up to 127.
		return (byte) idx;
	}
	public final int indexOfPage(PageData data) {
		int count = history.size();
		for (int idx = 0; idx < count; idx++) {
			if (getPageAt(idx) == data) {
				return idx;
			}
		}
		return -1;
	}
	public PageData pageForIndex(byte byteIndex) {
		PageData result = null;
		try {
			// Any exception or error during the lookup yields null.
			result = getPageAt(findEnabledPageIndex(byteIndex));
			result = resolveActivePage(result);
		}
		catch (Exception ex) {
		}
		catch (Throwable th) {
		}
		return result;
	}
	public final UCCommand getLeftCommand() {
		return displayMode != 1 ? getDefaultCommand() : altLeftCommand;
	}
	public final String getElementText(PageData page, int index, int fieldCode) {
		if (page == null) {
			page = getCurrentPage();
		}
		if (page == null || index == -1 || index >= page.elementCount) {
			return null;
		}
		// Field codes 0, 1 and 2 demand a checkable, selectable or editable element; any other
		// code skips the type check.
		if (fieldCode == 0 && !Common.isCheckable(page.elementTypes[index], page.elementSubtypes[index])) {
			return null;
		}
		if (fieldCode == 1 && !Common.isSelectable(page.elementTypes[index], page.elementSubtypes[index])) {
			return null;
		}
		if (fieldCode == 2 && !Common.isEditable(page.elementTypes[index], page.elementSubtypes[index])) {
			return null;
		}
		String result = null;
		int data = page.elementOffsets[index];
		try {
			// Checkable elements carry one extra int before the shared fields; the string index
			// sits 12 bytes after that, e.g. offset 40 checkable reads it at 56.
			if (Common.isCheckable(page.elementTypes[index], page.elementSubtypes[index])) {
				data += 4;
			}
			Common.readInt(page.content, data);
			data += 12;
			int objIndex = Common.readInt(page.content, data);
			data += 4;
			char[] textValue = (char[]) page.strings.elementAt(objIndex);
			result = new String(textValue, 0, textValue.length);
		}
		catch (Exception ex) {
		}
		catch (Throwable t) {
		}
		return result;
	}
	public final void setState2(int newState) {
		if (state == newState) return;
		setState(newState);
		// Only a change into state 0 closes and drops the network engine; a "t:cp:" request
		// reports completion to the canvas progress listener instead of the client listener.
		if (network != null && newState == 0) {
			boolean notify = true;
			if (network.requestUrl != null && network.requestUrl
				.equals("t:cp:")) {
				if (canvas != null && canvas.getProgressListener() != null) {
					canvas.getProgressListener().onProgress(100);
				}
				notify = false;
			}
			network.close();
			network = null;
			if (canvas != null) {
				canvas.pendingRequest = null;
				if (getClientListener() != null) {
					getClientListener().onStopped();
				}
			}
			if (getClientListener() != null) {
				getClientListener().refreshStatus();
			}
			if (notify && clientListener != null) {
				clientListener.onProgress(100);
			}
			setBusy(false);
		}
	}
	public final void onPointerPressed(int x, int y) {
		lastActionTime = System.currentTimeMillis();
		enabled = false;
		draggingPage = false;
		draggingBar = false;
		active = false;
		isLoading = false;
		isDirty = false;
		dragState = 0;
		// cachedWidth and pendingFlags keep the press point for the whole gesture, while
		// dragStartX and dragStartY follow each move.
		cachedWidth = x;
		this.dragStartX = x;
		pendingFlags = y;
		this.dragStartY = y;
		// Requires a current page; touch points are stored in page coordinates by adding the view
		// offset.
		PageData page = getCurrentPage();
		page.pressX = (page.viewX + x);
		page.pressY = (page.viewY + y);
		page.touchX = (page.viewX + x);
		page.touchY = (page.viewY + y);
		if (isSuspended && !page.isScaled()) {
			isSuspended = false;
		}
		if (y > WebCanvas.leftWidth && y < WebCanvas.leftWidth
			+ WebCanvas.itemWidth) {
			handlePointerDown(x, y);
			WebCanvas.tapPending = false;
			WebCanvas.pressPending = false;
			return;
		}
		if (y < WebCanvas.tabPositions[1] && y > WebCanvas.tabPositions[0]) {
		}
	}
	public final void scrollToFocus(int mode, int direction, PageData page) {
		int startLeft = page.scrollLeft;
		int startTop = page.scrollTop;
		int verticalStep;
		int horizontalStep;
		if (page.pageKind == 1023) {
			verticalStep = WebCanvas.halfWidth
				- Common.fontHeight(canvas.currentIndex2);
			horizontalStep = WebCanvas.clipWidth;
		}
		else {
			short viewHeight = page.viewHeight;
			short viewWidth = page.viewWidth;
			// Mode 1 scrolls half a view; any other mode a full view.
			if (mode == 1) {
				verticalStep = viewHeight >> 1;
				horizontalStep = viewWidth >> 1;
			}
			else {
				verticalStep = viewHeight;
				horizontalStep = viewWidth;
			}
		}
		if (direction == 1 || direction == 6 || direction == 50
			|| direction == 56) {
			// Directions 1 and 50 scroll up, 6 and 56 down; the step keeps one line plus its gap
			// in view, e.g. a 200 px view, 16 px font and gap 2 scroll 181 px.
			scrollVertical(
				page,
				((direction == 1 || direction == 50)
					? -1
					: 1)
				* (verticalStep - (Common.fontHeight(canvas.currentIndex2) + page
					.lineGap + 1)));
		}
		else if (direction == 2 || direction == 5 || direction == 52
			|| direction == 54) {
			// Directions 2 and 52 scroll left, 5 and 54 right, keeping one wide char of overlap.
			scrollHorizontal(
				page,
				((direction == 2 || direction == 52)
					? -1
					: 1)
				* (horizontalStep - Common.charWidth(canvas.currentIndex2, '\u56fd')));
		}
		// A pending focus is applied only if its line fits at the new scroll position.
		if (page.pendingFocus != -1 && page.scrollTop != -1
			&& fitLine(page, page.pendingFocus, page.scrollTop)) {
			page.focusIndex = ((short) page.pendingFocus);
			if (page.tracksCursor()) {
				page.cursorX = (Math.abs(page.elementX[page.focusIndex]));
				page.cursorY = (Math.abs(page.elementY[page.focusIndex]));
				page.cursorState = 101;
			}
		}
		if (startTop != page.scrollTop) return;
		int viewHeight = ((page.pageKind == 1023) ? (WebCanvas.halfWidth - (WebCanvas.panelY - WebCanvas.panelLeft))
			: page.viewHeight);
		// Only when the scroll did not move and the page is at its top or bottom edge does focus
		// jump to the first or last focusable element with nonzero flags.
		if (!(startTop == 0 || startTop == page.contentHeight - viewHeight)) return;
		int i;
		if (direction == 1) {
			for (i = 0; i < page.elementCount; i++) {
				if (!Common.isFocusable(page.elementTypes[i], page.elementSubtypes[i]) || page.elementFlags[i] == 0) continue;
				page.anchorIndex = page.focusIndex = (short) i;
				return;
			}
		}
		else if (direction == 6) {
			for (i = page.elementCount - 1; i >= 0; i--) {
				if (!Common.isFocusable(page.elementTypes[i], page.elementSubtypes[i]) || page.elementFlags[i] == 0) continue;
				page.anchorIndex = page.focusIndex = (short) i;
				return;
			}
		}
	}
	public void scrollFocusTo(int direction, PageData page) {
		scrollToFocus(0, direction, page);
	}
	public void drawPageTransition(GraphicsEngine engine) {
		PageData pending = getPendingPage();
		PageData current = getActivePage();

		if (pending == null || current == null) return;

		boolean isNextPage = pending != current;
		int xOffset = pending.topOffset;
		if (isNextPage) {
			xOffset += current.topOffset;
		}

		drawRows(engine, current, xOffset);
	}
	public final void showPageAt(PageData page, int pageIndex) {
		setActiveIndex(page, pageIndex);
		sendRefresh(getActivePage());
		reloadCurrent();
	}
	public final void handleCommand(UCCommand command) {
		UCMenu activeMenu = getActiveMenu();
		if (command == canvas.commandBack || command == canvas.cmdReload
			|| command == canvas.commandNext
			|| command == canvas.cmdStop2) {
			if (command == canvas.commandBack) {
				commandMode = 2;
				canvas.executeAction(focusedElementIndex, pendingParam,
					pendingObject);
			}
			else if (command == canvas.cmdReload
				|| command == canvas.cmdStop2) {
				commandMode = 0;
			}
			else if (command == canvas.commandNext) {
				commandMode = 0;
				canvas.executeAction(altCode, altParam, altObject);
			}
			// Every one of these four commands clears the alternate soft keys and the pending
			// action.
			displayMode = 0;
			focusedElementIndex = -1;
			pendingParam = -1;
			pendingObject = null;
		}
		else if (activeMenu != null
			&& command == canvas.cmdBack2) {
			activeMenu.showFor(this);
		}
		else if (command == canvas.backCommand) {
			canvas.sendKey((byte) 12);
			dispatchCommandPair(canvas.cmdBack2, null);
		}
		else if (command == canvas.cmdHome) {
			WebCanvas ref = canvas;
			canvas.getActiveWindow().destroy();
			ref.refreshWindows();
		}
		else if (command == canvas.cmdRefresh2) {
			PageData page = getCurrentPage();
			clearPendingFlag(page);
			resetState();
		}
		else if (command == canvas.commandReload) {
			canvas.executeAction((byte) 99, (byte) -128,
				getCurrentPage());
		}
		else if (command == canvas.cmdStop) {
			canvas.executeAction((byte) 100, (byte) -128,
				getCurrentPage());
			canvas.showMessage(WebClient.configLabels[25]);
			WebCanvas ref = canvas;
			canvas.getActiveWindow().destroy();
			ref.refreshWindows();
		}
		else if (command == canvas.cmdMenu) {
			selectPage(getPendingPage(), 1);
		}
		else if (command == canvas.backCommand2) {
			canvas.onDestroy();
		}
		else if (command == canvas.backCommand2) {
			WebCanvas ref = canvas;
			canvas.getActiveWindow().destroy();
			ref.refreshWindows();
		}
		else if (command == canvas.cmdHome2) {
			PageData page = getCurrentPage();
			if (page.hasSelection()) {
				page.clearSelection();
				if (getClientListener() != null) {
					getClientListener().update(1);
				}
				reloadCurrent();
			}
		}
		else if (command.commandId != -1
			&& command.commandId != -128) {
			canvas.sendKey((byte) command.commandId);
		}
		// Runs after every command, including unmatched ones.
		pressOk();
	}
	public final void setSoftKeys(UCCommand left, UCCommand right) {
		leftCommand = null;
		rightCommand = null;
		leftCommand = left;
		rightCommand = right;
		if ((rightCommand == null || rightCommand == canvas.cmdExit
			|| rightCommand == canvas.cmdMenu || rightCommand == canvas.cmdHome2)
			&& mode == 0 && left == canvas.cmdBack2) {
			PageData pending = getPendingPage();
			if (pending != null && pending.hasSubPages()) {
				rightCommand = canvas.cmdMenu;
			}
			else if (pending != null && pending.supportsSelection() && pending.hasSelection()) {
				rightCommand = canvas.cmdHome2;
			}
			else if (findEnabledPageIndex(-1) != -1) {
				rightCommand = canvas.cmdExit;
			}
			else {
				rightCommand = null;
			}
		}
	}
	public final void setCurrentFieldText(String text) {
		PageData page = getCurrentPage();
		int elemIdx = page.focusIndex;
		int formIdx = page.formIndices[elemIdx];
		FormElement field = (FormElement) page.formElements
			.elementAt(formIdx);
		field.text = text;
	}
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	public final void showLines(String[] lines) {
		openUrlsAt(lines, 0);
	}
	public final PageData resolveActivePage(PageData page) {
		// Pages without sub pages, or not in sub page mode 1, stand for themselves.
		if (page == null || page.subPages == null
			|| page.subPages.isEmpty() || page.subPageMode != 1) {
			return page;
		}
		byte activeIndex = page.activeSubPage;
		// An out-of-range active sub page falls back to the first; each entry is an Object[] with
		// the page at index 2.
		if (activeIndex < 0 || activeIndex >= page.subPages.size()) {
			activeIndex = 0;
		}
		Object[] entry = (Object[]) page.subPages.elementAt(activeIndex);
		return (PageData) entry[2];
	}
	public final UCCommand getRightCommand() {
		return displayMode != 1 ? getSoftKeyCommand() : altRightCommand;
	}
	public final Image renderPagePreview(int previewIndex) {
		PageData activePage = null;
		if (previewIndex == 0) {
			activePage = getCurrentPage();
		}
		else {
			activePage = resolveActivePage(getPageAt(findNextPageIndex(
				previewIndex, false)));
		}
		if (activePage == null) return null;

		// Previews are screen width by one content band high.
		Image previewImage = Image.createImage(WebCanvas.screenWidth,
			WebCanvas.itemWidth);
		GraphicsEngine engine = new GraphicsEngine(previewImage
			.getGraphics());

		int originX = activePage.leftOffset;
		int originY = 0;
		if (activePage.hasHeader()) {
			originY += activePage.topOffset;
		}

		// Preview 0 shows the cached icon when there is one; other previews are painted from the
		// page offset by its view or zoom origin.
		if (previewIndex == 0 && canvas.icons[16] != null) {
			engine.graphics.drawImage(canvas.icons[16], 0, 0, 20);
		}
		else {
			if (activePage.isScaled()) {
				engine.setOffset(originX
					- activePage.scaledX(activePage.zoomX),
					originY
						- activePage.scaledY(activePage.zoomY));
			}
			else {
				engine.setOffset(originX - activePage.viewX, originY
					- activePage.viewY);
			}
			if (canvas != null) {
				canvas.renderingPreview = true;
			}
			paintRegions(engine, activePage, activePage.viewX,
				activePage.viewY, activePage.viewWidth,
				WebCanvas.itemWidth, null, true, false);
			if (canvas != null) {
				canvas.renderingPreview = false;
			}
		}
		return previewImage;
	}
	public final void onPointerDrag(int x, int y) {
		if (y >= WebCanvas.tabSizes[1]
			|| y <= WebCanvas.tabSizes[0]
			|| canvas.getActiveWindow().hasParentWindow()) {
			canvas.navigateBack();
		}
		active = false;
		if (this != canvas.currentWindow && canvas.isPaused()
			&& getClientListener() != null
			&& getCurrentPage() != null && !getCurrentPage().isScaled()) {
			getClientListener().endDrag();
			isSuspended = true;
			return;
		}
		if (isLoading || isDirty) return;
		if (dragState == 1) return;
		if (canvas.currentWindow == this && clientListener != null
			&& controlCenter != null
			&& controlCenter instanceof ControlCenterDownload) {
			int action = ((ControlCenterDownload) controlCenter)
				.hitTestButton(x, y);
			clientListener.onDownloadAction(action);
		}
		int dragDx = x - cachedWidth;
		int dragDy = Math.abs(y - pendingFlags);
		byte direction = (byte) ((dragDx > 0) ? 55 : 57);
		int dragDxAbs = Math.abs(dragDx);
		// A swipe needs a quarter of the screen width and at least 1.5 times the vertical travel,
		// e.g. on a 240 px screen 60 px across with at most 40 px down.
		if (dragDxAbs >= WebCanvas.screenWidth / 4
			&& dragDxAbs >= dragDy * 1.5
			&& this != canvas.currentWindow) {
			// Pages wider than their view keep horizontal drags for scrolling.
			if (getCurrentPage().contentWidth > getCurrentPage().viewWidth) return;

			boolean shouldSwitchPage = true;
			if (clientListener != null) {
				if (55 == direction
					&& cachedWidth <= WebCanvas.screenWidth / 2) {
					shouldSwitchPage = clientListener.onPageSwipe(-1);
				}
				else if (57 == direction
					&& cachedWidth >= WebCanvas.screenWidth / 2) {
					shouldSwitchPage = clientListener.onPageSwipe(1);
				}
			}
			if (55 != direction && 57 != direction
				|| true != shouldSwitchPage) return;
			selectIndex(direction);
			return;
		}
		// A release near the press point is a tap; any other release flings the page, unless it
		// ends a drag of a scroll bar thumb.
		if (Common.withinTapDistance(x, y, cachedWidth, pendingFlags)
			|| !draggingPage && !draggingBar) {
			if (!Common.withinTapDistance(x, y, cachedWidth, pendingFlags)) {
				Common.recordMotion(x, y, System.currentTimeMillis());
				Common.computeVelocity(1000);
				int velX = Common.velocityX;
				int velY = Common.velocityY;
				int dirX = (velX > 0) ? -1 : 1;
				int dirY = (velY > 0) ? -1 : 1;
				int absX = Math.abs(velX);
				int absY = Math.abs(velY);
				int capX = absX > 120 ? 120 : absX;
				int capY = absY > 150 ? 150 : absY;
				if (capX > 80) {
					capX = 60 + ((capX - 80) >> 2);
				}
				else if (capX > 40) {
					capX = 40 + ((capX - 40) >> 1);
				}
				if (capY > 100) {
					capY = 75 + ((capY - 100) >> 2);
				}
				else if (capY > 50) {
					capY = 50 + ((capY - 50) >> 1);
				}
				int scrollDx = (capX * capX) >> 1;
				int scrollDy = (capY * capY) >> 1;
				if (scrollDx != 0 || scrollDy != 0) {
					PageData page = getCurrentPage();
					processPage(page, dirX * scrollDx, dirY
						* scrollDy);
					pressUp();
				}
			}
			else {
				if (y < WebCanvas.leftWidth) {
					if (y < WebCanvas.tabSizes[1]
						&& y > WebCanvas.tabSizes[0]
						&& !canvas.getActiveWindow().hasParentWindow()) {
						dispatchKey(x, y);
					}
				}
				else if (y > WebCanvas.leftWidth && y < WebCanvas.leftWidth
					+ WebCanvas.itemWidth) {
					if (x <= WebCanvas.screenWidth) {
						handlePointer(x, y);
					}
				}
				else if (y > WebCanvas.viewSize[0]
					&& y < WebCanvas.viewSize[1]) {
					handleSideTap(x, y);
				}
				enabled = false;
			}
		}
	}
	public void drawTitleBar(GraphicsEngine engine) {
		PageData page = getCurrentPage();
		if (page == null || WebCanvas.leftWidth == 0) return;

		int leftX = Common.charWidth(canvas.currentIndex2, '\u987e') + 4;
		int barHeight = WebCanvas.tabPositions[1]
			- WebCanvas.tabPositions[0];
		int rightX = leftX;

		// The icon is decoded once and kept on the page.
		if (page.icon == null && page.iconData != null) {
			page.icon = Image.createImage(page.iconData, 0,
				page.iconData.length);
		}
		if (page.icon != null) {
			int iconW = page.icon.getWidth();
			int iconH = page.icon.getHeight();
			int areaH = WebCanvas.tabPositions[1]
					- WebCanvas.tabPositions[0];
			// Icons shorter than the bar are centred, e.g. a 12 px icon in a 20 px bar sits at y
			// 4.
			int iconY = (iconH >= areaH)
					? 0 : (areaH - iconH) >> 1;
			engine.pushClip();
			engine.graphics.setClip(leftX, -2, iconW + 1, barHeight);
			engine.graphics.drawImage(page.icon, leftX, iconY, 20);
			engine.popClip();
			leftX += (iconW + 1);
		}
		int titleWidth = WebCanvas.screenWidth - rightX - leftX;
		int titleH = WebCanvas.screenWidth - leftX;
		if (WebCanvas.showSoftKeyLabels && !WebCanvas.hasFeatureOne()) {
			String softkeyLabel = getSoftKeyLabel(1);
			if (softkeyLabel != null) {
				int menuWidth = Common.stringWidth(Common.fontFor(engine
					.getFont()), softkeyLabel) + 4;
				int menuH = 2;
				engine.saveState();
				engine.setPaletteColor(canvas.currentIndex2);
				engine.setColor(canvas.layout[7]);
				engine.drawAlignedString(softkeyLabel,
					WebCanvas.screenWidth - menuWidth
					+ 2, menuH, titleWidth,
					WebCanvas.tabPositions[1]
					- WebCanvas.tabPositions[0] - 4, 1,
					2, false);
				engine.restoreState();
				// Space taken by the soft key label comes off the title width and its clip.
				titleWidth -= menuWidth;
				titleH -= menuWidth;
			}
		}
		engine.pushClip();
		engine.graphics.setClip(leftX, -2, titleH, barHeight);
		String title = page.getTitle();
		// An empty title falls back to the default URL, then is cut to fit with "....".
		String display = Common.isEmpty(title) ? canvas.defaultUrl : title;
		engine.saveState();
		engine.setColor(canvas.layout[6]);
		engine.setFont(Common.fontFor(canvas.currentIndex2));

		display = Common.truncate(display, titleWidth,
				canvas.currentIndex2, "....");
		engine.drawAlignedString(display, leftX, 2, titleWidth,
			WebCanvas.tabPositions[1]
					- WebCanvas.tabPositions[0] - 4,
			1, 2, false);
		engine.restoreState();
		engine.popClip();
	}
	public final void setActiveIndex(PageData page, int pageIndex) {
		if (page == null || pageIndex > page.subPages.size() - 1) return;
		page.activeSubPage = (byte) pageIndex;
		byte prevActive = page.firstVisibleTab;
		if (prevActive < 0) return;
		// The visible-tab window only moves for tabbed pages with more than five sub pages and a
		// first visible tab already set.
		if (!page.isTabbed() || page.subPages.size() <= 5) return;
		int bufLen = canvas.buffer.length;
		int posNew = -1;
		int posCur = -1;
		for (int i = 0; i < bufLen; i++) {
			if (canvas.buffer[i] == pageIndex) {
				posNew = i;
			}
			else if (canvas.buffer[i] == prevActive) {
				posCur = i;
			}
			if (posCur != -1 && posNew != -1) {
				break;
			}
		}
		// Keeps five tabs visible in canvas.buffer order: a tab before the first visible one
		// becomes the first, and one more than four places past it becomes the fifth, e.g. first
		// at position 2 and new at 8 gives buffer[4].
		if (posNew < posCur) {
			page.firstVisibleTab = canvas.buffer[posNew];
		}
		else if (posNew - 4 > posCur) {
			page.firstVisibleTab = canvas.buffer[posNew - 4];
		}
	}
	public final void setElementsState(PageData page, int startIndex,
		int value) {
		try {
			int idx = startIndex;
			// Rewinds to the first element of the group, then writes the value into each checkable
			// element of that group, four bytes into its record.
			while (idx > 0) {
				if (Common.inSameGroup(page, idx, idx - 1))
					idx--;
				else
					break;
			}
			while (idx != -1
				&& Common.isCheckable(page.elementTypes[idx], page.elementSubtypes[idx])) {
				int dataStart = page.elementOffsets[idx] + 4;
				if (page.content != null) {
					Common.writeInt(page.content, dataStart, value);
				}
				if (Common.inSameGroup(page, idx, idx + 1)) {
					idx++;
				}
				else {
					break;
				}
			}
		}
		catch (Exception ex) {
		}
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public final byte findEnabledPageIndex(int offset) {
		return findNextPageIndex(offset, true);
	}
	public final UCCommand getDefaultCommand() {
		PageData activePage = getActivePage();
		// A page's own plugin command replaces the left key unless isActive2 holds.
		return (!activePage.hasOwnCommand() || isActive2()) ? leftCommand
			: activePage.plugin.command;
	}
	public final void onPointerMoved(int x, int y) {
		if (canvas.isPaused() && getClientListener() != null && active
			&& !getCurrentPage().isScaled()) {
			PageData current = getCurrentPage();
			current.touchX = (current.viewX + x);
			current.touchY = (current.viewY + y);
			this.dragStartX = x;
			this.dragStartY = y;
			// While a client drag is active, 30 px bands at the top and bottom edges scroll the
			// client by 25 per move; elsewhere that scroll stops.
			if (this.dragStartY >= WebCanvas.screenHeight - 30
				&& this.dragStartY <= WebCanvas.screenHeight) {
				getClientListener().scrollBy(25);
			}
			else if (this.dragStartY >= 0 && this.dragStartY <= 30) {
				getClientListener().scrollBy(-25);
			}
			else {
				getClientListener().stopAutoScroll();
			}
			pressUp();
			return;
		}
		// Once the pointer has moved over 20 px from the press point, enabled stays true for the
		// rest of the gesture.
		enabled = enabled || Math.abs(x - cachedWidth) > 20
			|| Math.abs(y - pendingFlags) > 20;
		PageData page = getCurrentPage();
		boolean paged = page.isScaled();
		int dragDx = Math.abs(x - cachedWidth);
		int dragDy = Math.abs(y - pendingFlags);
		// A horizontal swipe over a page that fits its width is left to the release handler
		if (!paged && dragDx >= WebCanvas.screenWidth / 4
			&& dragDx >= dragDy * 1.5
			&& page != null && page.contentWidth <= page.viewWidth) {
			return;
		}
		if (draggingPage) {
			int deltaY = y - this.dragStartY;
			if (deltaY == 0 || (!paged && page.contentHeight <= page.viewHeight)
				|| (paged && page.contentHeight <= page.unscale(page.viewHeight))) {
				return;
			}
			int deltaX = page.vScrollTrack - anchorX;
			int total = paged
				? page.unscale(page.viewHeight)
				: page.viewHeight;
			// Maps a scrollbar drag to a content scroll in proportion, e.g. content 1000, view 200
			// and a track of 160 px past the anchor turn a 10 px drag into 10*800/160 = 50 px.
			int pixels = deltaY * (page.contentHeight - total)
				/ deltaX;
			if (paged)
				scrollDelta(page, 0, page.rescale(pixels));
			else
				scrollVertical(page, pixels);
			autoScroll = true;
		}
		else if (draggingBar) {
			int deltaX = x - this.dragStartX;
			if (deltaX == 0 || page.contentWidth <= page.viewWidth) {
				return;
			}
			int total = page.hScrollTrack - anchorY;
			int pixels = deltaX * (page.contentWidth - page.viewWidth)
				/ total;
			scrollHorizontal(page, pixels);
			autoScroll = true;
		}
		else if (active) {
			// The delta is taken from the previous move point, so dragging upward gives a positive
			// scroll.
			int deltaY = this.dragStartY - y;
			int deltaX = this.dragStartX - x;
			if (paged) {
				scrollDelta(page, 0, page.unscale(deltaY));
			}
			else {
				int dragDxSigned = x - cachedWidth;
				int dragDyAbs = Math.abs(y - pendingFlags);
				byte direction = (byte) ((dragDxSigned > 0)
					? 55
					: 57);
				int dragDxAbs = Math.abs(dragDxSigned);
				if (dragState != 1) {
					Common.recordMotion(x, y, System.currentTimeMillis());
					processPage(page, deltaX, deltaY);
				}
			}
		}
		pressUp();
		this.dragStartX = x;
		this.dragStartY = y;
	}
	public void drawMenu(GraphicsEngine engine) {
		UCMenu mainMenu = getActiveMenu();
		// Only menus with display style 1 are drawn here, clipped to both the top band and the
		// content band.
		if (mainMenu == null || mainMenu.displayStyle != 1) return;
		engine.graphics.setClip(WebCanvas.offsetX, 0, WebCanvas.screenWidth,
			WebCanvas.itemWidth + WebCanvas.leftWidth);
		engine.saveState();
		engine.setFont(Common.fontFor(canvas.currentIndex2));
		mainMenu.paint(engine);
		engine.restoreState();
	}

	public static final int TRANSLUCENT_WHITE = 0xA1FFFFFF;

	private static long lastTime = 0L;
	public boolean modified = false;

	public final void updateStatus(PageData page) {
		this.canvas.setStatus((byte) 1);
	}

	public final void openPage(PageData page, int mode) {
		// While the listener is not ready, the page is neither marked nor made current.
		if (clientListener != null && !clientListener.isReady()) {
			return;
		}

		// Sets all ten low bits of the mask.
		page.dirtyMask = 1023;
		this.currentPage = page;
		this.displayMode = 1;

		// Despite its name, this value is the panel height passed as the last setBounds argument.
		int pageWidth = WebCanvas.maxPanelHeight;

		// Fit the panel height between a quarter of the screen and the maximum
		if (page.contentHeight < WebCanvas.maxPanelHeight) {
			pageWidth = page.contentHeight;
			// The quarter-screen floor can exceed maxPanelHeight, so the cap is applied again.
			// With screenHeight 320 and maxPanelHeight 60, a 50-high page first gets 80, then 60.
			if (page.contentHeight < (WebCanvas.screenHeight >> 2)) {
				pageWidth = WebCanvas.screenHeight >> 2;
			}
			if (pageWidth > WebCanvas.maxPanelHeight) {
				pageWidth = WebCanvas.maxPanelHeight;
			}
		}

		// The y argument works out to panelLeft + (panelY - panelLeft), which is panelY.
		int pageHeight = WebCanvas.panelY - WebCanvas.panelLeft;
		page.setBounds(WebCanvas.clipX,
		       WebCanvas.panelLeft + pageHeight,
		       WebCanvas.clipWidth,
		       pageWidth);

		// Any other mode leaves the previous alternate commands unchanged.
		switch (mode) {
			case 0:
				this.altLeftCommand = this.canvas.commandBack;
				this.altRightCommand = this.canvas.cmdReload;
				break;
			case 1:
				this.altLeftCommand = null;
				this.altRightCommand = this.canvas.cmdReload;
				break;
			case 2:
				this.altLeftCommand = this.canvas.commandBack;
				this.altRightCommand = this.canvas.commandNext;
				break;
			case 3:
				this.altLeftCommand = this.canvas.cmdStop2;
				this.altRightCommand = null;
				break;
			default:
				break;
		}
	}

	public final void handleKey(PageData page, int index, int subtype) {
		if (getClientListener() != null) {
			// Subtypes 6 and 61 report 0, and every other subtype, including 62, reports 1.
			// Without a listener, an error page is shown instead.
			if (6 != subtype && 61 != subtype) {
				getClientListener().onFormAction(1);
			} else {
				getClientListener().onFormAction(0);
			}
			return;
		}
		this.canvas.showErrorPage();
	}

	public final UCCommand getSoftKeyCommand() {
		PageData page = getActivePage();
		// The window's own right command is used when the page has no soft keys or isActive2
		// holds. getActivePage must not return null here.
		return (!page.hasSoftKeys() || isActive2()) ? this.rightCommand : page.commandBar.rightCommand;
	}

	public final void selectIndex(int index) {
		this.dispatchKeyEvent(index, 0);
	}

	public final void dispatchKey(int code, int isEND) {
		canvas.processKey(code, isEND);
	}

	public void paintMenu(GraphicsEngine g) {
		if (this.subMenu == null || this.subMenu.state == 0) {
			return;
		}
		UCMenu popup = this.subMenu;
		// Only state 1 paints. The clip is widened to cover the header as well as the content
		// area.
		if (popup.state == 1) {
			g.graphics.setClip(WebCanvas.contentX, 0, WebCanvas.contentWidth, WebCanvas.contentHeight + WebCanvas.headerHeight);
			g.saveState();
			g.setFont(Common.getFont(this.canvas.currentIndex2));
			popup.paint(g);
			g.restoreState();
		}
	}
	
	public final void sendRefresh(PageData page) {
		PageData target = page != null ? page : this.getActivePage();
		if (target.refreshUrls == null || target.refreshUrls.size() == 0) {
			return;
		}
		// Only the first refresh entry is used, and one ending in ext:refresh is not reopened.
		String target_s = (String)target.refreshUrls.elementAt(0);
		boolean br = target_s != null && target_s.endsWith("ext:refresh");
		if (!br) {
			this.canvas.openUrl(this, "t:slp:" + target_s, null, 0, target);
		}
	}

	public final void handleAction(PageData page, int kind) {
		short focusedIdx = page.focusIndex;

		// Kind 53 enters overview only when the page allows it, while every kind lands here once
		// overview mode is on.
		if ((page.canEnterOverview() && kind == 53) || page.isOverviewMode()) {
			if (page.isOverviewMode() && page.scrollY < page.anchorY) {
				page.scrollTargetY = page.anchorY + page.overviewToPage(page.viewHeight >>> 4);
			} else if (page.isOverviewMode() && page.scrollY + page.viewHeight > page.anchorY + page.pageToOverview(page.viewHeight)) {
				int kDownHintB2 = page.viewHeight >>> 4;
				int panelH = page.viewHeight;
				int panelH2 = page.overviewMargin(page.viewHeight);
				page.scrollTargetY = page.clampScroll(panelH - kDownHintB2 - panelH2);
			} else {
				page.exitOverviewMode();
				if (getClientListener() != null) {
					getClientListener().notifyState(0);
				}
				this.reloadCurrent();
			}
			// This runs after all three overview branches.
			this.pressUp();
		}
		else if (this.fitLine(page, -1, -1)) {
			byte type = page.elementType[focusedIdx];
			byte subType = page.elementSubtype[focusedIdx];
			switch (type) {

				case -124: {
					this.canvas.handleFocusedElement(page);
					break;
				}

				case 4: {
					this.openLink(page, subType);
					break;
				}
			
				case 12: {
					switch (subType) {
						case 2: switch_radicon(page);
										break;
						case 3: on_radioicon_select(page);
										break;
										
						case 4:
						case 5:
						case 8:
						case 9:
							pressButton(page);
							break;
			
						case 6:
						case 61:
						case 62:
							this.handleKey(page, focusedIdx, subType);
							break;
			
						case 0:
						case 1:
						case 18:
							this.openTextInput(page);
							break;
			
						case 14:
							activateElement(page);
							break;
			
						case 31:
							toggleCheckbox(page);
							break;
			
						case 30:
							this.canvas.openMenu((byte) 99, (byte) -128, this.getCurrentPage());
							break;
						case -121: {
							this.refresh(page);
							break;
						}
						case -120: {
							this.handleElementLink(page);
							break;
						}
						default:
							break;
					}
					break;
				}

				case 13: {
					applyEdits(page);
					break;
				}
			
				case 44: {
					canvas.recordStartTime();
					toggleItemState(page);
					break;
				}
			
				case 45: {
					activatePlugin(page);
					break;
				}

				default:
					break;
			}
		}
	}

	// Moves the focus to the next focusable element in the given direction (1 = down, -1 = up).
	// With alignMode 1 the element closest to the current column is preferred.
	public final void moveFocus(PageData page, int direction, int alignMode) {
		if (page.elementCount > 0 || page.isSubPage() || this.canvas.windows.size() >= 1) {
			int index = page.focusIndex;
			int visited = 0;
			short viewHeight = page.viewHeight;
			boolean multiWindow = this.canvas.windows.size() > 1;
			int fontHeight = Common.getFontHeight(Common.getFont(page.fontSize) != null ? page.fontSize : this.canvas.currentIndex2);
			PageData parent;
			boolean inFrame;
			if (page.isSubPage()) {
				parent = getPendingPage();
				inFrame = parent.isFrameset() && parent.isFrameActive();
			} else {
				parent = null;
				inFrame = false;
			}
			// Moving up from the top leaves the page for the previous window
			boolean leavePage = !page.canWrapFocus()
					&& (page.scrollY == 0 || (parent != null && parent.frameFocus == 1))
					&& multiWindow && direction == -1;
			// Any exception abandons the move silently, leaving whatever focus was already set.
			try {
				Common.sleep(5L);
				if (inFrame) {
					// Moving down from no focus only sets frameFocus to 1 and picks no element.
					if (parent.frameFocus == 0 && index == -1 && direction == 1) {
						parent.frameFocus = 1;
						return;
					}
					if (!multiWindow && parent.frameFocus == 1 && index == -1 && direction == -1) {
						return;
					}
				}
				// With no focus, the start is the first element (moving down) or the last element
				// (moving up) whose type is not 11 or 14. Setting visited to 1 lets that element
				// itself qualify.
				if (index < 0 && !leavePage && (!inFrame || parent.frameFocus != 1 || direction != -1)) {
					visited = 1;
					if (direction == 1) {
						for (int k = 0; k < page.elementCount; k++) {
							if (page.elementType[k] != 11 && page.elementType[k] != 14) {
								index = k;
								break;
							}
						}
					} else {
						for (int k = page.elementCount - 1; k >= 0; k--) {
							if (page.elementType[k] != 11 && page.elementType[k] != 14) {
								index = k;
								break;
							}
						}
					}
				}
				boolean wrapped = false;
				boolean retry = false;
				do {
					int found;
					search: {
						if (page.elementCount != 0 && index != -1) {
							// A negative elementTop marks an element whose elementHeight, taken as
							// absolute, is its bottom edge, with one font line added. For example,
							// top -100, height -130 and fontHeight 12 give a top of 100 and a
							// bottom of 142.
							int top = Math.abs(page.elementTop[index]);
							int bottom = page.elementTop[index] >= 0
									? page.elementTop[index] + page.elementHeight[index]
									: Math.abs(page.elementHeight[index]) + fontHeight;
							// -1 means the element lies wholly above the view, 1 wholly below, and
							// 0 means it overlaps the view.
							int side;
							if (bottom < page.scrollY) {
								side = -1;
							} else if (top > page.scrollY + viewHeight) {
								side = 1;
							} else {
								side = 0;
							}
							// The current element is off screen: jump to the first visible candidate
							if (side != 0 && !retry) {
								visited = 1;
								if (direction == 1) {
									for (int k = 0; k <= page.elementCount - 1; k++) {
										if (fitLine(page, k, -1) && page.elementType[k] != 11 && page.elementType[k] != 14
												&& page.elementHeight[k] != 0 && page.elementWidth[k] != 0
												&& (side != -1 || k > index)) {
											index = k;
											break;
										}
									}
								} else {
									for (int k = page.elementCount - 1; k >= 0; k--) {
										if (fitLine(page, k, -1) && page.elementType[k] != 11 && page.elementType[k] != 14
												&& page.elementHeight[k] != 0 && page.elementWidth[k] != 0
												&& (side != 1 || k < index)) {
											index = k;
											break;
										}
									}
								}
								// This backs up to the first member of the element's group. Focus
								// is set and the method returns only when that changes the focus.
								while (Common.isSameGroup(page, index, index - direction)) {
									index -= direction;
									visited = 0;
								}
								if (visited == 0 && index != page.focusIndex) {
									page.focusIndex = (short) index;
									return;
								}
							}
							int refY;
							int refX;
							// The reference point is the bottom edge of the focused element when
							// moving down and its top edge when moving up. Negative tops use the
							// same absolute encoding as above.
							if (page.elementCount != 0 && alignMode == 1 && page.focusIndex >= 0) {
								refY = page.elementTop[page.focusIndex];
								if (refY > 0) {
									if (direction == 1) {
										refY += page.elementHeight[page.focusIndex];
									}
									refX = page.elementLeft[page.focusIndex];
								} else {
									refY = direction == 1 ? Math.abs(page.elementHeight[page.focusIndex]) : Math.abs(refY);
									refX = Math.abs(page.elementLeft[page.focusIndex]);
								}
							} else {
								refY = 0;
								refX = 0;
							}
							found = -1;
							int bestY = -1;
							int bestDistance = -1;
							while (index >= 0 && index <= page.elementCount - 1) {
								if (page.elementCount != 0) {
									byte type = page.elementType[index];
									byte subType = page.elementSubtype[index];
									short left = page.elementLeft[index];
									int elementTop = page.elementTop[index];
									short width = page.elementWidth[index];
									int height = page.elementHeight[index];
									// The element the scan starts on has visited 0 and is never a
									// candidate, so the current focus is skipped; visited must
									// reach 1 first.
									int nextVisited = visited + 1;
									if (visited >= 1 && Common.isFocusable(type, subType) && width != 0 && height != 0) {
										if (alignMode == 0 || retry) {
											visited = nextVisited;
											found = index;
											break search;
										}
										int x = Math.abs(left);
										int y;
										if (direction == 1) {
											y = Math.abs(elementTop);
											// Column alignment keeps only the first row past refY.
											// It stops when the row changes after a candidate was
											// found, accepts at once within 5 pixels of refX, and
											// stops as soon as the horizontal distance no longer
											// shrinks.
											if (y >= refY) {
												if (y != bestY && bestY != -1) {
													visited = nextVisited;
													break search;
												}
												int distance = Math.abs(x - refX);
												if (distance < 5) {
													visited = nextVisited;
													found = index;
													break search;
												}
												if (distance >= bestDistance && bestDistance != -1) {
													visited = nextVisited;
													break search;
												}
												bestDistance = distance;
												found = index;
												bestY = y;
											}
										} else {
											if (elementTop > 0) {
												y = elementTop + height;
											} else {
												y = Math.abs(height);
											}
											if (y < refY) {
												if (y != bestY && bestY != -1) {
													visited = nextVisited;
													break search;
												}
												int distance = Math.abs(x - refX);
												if (distance < 5) {
													visited = nextVisited;
													found = index;
													break search;
												}
												if (distance >= bestDistance && bestDistance != -1) {
													visited = nextVisited;
													break search;
												}
												bestDistance = distance;
												found = index;
												bestY = y;
											}
										}
									}
									// Skip the rest of the element's group
									int previous;
									do {
										previous = index;
										index = previous + direction;
									} while (Common.isSameGroup(page, previous, index));
									visited = nextVisited;
								}
							}
							// In alignMode 1, the best candidate is kept only when the scan
							// stopped elsewhere. If nothing was found, found takes the
							// out-of-range index, which sends control to the boundary handling.
							if (found == -1 || index == found || alignMode != 1) {
								found = index;
							}
						} else {
							found = index;
						}
					}
					if (found >= 0 && found <= page.elementCount - 1) {
						if (inFrame) {
							parent.frameFocus = 0;
						}
						index = found;
						retry = false;
					} else {
						if (inFrame) {
							// Moving up inside a frame first scrolls the page to the top. The next
							// press clears the focus and sets frameFocus to 1.
							if (direction == -1) {
								if (page.focusIndex != -1) {
									if (page.scrollY != 0) {
										page.scrollTargetY = 0;
										page.scrollY = 0;
										return;
									}
									parent.frameFocus = 1;
									page.focusIndex = -1;
									page.lastFocusIndex = -1;
									return;
								}
								if (multiWindow && page.focusIndex == -1) {
									parent.frameFocus = 0;
								} else if (!multiWindow && page.focusIndex == -1) {
									parent.frameFocus = 1;
								}
							} else if (parent.frameFocus == 1 && page.elementCount > 0) {
								parent.frameFocus = 0;
							}
						}
						// Focus is cleared before event 8 is sent, so returning to this page
						// starts with no focus.
						if (leavePage && page != this.currentPage) {
							page.lastFocusIndex = -1;
							page.focusIndex = -1;
							this.canvas.sendEvent((byte) 8, false);
							return;
						}
						// A page that cannot wrap scrolls by a quarter of the view instead, for
						// example 80 pixels for a 320-pixel view.
						if (!page.canWrapFocus()) {
							this.scrollVertical(page, (viewHeight >> 2) * direction);
							return;
						}
						this.scrollToPageEnd(page);
						// Reaching here means the search ran off an end, so found is -1 or
						// elementCount; adding elementCount and taking the remainder wraps to the
						// far end. With 10 elements, -1 becomes 9 and 10 becomes 0. The retry pass
						// then takes the first focusable element from there.
						index = (found + page.elementCount) % page.elementCount;
						page.focusIndex = (short) index;
						retry = true;
						wrapped = true;
					}
				} while (retry);
				if (wrapped) {
					if (Common.isFocusable(page.elementType[index], page.elementSubtype[index])) {
						page.focusIndex = (short) index;
					}
				} else {
					int top = Math.abs(page.elementTop[index]);
					int bottom = page.elementTop[index] + page.elementHeight[index];
					if (bottom < 0) {
						bottom = Math.abs(page.elementHeight[index]) + fontHeight;
					}
					boolean scrolled = false;
					if (direction == 1 && top < page.scrollY && bottom < page.scrollY) {
						this.scrollToPosition(page, top);
						scrolled = true;
					}
					if (direction == -1 && top > page.scrollY + viewHeight && bottom > page.scrollY + viewHeight) {
						this.scrollToPosition(page, top);
						scrolled = true;
					}
					if (!scrolled) {
						// If neither edge of the target is inside the view, the page scrolls and
						// focus stays put.
						if ((top < page.scrollY || top >= page.scrollY + viewHeight)
								&& (bottom < page.scrollY || bottom >= page.scrollY + viewHeight)) {
							this.scrollVertical(page, (viewHeight >> 2) * direction);
							return;
						}
						// If less than one font line of the target shows in the direction of
						// travel, the page scrolls first.
						if (Math.max(bottom - fontHeight, top) < page.scrollY && direction == -1
								|| Math.min(bottom, top + fontHeight) > page.scrollY + viewHeight && direction == 1) {
							this.scrollVertical(page, (viewHeight >> 2) * direction);
							return;
						}
					}
					if (Common.isFocusable(page.elementType[index], page.elementSubtype[index])) {
						page.focusIndex = (short) index;
					}
				}
			} catch (Exception e) {
				// ignored
			}
		}
	}

	public final WebWindow getRootWindow() {
		WebWindow window;
		// Returns the deepest window down the childWindow chain, or null when there is no child.
		if (childWindow != null) {
			window = childWindow.getRootWindow();
			if (window == null) {
				window = childWindow;
			}
		} else {
			window = null;
		}
		return window;
	}

	public final void pressAt(int value) {
		this.dispatchKeyRelease(value, 0);
	}

	public final void handlePointerDown(int x, int y) {
		PageData current = this.getCurrentPage();
		PageData scroll = this.getPendingPage();
		boolean shifted = Common.hasFlag(scroll.layoutFlags, 1);

		if (current == null) {
			return;
		}

		// vertical scroll bar
		if (y > current.viewTop) {
			short right = current.viewRight;
			// The hit zone is scrollBarWidth plus 8 pixels wide, ending at the right edge of the
			// view.
			if (x > right - WebCanvas.scrollBarWidth - 8 && x < current.viewRight) {
				if (this.clientListener != null) {
					this.clientListener.refresh();
				}
				this.handleDrag(x, shifted ? y - WebCanvas.toolbarHeight : y, (byte) 0);
				return;
			}
		}
		// horizontal scroll bar
		if (current.hasHorizontalScroll() && current.viewWidth < current.contentWidth && x > current.viewLeft) {
			int bottom = current.viewTop + current.frameHeight;
			if (y > bottom - WebCanvas.scrollBarWidth - 8 && y < current.viewTop + current.frameHeight) {
				this.handleDrag(x, y, (byte) 1);
				return;
			}
		}
		// In the shifted layout, presses in the header and toolbar band are ignored.
		if (shifted && y < WebCanvas.headerHeight + WebCanvas.toolbarHeight) {
			return;
		}
		this.active = true;
		if (current.isOverviewMode()) {
			return;
		}
		Common.resetPointer();
		Common.recordPointer(x, y, System.currentTimeMillis());
		int scrollX = current.scrollX;
		int scrollY = current.scrollY;
		// Converts screen coordinates to page coordinates, so scrollY 200, y 150 and viewTop 30
		// give 320.
		int pageX = scrollX + x - current.viewLeft;
		int pageY = scrollY + y - current.viewTop;
		if (shifted) {
			pageX -= scroll.viewLeft;
			pageY -= scroll.viewTop;
		}
		int[] hits = this.findElementsAt(current, pageX, pageY);
		if (hits != null) {
			// Hits are walked from the end backwards. The first focusable one takes focus, and
			// each non-focusable hit met before it clears focus.
			int hitIndex = hits.length - 1;

			while (hitIndex >= 0) {
				int element = hits[hitIndex];
				if (element != -1) {
					if (Common.isFocusable(current.elementType[element], current.elementSubtype[element])) {
						if (current.focusIndex != element) {
							current.focusIndex = (short) element;
						}
						break;
					} else {
						current.focusIndex = -1;
					}
				}
				--hitIndex;
			}
			// A paused canvas gives no focus to a window that is not current.
			if (this.canvas.isPaused() && this != this.canvas.currentWindow) {
				current.focusIndex = -1;
			}
			this.pressUp();
		} else if (hits == null) {
			current.focusIndex = -1;
		}
		if (this.clientListener == null) {
			return;
		}

		this.clientListener.onPointerPressed();
		if (this.canvas.currentWindow == this && this.controlCenter != null && this.controlCenter instanceof ControlCenterDownload) {
			((ControlCenterDownload) this.controlCenter).handlePointer(x, y);
		}
		this.clientListener.refresh();
	}

	public void paintFocus(GraphicsEngine g) {
		PageData pd = this.getCurrentPage();
		if (pd.isOverviewMode()) {
			return;
		}
		short focusIdx = pd.focusIndex;
		if (focusIdx == -1) {
			return;
		}
		byte type = pd.elementType[focusIdx];
		byte subType = pd.elementSubtype[focusIdx];
		if (!Common.hasHighlight(type, subType)) {
			return;
		}
		int[] coords = new int[4];
		this.computeBounds(pd, focusIdx, coords);
		// Both rectangles are x, y, width, height in page coordinates. A focused element outside
		// the view draws nothing.
		if (!Common.rectsIntersect(coords[0], coords[1], coords[2], coords[3], pd.scrollX, pd.scrollY, pd.viewWidth, pd.viewHeight)) {
			return;
		}
		g.saveState();
		if (this.canvas.mode == 3) {
			int color = this.canvas.layout[18];
		} else {
			int color = pd.colors[pd.colorIndex[focusIdx]];
		}
		this.drawFrame(g, coords[0], coords[1], coords[2], coords[3], type, subType, 0);
		g.restoreState();
	}

	public final void showMenuFor(PageData pd) {
		this.showMenu(pd, (UCMenu) null);
	}

	public void scrollEdges(PageData pd, int x, int y) {
		this.scrollPage(pd, x, y, true);
	}

	public final byte[] getDataBytes(PageData pd, int i) {
		return (byte[]) readElementData(pd, i, 1);
	}
    short zIndex = 0;

    public byte moveFocus2(PageData pageData, int type, int dispatch_mode)
    {
        int result;
        if (!pageData.hasContent())
        {
            result = 0;
        }
        else
        {
            PageData pd = getPendingPage();
            int orgX = pageData.cursorX;
            int orgY = pageData.cursorY;
            // True when the cursor lies inside the visible rectangle.
            boolean byOverflow = Common.pointInRect(pageData.cursorX, pageData.cursorY, pageData.scrollX, pageData.scrollY,
                                          pageData.viewWidth, pageData.viewHeight);
            if (!byOverflow)
            {
                // The cursor is outside the view: put it in the middle of the view
                pageData.cursorX = pageData.scrollX + (pageData.viewWidth >>> 1);
                pageData.cursorY = pageData.scrollY + (pageData.viewHeight >>> 1);
            }
            // On the top row, moving up returns 0 in dispatch mode 1. Otherwise up returns 2 only
            // when the top is focusable, focusType is 104 and at least two windows exist.
            if (pageData.cursorY == 0)
            {
                if (dispatch_mode == 1 && type == 1)
                    return 0;
                boolean overflow = pd.isTopFocusable();
                if (type == 1)
                {
                    if (overflow)
                    {
                        if (pageData.focusType == 104)
                            return canvas.windows.size() < 2 ? (byte) 0 : (byte) 2;
                        if (pd.edgeState == 0)
                            pd.edgeState = 0;
                    }
                    return 0;
                }
                if (type == 6 && pd.isTopFocusable())
                {
                    // Moving down from the top row with focusType 104 first sets edgeState to 1
                    // and returns 1 without moving. The next such press finds edgeState 1, resets
                    // it and continues below.
                    if (pd.edgeState == 0 && pageData.focusType == 104)
                    {
                        pd.edgeState = 1;
                        return 1;
                    }
                    pd.edgeState = 0;
                }
            }
            // Every other move clears the edge state.
            pd.edgeState = 0;
            // With focusType 104 no element is searched: focusState becomes 100 and 1 is returned.
            if (pageData.focusType == 104)
            {
                pageData.focusState = 100;
                result = 1;
            }
            else
            {
                // Any exception in the search is swallowed. The result below is still computed
                // from the cursor as it stands.
                try
                {
                    // Steps are a sixteenth of the view and margins an eighth. viewWidth 240 gives
                    // scrollStep 15, sxq 30, sxs 30.
                    int scrollStep = pageData.viewWidth >>> 4;
                    int verticalScrollStep = pageData.viewHeight >>> 4;
                    int sxq = pageData.viewWidth >>> 3;
                    int sxu = pageData.viewHeight >>> 3;
                    int sxs = scrollStep << 1;
                    int u = verticalScrollStep << 1;
                    // focusType is cleared before searching, so the 104 shortcut applies only
                    // after it is set to 104 again.
                    pageData.focusType = -1;
                    boolean found;
                    if (dispatch_mode != 1)
                    {
                        // Area in which elements are searched: x, y, width, height
                        int ax[] = new int[4];
                        Vector vector = new Vector(10);
                        // Moving up searches a strip ending at the cursor, moving down one
                        // starting there; types 2 and 5 do the same horizontally. With viewHeight
                        // 320, u is 40, so up searches 2 x 40 px above the cursor. Other types or
                        // dispatch modes leave the area all zero.
                        if (dispatch_mode == 0)
                        {
                            switch (type)
                            {
                                case 1: // '\001'
                                case 6: // '\006'
                                    ax[0] = pageData.cursorX;
                                    ax[1] = pageData.cursorY - (type != 1 ? 0 : u);
                                    ax[2] = 2;
                                    ax[3] = u;
                                    break;

                                case 2: // '\002'
                                case 5: // '\005'
                                    ax[0] = pageData.cursorX - (type != 2 ? 0 : sxs);
                                    ax[1] = pageData.cursorY;
                                    ax[2] = sxs;
                                    ax[3] = 2;
                                    break;

                                default:
                                    break;
                            }
                        }
                        else
                        if (dispatch_mode == 2)
                        {
                            ax[0] = pageData.cursorX;
                            ax[1] = pageData.cursorY;
                            ax[2] = 1;
                            ax[3] = 1;
                        }
                        // Collect the elements in the area as {index, x, y, width, height}
                        for (int k = 0; k < pageData.elementCount; k++)
                        {
                            short ex = pageData.elementX[k];
                            int ey = pageData.elementY[k];
                            short ew = pageData.elementWidth[k];
                            int eh = pageData.elementHeight[k];
                            if (ew != 0 && eh != 0)
                            {
                                if (ex < 0 && Common.isWrappedText(pageData.elementTypes[k], pageData.elementSubTypes[k]))
                                {
                                    // Wrapped text: its first line, middle part and last line are tested apart
                                    int n = pageData.elementOffsets[k] + 4 + 8;
                                    int fontId = Common.readInt(pageData.content, n);
                                    int lineHeight = Common.getFontHeight(fontId);
                                    int left = Math.abs(ex);
                                    if (pageData.elementLinks[k] < 0)
                                        left += pageData.elementLinks[k] * -1 - 1;
                                    int top = Math.abs(ey);
                                    int right = Math.abs(ew);
                                    int bottom = Math.abs(eh);
                                    int firstWidth = pageData.contentWidth - left - pageData.marginX;
                                    if (Common.intersects(ax[0], ax[1], ax[2], ax[3], left, top, firstWidth, lineHeight))
                                        vector.addElement(new int[] {
                                                              k, left, top, firstWidth, lineHeight
                                                          });
                                    // The middle block is tested only when the element spans more
                                    // than two line heights. The first and last lines are always
                                    // tested.
                                    if (bottom - top > lineHeight << 1)
                                    {
                                        byte midX = pageData.marginX;
                                        int midY = top + lineHeight + pageData.lineGap;
                                        int midWidth = pageData.contentWidth - (pageData.marginX << 1);
                                        int midHeight = bottom - (top + lineHeight);
                                        if (Common.intersects(ax[0], ax[1], ax[2], ax[3], midX, midY, midWidth, midHeight))
                                            vector.addElement(new int[] {
                                                                  k, midX, midY, midWidth, midHeight
                                                              });
                                    }
                                    byte lastX = pageData.marginX;
                                    int lastWidth = right - pageData.marginX;
                                    if (Common.intersects(ax[0], ax[1], ax[2], ax[3], lastX, bottom, lastWidth, lineHeight))
                                        vector.addElement(new int[] {
                                                              k, lastX, bottom, lastWidth, lineHeight
                                                          });
                                }
                                else
                                if (Common.intersects(ax[0], ax[1], ax[2], ax[3], ex, ey, ew, eh))
                                {
                                    // For a type 14 element whose first content byte has bit 1
                                    // set, the scan jumps to index elementLinks[k]. k is set one
                                    // lower because the loop adds one. A link of -1 ends the scan.
                                    if (pageData.elementTypes[k] == 14 && (pageData.content[pageData.elementOffsets[k]] & 1) != 0)
                                    {
                                        if (pageData.elementLinks[k] == -1)
                                            break;
                                        k = pageData.elementLinks[k] - 1;
                                    }
                                    else
                                    if (Common.isFocusable(pageData.elementTypes[k], pageData.elementSubTypes[k]))
                                        vector.addElement(new int[] {
                                                              k, ex, ey, ew, eh
                                                          });
                                }
                                else
                                if (pageData.elementTypes[k] == 14)
                                {
                                    // A type 14 element outside the search area also jumps to its
                                    // link. A link of zero or less ends the scan, so later
                                    // elements are never tested.
                                    if (pageData.elementLinks[k] <= 0)
                                        break;
                                    k = pageData.elementLinks[k] - 1;
                                }
                            }
                        }
                        int count = vector.size();
                        int best;
                        boolean once;
                        // In dispatch mode 2 the last collected entry under the cursor takes
                        // focus, or focus is cleared if none. The cursor-step fallback below is
                        // skipped.
                        if (dispatch_mode == 2)
                        {
                            if (count > 0)
                            {
                                pageData.focusIndex = (short) ((int[]) vector.elementAt(count - 1))[0];
                                pageData.focusState = 101;
                            }
                            else
                            {
                                pageData.focusIndex = -1;
                                pageData.focusState = 100;
                            }
                            best = -1;
                            once = true;
                        }
                        else
                        if (dispatch_mode == 0)
                        {
                            best = -1;
                            int minDistance = Integer.MAX_VALUE;
                            once = false;
                            // Entries are scanned from the last collected back to the first.
                            // Because the comparison is strict, the later entry wins on equal
                            // distances.
                            for (int index = count - 1; index >= 0; index--)
                            {
                                int rect[] = (int[]) vector.elementAt(index);
                                if (Common.pointInRect(orgX, orgY, rect[1], rect[2], rect[3], rect[4]))
                                {
                                    // An element under the starting cursor that is not yet focused
                                    // takes focus at once and ends the scan.
                                    if (rect[0] != pageData.focusIndex)
                                    {
                                        pageData.focusIndex = (short) rect[0];
                                        pageData.focusState = 101;
                                        best = index;
                                        break;
                                    }
                                    // Already focused: move the cursor inside the element
                                    once = false;
                                    // The cursor moves one step inside the focused element only if
                                    // it stays within it. Otherwise once stays false and the scan
                                    // goes on to other elements.
                                    switch (type)
                                    {
                                        case 1: // '\001'
                                            if (pageData.cursorY - verticalScrollStep >= rect[2])
                                            {
                                                pageData.cursorY -= verticalScrollStep;
                                                once = true;
                                            }
                                            break;

                                        case 2: // '\002'
                                            if (pageData.cursorX - scrollStep >= rect[1])
                                            {
                                                pageData.cursorX -= scrollStep;
                                                once = true;
                                            }
                                            break;

                                        case 5: // '\005'
                                            if (pageData.cursorX + scrollStep <= rect[1] + rect[3])
                                            {
                                                pageData.cursorX += scrollStep;
                                                once = true;
                                            }
                                            break;

                                        case 6: // '\006'
                                            if (pageData.cursorY + verticalScrollStep <= rect[2] + rect[4])
                                            {
                                                pageData.cursorY += verticalScrollStep;
                                                once = true;
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                    if (once)
                                    {
                                        pageData.focusState = 101;
                                        break;
                                    }
                                }
                                else
                                {
                                    // Keep the nearest element in the direction of the move
                                    int distance;
                                    switch (type)
                                    {
                                        case 1: // '\001'
                                            distance = pageData.anchorY - rect[2];
                                            break;

                                        case 2: // '\002'
                                            distance = pageData.anchorX - (rect[1] + rect[3]);
                                            break;

                                        case 5: // '\005'
                                            distance = pageData.anchorX - rect[1];
                                            break;

                                        case 6: // '\006'
                                            distance = rect[2] - pageData.anchorY;
                                            break;

                                        default:
                                            distance = Integer.MAX_VALUE;
                                            break;
                                    }
                                    // Distance is measured from anchorX/anchorY. It may be
                                    // negative, and a smaller value still wins.
                                    if (distance < minDistance)
                                    {
                                        minDistance = distance;
                                        best = index;
                                    }
                                }
                            }
                        }
                        else
                        {
                            best = -1;
                            once = false;
                        }
                        // The best entry is applied only when the cursor did not move inside the
                        // focused element.
                        if (!once && best != -1 && best < vector.size())
                        {
                            int target[] = (int[]) vector.elementAt(best);
                            pageData.focusIndex = (short) target[0];
                            pageData.focusState = 101;
                            switch (type)
                            {
                                case 1: // '\001'
                                    // Put the cursor at the far edge of the search strip if that
                                    // point lies in the target. Otherwise place it 2 px inside the
                                    // target's top and pull X 2 px inside its sides.
                                    if (Common.pointInRect(pageData.cursorX, ax[1], target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorY = ax[1];
                                        break;
                                    }
                                    pageData.cursorY = target[2] + 2;
                                    if (target[1] > pageData.cursorX)
                                        pageData.cursorX = target[1] + 2;
                                    if (target[1] + target[3] < pageData.cursorX)
                                        pageData.cursorX = (target[1] + target[3]) - 2;
                                    break;

                                case 2: // '\002'
                                    if (Common.pointInRect(ax[0], pageData.cursorY, target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorX = ax[0];
                                        break;
                                    }
                                    pageData.cursorX = target[1] + 2;
                                    if (target[2] > pageData.cursorY)
                                        pageData.cursorY = target[2];
                                    if (target[2] + target[4] < pageData.cursorY)
                                        pageData.cursorY = target[2] + target[4];
                                    break;

                                case 5: // '\005'
                                    if (Common.pointInRect(ax[0] + ax[2], pageData.cursorY, target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorX = ax[0] + ax[2];
                                        break;
                                    }
                                    pageData.cursorX = (target[1] + target[3]) - 2;
                                    if (target[2] > pageData.cursorY)
                                        pageData.cursorY = target[2];
                                    if (target[2] + target[4] < pageData.cursorY)
                                        pageData.cursorY = target[2] + target[4];
                                    break;

                                case 6: // '\006'
                                    if (Common.pointInRect(pageData.cursorX, ax[1] + ax[3], target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorY = ax[1] + ax[3];
                                        break;
                                    }
                                    // Moving down lands 3 px above the target's bottom edge.
                                    pageData.cursorY = (target[2] + target[4]) - 3;
                                    if (target[1] > pageData.cursorX)
                                        pageData.cursorX = target[1] + 2;
                                    if (target[1] + target[3] < pageData.cursorX)
                                        pageData.cursorX = (target[1] + target[3]) - 2;
                                    break;

                                default:
                                    break;
                            }
                        }
                        found = once || best != -1;
                        vector.removeAllElements();
                    }
                    else
                    {
                        // Dispatch mode 1 searches no elements, so the cursor simply steps.
                        found = false;
                    }
                    // Nothing focused in the direction of the move: just move the cursor
                    if (dispatch_mode != 2 && (!found || orgX == pageData.cursorX && orgY == pageData.cursorY || type == 1
                            && pageData.cursorY >= orgY || type == 6 && pageData.cursorY <= orgY || type == 2
                            && pageData.cursorX >= orgX || type == 5 && pageData.cursorX <= orgX))
                    {
                        pageData.focusIndex = -1;
                        pageData.focusState = 100;
                        if (type == 2 || type == 5)
                            pageData.cursorX += (type != 2 ? 1 : -1) * scrollStep;
                        if (type == 1 || type == 6)
                            pageData.cursorY += (type != 1 ? 1 : -1) * verticalScrollStep;
                    }
                    // The cursor stays 4 px inside the content. maxY uses the larger of content
                    // and view height, so a short page still lets the cursor reach the bottom of
                    // the view.
                    int maxX = pageData.contentWidth - 4;
                    if (pageData.cursorX > maxX)
                        pageData.cursorX = maxX;
                    else
                    if (pageData.cursorX < 0)
                        pageData.cursorX = 0;
                    int maxY = Math.max(pageData.contentHeight, pageData.viewHeight) - 4;
                    if (pageData.cursorY > maxY)
                        pageData.cursorY = maxY;
                    else
                    if (pageData.cursorY < 0)
                        pageData.cursorY = 0;
                    // The view scrolls by the cursor's own movement when the cursor leaves the
                    // view or comes within an eighth of the view of its edge. The exception is
                    // when the cursor is within that eighth of the page start (up, left) or of the
                    // content end (down, right).
                    switch (type)
                    {
                        case 1: // '\001'
                            if (pageData.cursorY < pageData.scrollY || pageData.cursorY > sxu && pageData.cursorY < pageData.scrollY + sxu)
                                scrollVertical(pageData, pageData.cursorY - orgY);
                            break;

                        case 2: // '\002'
                            if (pageData.cursorX < pageData.scrollX || pageData.cursorX > sxq && pageData.cursorX < pageData.scrollX + sxq)
                                scrollHorizontal(pageData, pageData.cursorX - orgX);
                            break;

                        case 5: // '\005'
                            if (pageData.cursorX >= pageData.scrollX + pageData.viewWidth
                                    || pageData.cursorX < Math.max(pageData.contentWidth, pageData.viewWidth) - sxq
                                    && pageData.cursorX > pageData.scrollX + pageData.viewWidth - sxq)
                                scrollHorizontal(pageData, pageData.cursorX - orgX);
                            break;

                        case 6: // '\006'
                            if (pageData.cursorY >= pageData.scrollY + pageData.viewHeight
                                    || pageData.cursorY < Math.max(pageData.contentHeight, pageData.viewHeight) - sxu
                                    && pageData.cursorY > pageData.scrollY + pageData.viewHeight - sxu)
                                scrollVertical(pageData, pageData.cursorY - orgY);
                            break;

                        default:
                            break;
                    }
                    // Scroll horizontally so that a control under the cursor comes into sight
                    if (dispatch_mode != 1 && Common.hasFormControls(pageData))
                    {
                        int selLeft = pageData.visibleLeft;
                        int selTop = pageData.visibleTop;
                        short selWidth = pageData.viewWidth;
                        short selHeight = pageData.viewHeight;
                        int selfIdx = -1;
                        // Type 16 elements with bit 1 set, or lying outside the visible rectangle,
                        // are skipped via their link. A link of -1, or a non-positive link for an
                        // off-screen one, ends the loop.
                        for (int z = 0; z < pageData.elementCount; z++)
                        {
                            byte t = pageData.elementTypes[z];
                            short x0 = pageData.elementX[z];
                            int y1 = pageData.elementY[z];
                            short w2 = pageData.elementWidth[z];
                            int h = pageData.elementHeight[z];
                            if (t == 16)
                            {
                                if ((pageData.content[pageData.elementOffsets[z]] & 1) != 0)
                                {
                                    if (pageData.elementLinks[z] == -1)
                                        break;
                                    z = pageData.elementLinks[z] - 1;
                                    continue;
                                }
                                if (!Common.intersects(x0, y1, w2, h, selLeft, selTop, selWidth, selHeight))
                                {
                                    if (pageData.elementLinks[z] > 0)
                                    {
                                        z = pageData.elementLinks[z] - 1;
                                        continue;
                                    }
                                    break;
                                }
                            }
                            // The first type -126 element under the cursor is taken.
                            if (t == -126 && Common.pointInRect(pageData.cursorX, pageData.cursorY, pageData.elementX[z],
                                    pageData.elementY[z], pageData.elementWidth[z], pageData.elementHeight[z]))
                            {
                                selfIdx = z;
                                break;
                            }
                        }
                        if (selfIdx != -1)
                        {
                            short x1 = pageData.elementX[selfIdx];
                            int y2 = pageData.elementY[selfIdx];
                            short w3 = pageData.elementWidth[selfIdx];
                            // Scroll to the control's left edge, keeping visibleTop, in two cases.
                            // One is when its left edge is out of sight and the cursor is in its
                            // left three quarters (up, down, left). The other is when its right
                            // edge is out of sight and the cursor is past its first quarter (up,
                            // down, right). For width 80 the quarter is 20.
                            boolean stopFocus = (type == 1 || type == 6 || type == 2) && pageData.cursorX <= (x1 + w3) - (w3 >> 2)
                                    && !Common.pointInRect(x1, y2, selLeft, selTop, selWidth, selHeight);
                            if (((type == 1 || type == 6 || type == 5) && pageData.cursorX >= (w3 >> 2) + x1
                                    && !Common.pointInRect(w3 + x1, y2, selLeft, selTop, selWidth, selHeight)) || stopFocus)
                                scrollToPosition(pageData, x1, pageData.visibleTop);
                        }
                    }
                }
                catch (Exception exception)
                {
                }
                // Returns 0 only when the cursor started inside the view and is unchanged. A
                // recentred cursor always counts as a change.
                result = byOverflow && orgX == pageData.cursorX && orgY == pageData.cursorY ? 0 : 1;
            }
        }
        return (byte) result;
    }
 /* moveFocus2 */

    public final void handleKey(int keyCode)
    {
        showMessage(keyCode, (String) null);
    }
 /* handleKey */

    public final void handlePointer(int x, int y)
    {
        // Only taps within the band from leftWidth to leftWidth + itemWidth, and within
        // screenWidth, are handled.
        if (y >= WebCanvas.leftWidth && y <= WebCanvas.leftWidth + WebCanvas.itemWidth && x <= WebCanvas.screenWidth)
        {
            PageData pageData = getCurrentPage();
            PageData pageData1 = getPendingPage();
            boolean currentEnteringPage = Common.hasFlag(pageData1.pageFlags, 1);
            if (pageData == null || pageData1 == null)
                return;
            // On a page with flag 1, taps above leftWidth + defaultOption go to the frame handler.
            if (currentEnteringPage && y < WebCanvas.leftWidth + WebCanvas.defaultOption)
            {
                handleFramePointer(x, y, pageData1);
            }
            else
            {
                // Taps within colorDepth of the right edge are ignored.
                if (x <= WebCanvas.screenWidth - WebCanvas.colorDepth)
                {
                    pageData1.edgeState = 0;
                    if (pageData.isZoomed())
                    {
                        // When zoomed, the tap becomes page coordinates. The view is centred on
                        // that point before the zoom is reset and the page reloaded.
                        int i = x - pageData.screenX;
                        int j = y - pageData.screenY;
                        i = pageData.toPageX(i);
                        j = pageData.toPageY(j);
                        scrollToPosition(pageData, i - (pageData.viewWidth >>> 1), j - (pageData.viewHeight >>> 1));
                        pageData.resetZoom();
                        if (getClientListener() != null)
                            getClientListener().notifyStatus(0);
                        reloadCurrent();
                    } else
                    {
                        // Page coordinates are the scroll offset plus the tap's offset from the
                        // page's screen origin. With flag 1 the pending page's screen origin is
                        // also subtracted.
                        int k = pageData.scrollX;
                        int l = pageData.scrollY;
                        k += x - pageData.screenX;
                        l += y - pageData.screenY;
                        if (currentEnteringPage)
                        {
                            k -= pageData1.screenX;
                            l -= pageData1.screenY;
                        }
                        // Focus is looked up before the cursor is moved to the tapped point.
                        focusElementAt(pageData, k, l, false);
                        pageData.cursorX = k;
                        pageData.cursorY = l;
                    }
                    if (false)
                        clickArea(pageData, null, x, y, 2);
                    pressUp();
                }
            }
        }
    }
 /* handlePointer */

    public void paintBar(GraphicsEngine g2)
    {
        // Leaves a 4 px margin on each side.
        int barWidth = WebCanvas.screenWidth - 8;

        g2.selectFont(canvas.currentIndex2);
        int barHeight = Common.getFontHeight(Common.getFontId(g2.getFont())) + 4;
        // Centre the bar between viewSize[0] and viewSize[1], adding an odd leftover pixel to Y
        // when it still fits. Take 300 and 330 with height 19: 11 px remain, giving 305, then 306.
        int barStartY = WebCanvas.viewSize[0] + (WebCanvas.viewSize[1] - WebCanvas.viewSize[0] - barHeight) / 2;
        if (barStartY + barHeight < WebCanvas.viewSize[1] - 2)
        {
            barStartY += (WebCanvas.viewSize[1] - WebCanvas.viewSize[0] - barHeight) % 2;
        }
        int barStartX;
        if (canvas.layoutType == 2)
        {
            // In this layout the bar is drawn over the full width, and only while loading
            if (!isLoading() || displayMode != 0)
            {
                return;
            }
            // Sits at the bottom of the band ending at leftWidth + itemWidth.
            barStartY = WebCanvas.leftWidth + WebCanvas.itemWidth - barHeight;
            barWidth = WebCanvas.screenWidth;
            g2.graphics.d(0, barStartY, barWidth, barHeight);
            g2.setColor(canvas.layout[38]);
            g2.graphics.c(0, barStartY, barWidth, barHeight);
            barStartX = 0;
        }
        else
        {
            barStartX = 4;
        }
        g2.graphics.d(barStartX, barStartY, barWidth, barHeight);

        // The only early return comes before this, so every push here is matched by popState at
        // the end.
        g2.pushState();
        g2.setColor(canvas.layout[7]);
        long now = System.currentTimeMillis();
        if (!isNetworkReady())
        {
            // Refresh the clock text once a minute
            if (now - Common.clockUpdateTime > 60000L)
            {
                Common.clockUpdateTime = now;
                Common.clockText = Common.formatTime(0, 0);
            }
            g2.setColor(canvas.layout[114]);
            g2.drawText(Common.clockText, barStartX + 2, barStartY + 2, barWidth - 2, barHeight - 2, 2, 2, false);
        }

        // s is the label of soft key -1 and s1 that of soft key 1. s1 is dropped when drawing
        // offscreen without feature one.
        String s = getSoftKeyLabel(-1);
        String s1;
        if (WebCanvas.useOffscreen && !WebCanvas.hasFeatureOne())
        {
            s1 = null;
        }
        else
        {
            s1 = getSoftKeyLabel(1);
        }
        // While the network is ready, s1 becomes title2 if set, else networkMessages[12], with
        // dots appended while waiting.
        if ((displayMode != 1) && (isNetworkReady()))
        {
            if (Common.isNotEmpty(title2))
            {
                s1 = title2;
            }
            if (Common.isEmpty(s1))
            {
                s1 = WebClient.networkMessages[12];
            }
            s1 = s1 + (isWaiting() ? new String(canvas.nextDotsFrame()) : "");
        }
        int barbodyWidth;
        // Room for s is reserved: its width plus 9. With barWidth 232 and a 40 px label the body
        // is 183.
        if ((s != null) && (isNetworkReady()))
        {
            barbodyWidth = barWidth - (Common.stringWidth(Common.getFontId(g2.getFont()), s) + 9);
        }
        else
        {
            barbodyWidth = barWidth;
        }

        int barBodyStartX = barStartX;
        int barBodyStartY = barStartY;
        int barBodyHeigth = barHeight;
        int progressHeight = barHeight + 2;
        if ((isNetworkReady()) && (displayMode != 1))
        {
            // draw the progress bar
            g2.pushClip();
            Image img;
            // Both gradient images are kept in canvas.icons and redrawn only when the body width
            // or height changes.
            if ((canvas.icons[7] != null) && (canvas.icons[7].c() == progressHeight) && (canvas.icons[7].b() == barbodyWidth))
            {
                img = canvas.icons[7];
            }
            else
            {
                img = Image.a(barbodyWidth, progressHeight);
                canvas.icons[7] = img;
                new GraphicsEngine(img.a()).fillGradient(new int[] {canvas.layout[127]}, 0, 0, barbodyWidth, progressHeight + 2, false);
            }
            Image img1;
            if ((canvas.icons[4] != null) && (canvas.icons[4].c() == barHeight) && (canvas.icons[4].b() == barbodyWidth))
            {
                img1 = canvas.icons[4];
            }
            else
            {
                // The canvas drops its reference to the old image before the new one is allocated.
                canvas.icons[4] = null;
                img1 = Image.a(barbodyWidth, barHeight);
                canvas.icons[4] = img1;
                new GraphicsEngine(img1.a()).fillGradient(new int[] {canvas.layout[126]}, 0, 0, barbodyWidth, progressHeight - 2, false);
            }

            g2.graphics.d(barBodyStartX, barBodyStartY, barbodyWidth, barBodyHeigth);
            // The progress fill below is mode2 * barbodyWidth / scale less 4, so scale must be
            // nonzero. Multiplying first keeps precision: mode2 3, scale 4 and body 183 give 137,
            // then 133 px.
            g2.graphics.a(img, barBodyStartX, barBodyStartY, 20);
            // draw the part of the bar that shows the progress
            g2.graphics.d(barBodyStartX + 2, barBodyStartY + 2,
                                   mode2 * barbodyWidth / scale - 4, barBodyHeigth - 4);
            g2.graphics.a(img1, barBodyStartX + 2, barBodyStartY + 2, 20);
            g2.graphics.d(canvas.layout[128]);
            g2.graphics.d(barStartX, barStartY, barbodyWidth, barHeight);
            g2.graphics.b(barStartX, barStartY, barbodyWidth - 1, barHeight - 1);
            // draw the label over the progress bar
            if (s1 != null)
            {
                g2.setColor(canvas.layout[125]);
                g2.drawText(s1, barBodyStartX + 6, barStartY,
                        barbodyWidth - 8, barHeight, 1, 2, false);
            }
            g2.popClip();
        }
        else if (s1 != null)
        {
            // Without the progress bar, s1 is limited to the room left of s.
            int barWidthForScrollLabel = barWidth - 2;
            if (s != null)
            {
                barWidthForScrollLabel = barWidthForScrollLabel - Common.stringWidth(Common.getFontId(g2.getFont()), s);
            }
            g2.setColor(canvas.layout[7]);
            g2.drawText(s1, barStartX + 3, barStartY, barWidthForScrollLabel, barHeight, 1, 2, false);
        }

        if (s != null)
        {
            g2.setColor(canvas.layout[7]);
            g2.drawText(s, barStartX, barStartY, barWidth - 2, barHeight, 3, 2, false);
        }

        g2.popState();
    }
    public static final byte OVERLAY_KIND = 7;
    private int savedIndex = 0;

    // Applies the show/hide/focus actions stored for the focused element
    public final void applyEdits(PageData page) {
        // Each focused element's record starts 4 bytes past its offset with a 2-byte length, then
        // a run of entries, each an action byte, a parameter-length byte and that many parameter
        // bytes.
        int off = page.elementOffsets[page.focusIndex] + 4;
        int len = com.uc.jcore.Common.readShort(page.layoutBytes, off);
        int pos = off + 2;
        int endPos = pos + len;

        while (pos < endPos) {
            byte action = page.layoutBytes[pos++];
            byte paramLen = page.layoutBytes[pos++];

            switch (action) {
                case 101: // expand element group
                    int num = page.indexOfId(com.uc.jcore.Common.readShort(page.layoutBytes, pos));
                    int imgOff = page.elementOffsets[num];
                    // Bit 1 of the element's first layout byte marks a collapsed group; case 104
                    // sets it and this clears it.
                    page.layoutBytes[imgOff] = (byte) com.uc.jcore.Common.clearFlag(page.layoutBytes[imgOff], 1);
                    // The group's members are the indices from num+1 up to, but not including,
                    // linkedIndex[num]; their sizes come back from the saved copies.
                    for (int i = num + 1; i < page.linkedIndex[num]; i++) {
                        page.widths[i] = page.savedWidths[i];
                        page.heights[i] = page.savedHeights[i];
                    }
                    // The shift is the group element's own height, so heights[num] must hold the
                    // full extent of the group. If it is 40, every element from linkedIndex[num]
                    // onward moves down 40 and contentHeight grows by 40. Case 104 applies the
                    // same amount negated.
                    int diffImg = page.heights[num];
                    for (int i = page.linkedIndex[num]; i < page.elementCount; i++) {
                        page.yPositions[i] = page.yPositions[i] + diffImg;
                    }
                    page.contentHeight += diffImg;
                    break;
                case 102: // focus element
                    int focIdx = page.indexOfId(com.uc.jcore.Common.readShort(page.layoutBytes, pos));
                    if (focIdx >= 0 && com.uc.jcore.Common.isFocusable(page.elementFlags[focIdx], page.elementTypes[focIdx])) {
                        page.focusIndex = (short) focIdx;
                        page.lastFocusIndex = (short) focIdx;
                    }
                    break;
                case 104: // collapse element group
                    int hideNum = page.indexOfId(com.uc.jcore.Common.readShort(page.layoutBytes, pos));
                    int hideOff = page.elementOffsets[hideNum];
                    page.layoutBytes[hideOff] = (byte) (page.layoutBytes[hideOff] | 1);
                    for (int i = hideNum + 1; i < page.linkedIndex[hideNum]; i++) {
                        page.widths[i] = 0;
                        page.heights[i] = 0;
                    }
                    int diffHide = (page.heights[hideNum]) * -1;
                    for (int i = page.linkedIndex[hideNum]; i < page.elementCount; i++) {
                        page.yPositions[i] += diffHide;
                    }
                    page.contentHeight += diffHide;
                    break;
            }
            // Advancing by paramLen after every entry means unlisted action codes are skipped
            // rather than misread.
            pos += paramLen;
        }
        int vh = page.viewHeight;
        // Puts the focused element 2 px below the top, then clamps. With y=500, viewHeight=300 and
        // contentHeight=700, 498+300 overshoots, so scrollY becomes 400. The lower clamp runs
        // last, so content shorter than the view scrolls to 0.
        page.scrollY = page.yPositions[page.focusIndex] - 2;
        if (page.scrollY + vh > page.contentHeight) page.scrollY = page.contentHeight - vh;
        if (page.scrollY < 0) page.scrollY = 0;
        
        pressUp();
    }

    public final boolean hasParentWindow() { return this.parentWindow != null; }

    public final String getSoftKeyLabel(int keyCode) {
        String label = null;
        // Key code -1 selects the right soft key; any other value is treated as the left.
        if (keyCode == -1) { // right soft key
            UCCommand cmd = getRightCommand();
            if (cmd != null) label = cmd.getLabel();
        } else { // left soft key
            UCCommand cmd = getLeftCommand();
            if (cmd != null) label = cmd.getLabel();
            
            // While a menu is open, the left soft key shows softKeyLabels[9] instead of its
            // command label.
            if ((!isActive2() && getActiveMenu() != null && getActiveMenu().status == 1) || (subMenu != null && subMenu.status == 1)) {
                label = WebClient.softKeyLabels[9];
            }
        }
        return label;
    }

    public final void handleSideTap(int x, int y) {
        // Taps strictly between the two soft-key bar bounds are ignored.
        if (y < WebCanvas.softKeyBarBounds[0] && y > WebCanvas.softKeyBarBounds[1]) return;
        if (x > (WebCanvas.screenWidth >> 1)) {
            String label = getSoftKeyLabel(-1);
            if (label != null) {
                int w = com.uc.jcore.Common.stringWidth(this.canvas.softKeyFont, label);
                // A tap within the label's width plus 2 px of the right edge counts as the right
                // soft key (-7), the same code handleKey maps to the right command.
                if (x > WebCanvas.screenWidth - w - 2) selectIndex(-7);
            }
        } else {
            String label = getSoftKeyLabel(1);
            if (label != null) {
                int w = com.uc.jcore.Common.stringWidth(this.canvas.softKeyFont, label);
                if (x < w + 2) selectIndex(-6);
            }
        }
    }

    public void drawScrollBar(GraphicsEngine g) {
        if (this.displayMode != 1 || this.currentPage == null) return;
        PageData p = this.currentPage;
        int barHeight = WebCanvas.popupContentY - WebCanvas.popupY;
        int contentHeight = WebCanvas.popupHeight - barHeight;

        g.graphics.setClip(WebCanvas.popupX, WebCanvas.popupY, WebCanvas.popupWidth, WebCanvas.popupHeight);
        p.drawScrollY = p.scrollY;
        g.translate(WebCanvas.popupX, (WebCanvas.popupContentY - p.drawScrollY));

        drawPage(g, p, p.scrollX, p.drawScrollY, WebCanvas.popupWidth, contentHeight, null, true, true);

        // A pending URL takes precedence over the page title; texts[32] is shown only when both
        // are null.
        String url = (this.pendingUrl != null) ? this.pendingUrl : p.getTitle();
        if (this.pendingUrl == null && url == null) {
            url = WebClient.texts[32];
        }

        this.canvas.drawTitleBar(g, WebCanvas.popupWidth, barHeight, WebCanvas.popupX, WebCanvas.popupY, false);
        g.setColor(this.canvas.colors[6]);
        g.setFont(com.uc.jcore.Common.getFont(this.canvas.titleFontSize));
        g.drawString(url, WebCanvas.popupX + 4, WebCanvas.popupY, WebCanvas.popupWidth - 4, barHeight, 1, 2, false);

        if (p.contentHeight > WebCanvas.popupHeight) {
            int trackH = WebCanvas.popupHeight - barHeight;
            // Knob offset scales scroll position onto the track. With trackH=200,
            // contentHeight=600 and drawScrollY=200, 200*200/400 gives 100. The check above keeps
            // contentHeight above popupHeight, so the divisor stays positive whenever barHeight is
            // not negative.
            int knobY = (p.drawScrollY * trackH) / (p.contentHeight - trackH);
            g.setColor(6908265);
            int cx = WebCanvas.popupX + WebCanvas.popupWidth - 2;
            int cy = WebCanvas.popupContentY + knobY;
            g.graphics.fillTriangle(cx - 2, cy, cx + 1, cy + 3, cx + 1, cy - 3);
        }
    }

    public final void toggleItemState(PageData page) {
        // For a focused form element, linkedIndex gives its position in the items vector rather
        // than in the element arrays.
        short itemIndex = page.linkedIndex[page.focusIndex];
        UCItem item = (UCItem) page.items.elementAt(itemIndex);

        // Items of kind 0 cannot be toggled while a load is in progress.
        if (item.kind == 0 && isLoading()) return;

        item.style = (byte) ((item.style == 0) ? 1 : 0);

        short savedFocus = page.layoutStart;
        // Relayout starts from the focused element; layoutStart is restored afterwards even when
        // layout throws, since the exception is swallowed.
        page.layoutStart = page.focusIndex;
        try {
            LayoutEngine engine = LayoutEngine.create(page, false);
            engine.layout();
            engine.finish();
        } catch (Exception e) {}
        
        int scrollY = page.viewHeight;
        page.layoutStart = savedFocus;
        page.dirtyFlags |= 2;

        page.scrollY = page.yPositions[page.focusIndex] - 2;
        if (page.scrollY + scrollY > page.contentHeight) page.scrollY = page.contentHeight - scrollY;
        if (page.scrollY < 0) page.scrollY = 0;

        pressUp();
    }

    public final boolean hasChildWindow() {
        return this.childWindow != null;
    }

    public boolean scrollPage(PageData pd, int type, int amount) {
        boolean changed = false;
        if (pd.canScroll()) {
            int threshold = pd.scaledHeight(pd.viewHeight);
            int totalHeight = pd.scrollY + pd.viewHeight;
            int step = Math.abs(amount);
            int direction;

            // Within the margin of the top, the step is negated. Past the scaled view height plus
            // the margin, it is positive. Otherwise nothing moves.
            if (pd.scrollY <= pd.scrollMargin) {
                direction = 0 - step;
            } else if (totalHeight > threshold + pd.scrollMargin) {
                direction = 0 + step;
            } else {
                direction = 0;
            }
            changed = scrollDelta(pd, type, direction);
        }
        return changed;
    }

    public final void resetState() {
        // The timer is stopped only while the window is closing.
        if (true == isClosing) stopTimer();
        setState2(0);
    }

    public void notifyCanvasUpdate(int flags) {
        // A window that is not the canvas's active one forwards every update straight to the
        // listener. The active one ORs the flags in and repaints only once bit 2 is set.
        if (this.canvas == null || (this.canvas.getActiveWindow() != this)) {
             if (this.clientListener != null) this.clientListener.onRepaint();
             return;
        }
        this.canvas.repaintFlags |= flags;
        if (!com.uc.jcore.Common.hasFlag(this.canvas.repaintFlags, 2)) return;
        if (this.clientListener != null) this.clientListener.onRepaint();
    }

    public final void dispatchKeyEvent(int keyCode, int phase) {
        PageData page = getCurrentPage();
        // Key priority is the control center, then the page's input handler, then this window's
        // own handling; commandMode 1 bypasses the first two.
        if (controlCenter != null && commandMode != 1) {
            controlCenter.handleKey(keyCode);
        } else if (page != null && page.hasInputHandler() && commandMode != 1) {
            page.inputHandler.handleKey(keyCode);
        } else {
            handleKey(keyCode, phase);
        }
    }

    public final void onDraw(GraphicsEngine g) {}

    public final void handleElementLink(PageData page) {
        short itemIndex = page.linkedIndex[page.focusIndex];
        FormElement el = (FormElement) page.formElements.elementAt(itemIndex);
        try {
            String url = com.uc.jcore.Common.toText(el.name);
            if (url.equals("ext:uip")) this.canvas.sendKey((byte) 2);
            else if (url.equals("keyword")) this.canvas.sendKey((byte) 5);
        } catch (Exception e) {}
    }

    public final void scrollToOffset(PageData page, int amount) {
        // The result is an absolute target handed to scrollVertical. With amount=500,
        // viewHeight=300 and viewTop=20, the target is 220.
        int delta = amount - page.viewHeight;
        scrollVertical(page, delta + page.viewTop);
    }

    public boolean scrollDelta(PageData pd, int type, int amount) {
        boolean changed = false;
        if (pd.canScroll()) {
            int initialBa = pd.panOffset;
            int height = pd.scaledHeight(pd.viewHeight);
            int totalHeight = Math.max(pd.contentHeight, pd.scaledHeight(pd.viewHeight));
            pd.panOffset += amount;
            // maxScroll is never negative, because totalHeight is at least the scaled view height.
            // With contentHeight=1000 and a scaled view of 320, panOffset stays within 0..680.
            // Content shorter than the view pins it at 0.
            int maxScroll = totalHeight - height;
            if (pd.panOffset > maxScroll) pd.panOffset = maxScroll;
            else if (pd.panOffset < 0) pd.panOffset = 0;
            // Reports whether the clamped offset actually moved, so callers can skip a repaint.
            changed = initialBa != pd.panOffset;
        }
        return changed;
    }

    public final void reloadCurrent() {
        setCommands(this.getDefaultLeftCommand(), this.getDefaultRightCommand());
    }

    public void reportProgress(int param) {
        if (this.clientListener != null && this.network != null) {
            // With progressMode 0 the value is param*100. Otherwise stages up to 2 fill the first
            // half and stage 3 the second: param 1 gives 50 in stage 2 and 100 in stage 3. Stage 5
            // always reports 100.
            if (RMSDataManager.progressMode == 0) {
                this.clientListener.onProgress(param * 100);
            } else {
                if (this.network != null && this.network.stage <= 2) {
                    this.clientListener.onProgress(param * 50);
                } else if (this.network != null && this.network.stage == 3) {
                    this.clientListener.onProgress(param * 50 + 50);
                } else if (this.network != null && 5 == this.network.stage) {
                    this.clientListener.onProgress(100);
                } else {
                    this.clientListener.onProgress(param * 100);
                }
            }
        }
    }

    public final void handleKey(int keyCode, int phase) {
        if (phase == 1) this.autoScroll = true;
        PageData page;
        if (displayMode == 1) page = currentPage;
        else page = this.getCurrentPage();

        UCMenu menu = getActiveMenu();
        if (menu != null && menu.status == 1) {
            menu.handleKey(keyCode);
        } else if (subMenu != null && subMenu.status == 1) {
            subMenu.handleKey(keyCode);
        } else if (displayMode != 1 || keyCode == 1 || keyCode == 6 || keyCode == 2 || keyCode == 5 || keyCode == -6 || keyCode == -7 || keyCode == 8 || keyCode == 50
                || keyCode == 52 || keyCode == 53 || keyCode == 54 || keyCode == 56) {
            WebCanvas.autoFetch = true;
            WebCanvas.fetchEnabled = true;
            switch (keyCode) {
                case -1021:
                    if (isShowing()) canvas.sendKey((byte) 62);
                    break;
                case -1020:
                    if (isShowing()) {
                        canvas.sendKey((byte) 61);
                        canvas.markDirtyAndRepaint();
                    }
                    break;
                case -1019:
                    canvas.sendKey((byte) 37);
                    break;
                case -1018:
                    canvas.sendKey((byte) 53);
                    break;
                case -1017:
                    canvas.sendKey((byte) 45);
                    break;
                case -1016:
                    canvas.sendKey((byte) 34);
                    break;
                case -1015:
                    canvas.sendKey((byte) 33);
                    break;
                case -1014:
                    if (leftCommand == canvas.cmdBack2 || (controlCenter != null && leftCommand == controlCenter.backCommand)) {
                        dispatchCommand(leftCommand);
                    }
                    break;
                case -1013:
                    canvas.sendKey((byte) -100);
                    break;
                case -1012:
                    if (isShowing()) canvas.onMenu();
                    break;
                case -1011:
                    if (isShowing()) canvas.toggleLanguage();
                    break;
                case -1010:
                    this.scrollToPageEnd(page);
                    canvas.markDirtyAndRepaint();
                    break;
                case -1009:
                    if (isShowing()) canvas.sendKey((byte) 30);
                    break;
                case -1008:
                    if (isShowing()) canvas.sendKey((byte) 44);
                    break;
                case -1007:
                    canvas.sendKey((byte) 24);
                    break;
                case -1006:
                    if (isShowing()) canvas.sendKey((byte) 5);
                    break;
                case -1005:
                    if (isShowing()) canvas.sendKey((byte) 13);
                    break;
                case -1004:
                    canvas.sendKey((byte) 22);
                    break;
                case -1003:
                    if (isShowing()) canvas.sendKey((byte) 4);
                    break;
                case -1002:
                    if (isShowing()) canvas.sendKey((byte) 28);
                    break;
                case -1001:
                    if (isShowing()) canvas.sendKey((byte) 2);
                    break;
                case -11:
                    // The exit key only acts on phase 2, and only while the right soft key is the
                    // exit command.
                    if (getRightCommand() == canvas.cmdExit && phase == 2) canvas.sendKey((byte) 12);
                    break;
                case -8:
                    canvas.sendKey((byte) 24);
                    break;
                case -7:
                    dispatchCommand(getRightCommand());
                    break;
                case -6:
                    dispatchCommand(getLeftCommand());
                    break;
                case 1:
                case 2:
                case 5:
                case 6:
                    // A moveFocus2 result of 1 means it handled the key. A result of 2 falls back
                    // to moving focus: -1 for key 1, +1 for the others.
                    if (page.hasLinks() && displayMode == 0) {
                        byte res = moveFocus2(page, keyCode, phase);
                        if (res == 1) pressUp();
                        else if (res == 2) {
                            moveFocus(page, (keyCode != 1 && keyCode != 50) ? 1 : -1, phase);
                            pressUp();
                        }
                    } else if (page.isPanMode()) {
                        // In pan mode these keys pan by a sixteenth of the view width or height.
                        byte res = scrollByKey(page, keyCode, phase, page.viewWidth >>> 4, page.viewHeight >>> 4);
                        if (res == 1) pressUp();
                        else if (res == 2) {
                            moveFocus(page, (keyCode != 1 && keyCode != 50) ? 1 : -1, phase);
                            pressUp();
                        }
                    } else if (keyCode != 2 && keyCode != 5) {
                        moveFocus(page, (keyCode != 1 && keyCode != 50) ? 1 : -1, phase);
                    } else {
                        scrollToFocus(phase, keyCode == 2 ? 1 : 6, page);
                    }
                    if (isSuspended && !page.isPanMode()) isSuspended = false;
                    // In pointer mode no element keeps keyboard focus after navigation.
                    if (canvas.isPointerMode()) page.focusIndex = -1;
                    pressUp();
                    break;
                case 8:
                case 53:
                    selectFocused(page, keyCode);
                    break;
                case 35:
                    canvas.sendKey((byte) 120);
                    break;
                case 42:
                    if (isShowing()) canvas.sendKey((byte) 14);
                    break;
                case 48:
                    if (isShowing()) activateFocus(page);
                    break;
                case 49:
                    canvas.sendKey((byte) 102);
                    break;
                case 50:
                case 52:
                case 54:
                case 56:
                    if (page.hasLinks() && displayMode == 0) {
                        // On a link page with no focusable elements, only keys 50 and 56 scroll;
                        // 52 and 54 do nothing.
                        if (!page.hasFocusables()) {
                            if (keyCode == 50 || keyCode == 56) {
                                scrollToFocus(phase, keyCode, page);
                                pressUp();
                            }
                        } else {
                            scrollToFocus(phase, keyCode, page);
                            pressUp();
                        }
                    } else if (page.isPanMode()) {
                        // Keys 52 and 54 pan sideways by a quarter of the view width. Keys 50 and
                        // 56 move a whole scaled view height up or down.
                        if (keyCode != 50 && keyCode != 56) {
                            int step = (page.viewWidth) >>> 2;
                            if (scrollByKey(page, keyCode, phase, step, 0) == 1) pressUp();
                        } else {
                            int scale = (keyCode == 50) ? -1 : 1;
                            if (scrollDelta(page, phase, scale * page.scaledHeight(page.viewHeight))) pressUp();
                        }
                    } else if (keyCode != 52 && keyCode != 54) {
                        moveFocus(page, (keyCode == 50) ? -1 : 1, phase);
                    } else {
                        scrollToFocus(phase, keyCode == 52 ? 1 : 6, page);
                    }
                    if (isSuspended && !page.isPanMode()) isSuspended = false;
                    if (canvas.isPointerMode()) page.focusIndex = -1;
                    pressUp();
                    break;
                case 51:
                    if (!isModal()) canvas.sendKey((byte) 21);
                    break;
                case 55:
                    if (isIdle(true)) canvas.sendKey((byte) 12);
                    break;
                case 57:
                    if (isIdle(true)) canvas.sendKey((byte) 11);
                    break;
                default:
                    break;
            }
        }
    }

    public final void scrollVertical(PageData page) {
        short itemIndex = page.linkedIndex[page.focusIndex];
        FormElement el = (FormElement) page.formElements.elementAt(itemIndex);
        if (el.disabled) return;

        byte type = page.elementTypes[page.focusIndex];
        // Types 4, 28, 9 and 8 submit the form; type 5 only updates the element and redraws; other
        // types do nothing.
        if (type != 4 && type != 28 && type != 9 && type != 8) {
            if (type == 5) {
                updateFormElement(page);
                invalidate();
            }
        } else {
             if (clientListener != null) {
                 String action = "ext:press_button";
                 if (page.forceShell) {
                     action = new StringBuilder().append("forceusejuc:").append("ext:press_button").toString();
                 } else if (page != null && page.url != null && page.url.equals("ext:lp:lp_myzone")) {
                     // Once the lp_myzone page is seen, forceShell stays set on this page.
                     page.forceShell = true;
                     action = new StringBuilder().append("forceusejuc:").append("ext:press_button").toString();
                 } else {
                     PageData pending = getPendingPage();
                     if (pending != null && pending.navEntries != null && !pending.navEntries.isEmpty() && pending.navMode == 1) {
                         byte idx = pending.navIndex;
                         // An out-of-range navIndex falls back to the first entry.
                         if (idx < 0 || idx >= pending.navEntries.size()) idx = 0;
                         Object[] data = (Object[]) pending.navEntries.elementAt(idx);
                         if (data[0].toString().equals("ext:lp:lp_myzone")) {
                             page.forceShell = true;
                             action = new StringBuilder().append("forceusejuc:").append("ext:press_button").toString();
                         }
                     }
                 }
                 // The listener can cancel the submit by returning false.
                 if (!clientListener.onAction(action)) return;
             }
             canvas.submitForm(null, page, page.formData);
        }
    }

    public final void scrollVertical(PageData page, int amount) {
        // Converts the absolute target into a delta from the current draw position.
        scrollContentBy(page, amount - page.drawScrollY);
    }

    public void processPage(PageData pd, int op, int param) {
        applyPageEvent(pd, op, param);
    }
    byte leftArg           = 0;
    public byte type       = 0;
    int pageIndex          = 0;
    int canvasWidth        = 1;
    Image parentCanvas     = null;
    byte rightArg          = 0;

    /**
     * Performs one animation frame. It moves scroll and zoom one step toward their targets, draws
     * the active page and returns whether the frame counts as scrolling. Returns true without
     * drawing when there is no pending or active page.
     */
    public boolean advanceScroll(GraphicsEngine engine) {
        boolean scrolling = true;
        PageData pendingFrom = this.getPendingPage();
        if (pendingFrom == null) {
            return scrolling;
        }
        PageData currentPage = this.getActivePage();
        if (currentPage == null) {
            return scrolling;
        }
        int[] dimensionDirVar = null;
        // in display modes 0 and 3 the page is drawn into an off-screen image first
        int lockOffset = Common.displayMode != 3 && Common.displayMode != 0 ? 0 : 1;
        // When false, a second off-screen image the size of the content area is also allocated
        // below.
        boolean useIcons = !WebCanvas.isLayoutThree() && !WebCanvas.isLayoutOneThree();
        // When the active page differs from the pending page, it sits inside it, so both view
        // origins add up to the clip origin.
        boolean crossPage = pendingFrom != currentPage;
        if (pendingFrom.layoutState() == 1) {
            pendingFrom.setBounds(WebCanvas.contentX, WebCanvas.contentY, WebCanvas.contentWidth, WebCanvas.contentHeight);
            // Windows other than the canvas's current one are laid out at popup width.
            int focusX = this == this.canvas.currentWindow ? WebCanvas.contentWidth : WebCanvas.popupWidth;
            pendingFrom.layout(focusX, WebCanvas.contentHeight);
            // When content is wider than the view and the page is not zoomed, it is laid out again
            // with scrollBarHeight taken off the height.
            if (pendingFrom.contentWidth > pendingFrom.viewWidth && !currentPage.isZoomed()) {
                pendingFrom.layout(-1, pendingFrom.viewHeight - WebCanvas.scrollBarHeight);
            }
        }
        if (crossPage && currentPage.layoutState() == 1) {
            currentPage.setSize(WebCanvas.contentWidth, WebCanvas.contentHeight - currentPage.viewY);
            int focusX = this == this.canvas.currentWindow ? WebCanvas.contentWidth : WebCanvas.popupWidth;
            currentPage.layout(focusX, WebCanvas.contentHeight - currentPage.viewY);
            if (currentPage.contentWidth > currentPage.viewWidth && !currentPage.isZoomed()) {
                currentPage.layout(-1, WebCanvas.contentHeight - currentPage.viewY - WebCanvas.scrollBarHeight);
            }
        }
        int clipX = pendingFrom.viewX;
        int clipY = pendingFrom.viewY;
        if (crossPage) {
            clipX += currentPage.viewX;
            clipY += currentPage.viewY;
        }
        if (currentPage.zoomState != 0) {
            // Fit-to-width zoom in 1/256 units. For example, viewWidth 240 and contentWidth 960
            // give 64.
            short scrollTarget = (short)(currentPage.viewWidth * 256 / currentPage.contentWidth);
            if (RMSDataManager.animationsEnabled) {
                // Each zoom step covers a third of the range between 255 and the fit-to-width
                // level. With a target of 64, delta is 63, so the animation ends after about three
                // steps.
                int delta = (255 - scrollTarget) / 3;
                // State 1 raises zoomLevel by delta until it is within delta of 255, then snaps to
                // the target and ends the zoom.
                if (currentPage.zoomState == 1) {
                    if (255 - currentPage.zoomLevel <= delta) {
                        currentPage.zoomScrollTarget = currentPage.zoomBaseScroll;
                        currentPage.zoomLevel = (short) scrollTarget;
                        currentPage.zoomState = 0;
                        currentPage.zoomOffsetX = 0;
                    } else {
                        currentPage.zoomScrollTarget += (currentPage.scrollY - currentPage.zoomBaseScroll) / 3;
                        // Horizontal offset follows the same fraction of progress as the vertical
                        // scroll. Math.max(1, ...) keeps the divisor positive when scrollY equals
                        // zoomBaseScroll.
                        currentPage.zoomOffsetX = currentPage.scrollX * Math.max(1, currentPage.zoomScrollTarget - currentPage.zoomBaseScroll) / Math.max(1, currentPage.scrollY - currentPage.zoomBaseScroll);
                        currentPage.zoomLevel += delta;
                    }
                    if (this.getClientListener() != null) {
                        this.getClientListener().onZoomStep();
                    }
                } else {
                    // The other states start from 255 when the level is already at the target,
                    // then lower it by delta until within delta of the target.
                    if (currentPage.zoomLevel == scrollTarget) {
                        currentPage.zoomLevel = 255;
                        currentPage.zoomScrollTarget = currentPage.scrollY;
                    }
                    if (currentPage.zoomLevel - scrollTarget <= delta) {
                        currentPage.zoomScrollTarget = currentPage.zoomBaseScroll;
                        currentPage.zoomLevel = (short) scrollTarget;
                        currentPage.zoomState = 0;
                        currentPage.zoomOffsetX = 0;
                    } else {
                        currentPage.zoomScrollTarget -= (currentPage.scrollY - currentPage.zoomBaseScroll) / 3;
                        currentPage.zoomOffsetX = currentPage.scrollX * Math.max(1, currentPage.zoomScrollTarget - currentPage.zoomBaseScroll) / Math.max(1, currentPage.scrollY - currentPage.zoomBaseScroll);
                        currentPage.zoomLevel -= delta;
                    }
                    if (this.getClientListener() != null) {
                        this.getClientListener().onZoomStep();
                    }
                }
            } else {
                // Without animations the zoom ends at once, with no intermediate steps.
                currentPage.zoomState = (byte) scrollTarget;
                currentPage.zoomState = 0;
            }
        }
        if (currentPage.isZoomed()) {
            // While zoomed, the frame is not scrolling only if the zoom scroll has reached its
            // target, the page's own scroll still differs from its target, and flag 2 is clear.
            if (currentPage.zoomScroll == currentPage.zoomScrollTarget
                    && (currentPage.targetScrollX != currentPage.scrollX || currentPage.targetScrollY != currentPage.scrollY)
                    && !Common.hasFlag(currentPage.flags, 2)) {
                scrolling = false;
            } else {
                scrolling = true;
            }
            int deltaX = currentPage.zoomScrollTarget - currentPage.zoomScroll;
            int direction = deltaX < 0 ? -1 : 1;
            int minStep = currentPage.toZoomLength(5);
            // Step is half the remaining distance, capped at toZoomLength(100). For example, 300
            // left gives 150. Steps no larger than toZoomLength(5) snap to the target instead.
            int step = Math.abs(Math.abs(deltaX)) >> 1;
            if (step >= currentPage.toZoomLength(100)) {
                step = currentPage.toZoomLength(100);
            }
            if (!this.active && RMSDataManager.animationsEnabled && Math.abs(step) > minStep) {
                currentPage.zoomScroll = step * direction + currentPage.zoomScroll;
            } else {
                // Snapping in off-screen modes marks the page with flag 2 and asks the canvas for
                // a full repaint.
                if (lockOffset != 0 && this.canvas.inputMode != 2 && currentPage.zoomScroll != currentPage.zoomScrollTarget) {
                    currentPage.flags |= 2;
                    this.canvas.dirtyFlags |= 30;
                }
                // The cached image only matches the old zoom scroll, so it is dropped when the
                // target differs.
                if (this.canvas.cachedScrollY != currentPage.zoomScrollTarget) {
                    this.canvas.cachedImage = null;
                }
                currentPage.zoomScroll = currentPage.zoomScrollTarget;
                this.canvas.cachedScrollY = currentPage.zoomScroll;
            }
            int n = currentPage.zoomScroll;
            if (scrolling) {
                currentPage.flags = (byte)Common.clearFlag(currentPage.flags, 2);
            }
            // Zoomed drawing ignores clipX; the horizontal shift comes from zoomOffsetX alone.
            engine.setOffset(-1 * currentPage.zoomOffsetX, clipY - n);
            dimensionDirVar = null;
        } else {
            // Captures the scroll position before it moves below and hands it to drawText2. This
            // must stay ahead of the scrollX/scrollY updates.
            if (lockOffset != 0 && !Common.hasFlag(currentPage.flags, 2)) {
                dimensionDirVar = new int[]{currentPage.scrollX, currentPage.scrollY};
            }
            // Not scrolling only when the view is at its target and the focus moved between two
            // real elements (or, in pointer mode, the cursor icon changed with pointerY non-zero),
            // flags 8 and 2 are clear and the window type is not 7.
            if (currentPage.targetScrollX == currentPage.scrollX && currentPage.targetScrollY == currentPage.scrollY
                    && (currentPage.focusIndex != currentPage.lastFocusIndex || currentPage.isPointerMode())
                    && (currentPage.focusIndex != -1 && currentPage.lastFocusIndex != -1 || currentPage.isPointerMode())
                    && !Common.hasFlag(currentPage.flags, 8) && this.type != 7
                    && !Common.hasFlag(currentPage.flags, 2)
                    && (!currentPage.isPointerMode() || currentPage.cursorIcon != currentPage.nextCursorIcon)
                    && (!currentPage.isPointerMode() || currentPage.pointerY != 0)) {
                scrolling = false;
            } else {
                scrolling = true;
            }
            if (scrolling) {
                currentPage.flags = (byte)Common.clearFlag(currentPage.flags, 2);
            }
            currentPage.zoomScroll = currentPage.zoomScrollTarget;
            int deltaY2 = currentPage.targetScrollY - currentPage.scrollY;
            int deltaX2 = currentPage.targetScrollX - currentPage.scrollX;
            int direction = deltaY2 < 0 ? -1 : 1;
            int dirMultiplier = deltaX2 < 0 ? -1 : 1;
            int n = currentPage.viewHeight;
            int winSize = currentPage.viewWidth;
            deltaY2 = Math.abs(deltaY2);
            int deltaXAbs = Math.abs(deltaX2);
            int k = 5;
            if (currentPage.isPointerMode()) {
                // In pointer mode the minimum step is the larger pointer movement plus 2, so the
                // view keeps pace with the pointer.
                k = Math.max(Math.max(5, Math.abs(currentPage.nextPointerX - currentPage.pointerX)), Math.abs(currentPage.nextPointerY - currentPage.pointerY)) + 2;
            }
            // Step is half the distance, plus a quarter when frames take over 100 ms, and never
            // below k. For example, 100 left at a 150 ms frame interval gives 75.
            int deltaY = Math.max((deltaY2 >> 1) + (this.canvas.frameInterval > 100 ? deltaY2 >> 2 : 0), k);
            int deltaX = Math.max((deltaXAbs >> 1) + (this.canvas.frameInterval > 100 ? deltaXAbs >> 2 : 0), k);
            // Animates only when the distance exceeds k and either frames are fast (200 ms or
            // less) or the distance is over half the view. Otherwise it jumps straight to the
            // target.
            if (!this.active && RMSDataManager.animationsEnabled && Math.abs(deltaY2) > k
                    && (this.canvas.frameInterval <= 200 || Math.abs(deltaY2) > n >> 1)) {
                currentPage.scrollY += direction * deltaY;
            } else {
                if (lockOffset != 0 && this.canvas.inputMode != 2 && currentPage.scrollY != currentPage.targetScrollY) {
                    currentPage.flags |= 2;
                    this.canvas.dirtyFlags |= 30;
                }
                currentPage.scrollY = currentPage.targetScrollY;
            }
            if (!this.active && RMSDataManager.animationsEnabled && Math.abs(deltaXAbs) > k
                    && (this.canvas.frameInterval <= 200 || Math.abs(deltaXAbs) > winSize >> 1)) {
                currentPage.scrollX += deltaX * dirMultiplier;
            } else {
                if (lockOffset != 0 && this.canvas.inputMode != 2 && currentPage.scrollX != currentPage.targetScrollX) {
                    currentPage.flags |= 2;
                    this.canvas.dirtyFlags |= 30;
                }
                currentPage.scrollX = currentPage.targetScrollX;
            }
            engine.setOffset(clipX - currentPage.scrollX, clipY - currentPage.scrollY);
        }
        Graphics gfxSave = null;
        int yoff = 0;
        try {
            if (lockOffset != 0) {
                try {
                    // The off-screen image is recreated whenever the content area size changes. An
                    // allocation failure for the second image is ignored.
                    if (this.canvas.icons[16] == null || this.canvas.icons[16].getHeight() != WebCanvas.contentHeight
                            || this.canvas.icons[16].getWidth() != WebCanvas.contentWidth) {
                        this.canvas.icons[16] = Image.createImage(WebCanvas.contentWidth, WebCanvas.contentHeight);
                        if (!useIcons) {
                            try {
                                this.canvas.icons[17] = Image.createImage(WebCanvas.contentWidth, WebCanvas.contentHeight);
                            }
                            catch (Throwable t) {}
                        }
                    }
                    Graphics graphics = this.canvas.icons[16].getGraphics();
                    gfxSave = engine.graphics;
                    yoff = engine.offsetY;
                    engine.graphics = graphics;
                    // The off-screen image starts at the content top, so the vertical offset is
                    // shifted up by clipY while drawing into it.
                    engine.offsetY -= clipY;
                }
                catch (Throwable t) {}
            }
            try {
                // When zoomed with a cached image, the cache is shifted by the scroll difference
                // and only the uncovered strip is redrawn. Scrolling up exposes a strip at the
                // top, scrolling down one at the bottom, and an unchanged position with a short
                // cache exposes the rest below it.
                if (this.canvas.cachedImage != null && currentPage.isZoomed()) {
                    if (this.canvas.cachedScrollY > currentPage.zoomScroll) {
                        engine.drawImage(this.canvas.cachedImage, 0, currentPage.toScreenHeight(this.canvas.cachedScrollY - currentPage.zoomScroll));
                        this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.zoomScroll, currentPage.viewWidth, currentPage.toScreenHeight(this.canvas.cachedScrollY - currentPage.zoomScroll), dimensionDirVar, scrolling, true);
                    } else if (this.canvas.cachedScrollY < currentPage.zoomScroll) {
                        engine.drawImage(this.canvas.cachedImage, 0, -currentPage.toScreenHeight(currentPage.zoomScroll - this.canvas.cachedScrollY));
                        this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.toScreenHeight(currentPage.viewHeight) + this.canvas.cachedScrollY, currentPage.viewWidth, currentPage.toScreenHeight(currentPage.zoomScroll - this.canvas.cachedScrollY), dimensionDirVar, scrolling, true);
                    } else if (this.canvas.cachedHeight < WebCanvas.contentHeight) {
                        engine.drawImage(this.canvas.cachedImage, 0, 0);
                        this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.toScreenHeight(currentPage.viewHeight) + this.canvas.cachedScrollY, currentPage.viewWidth, WebCanvas.contentHeight - this.canvas.cachedHeight, dimensionDirVar, scrolling, true);
                    } else {
                        engine.drawImage(this.canvas.cachedImage, 0, 0);
                    }
                } else {
                    this.drawText2(engine, currentPage, currentPage.scrollX, currentPage.scrollY, currentPage.viewWidth, currentPage.viewHeight, dimensionDirVar, scrolling, true);
                }
                if (lockOffset != 0 && this.canvas.icons[16] != null) {
                    engine.graphics = gfxSave;
                    engine.offsetY = yoff;
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                    engine.graphics.drawImage(this.canvas.icons[16], WebCanvas.contentX, clipY, 20);
                }
            }
            catch (Throwable t) {}
        }
        finally {
            // Focus and pointer state are committed even when drawing threw, so the next frame
            // compares against this one.
            if (currentPage != null) {
                currentPage.lastFocusIndex = currentPage.focusIndex;
                currentPage.pointerX = currentPage.nextPointerX;
                currentPage.pointerY = currentPage.nextPointerY;
            }
            if (currentPage.isZoomed()) {
                currentPage.scrollX = currentPage.targetScrollX;
                currentPage.scrollY = currentPage.targetScrollY;
            }
            // While the scroll is still short of its target and animations are on, another frame
            // is requested.
            if (currentPage != null && currentPage.scrollY != currentPage.targetScrollY || currentPage.scrollX != currentPage.targetScrollX) {
                if (RMSDataManager.animationsEnabled) {
                    this.pressUp();
                    this.canvas.dirtyFlags |= 30;
                }
            }
            if (currentPage != null && currentPage.zoomState != 0 && RMSDataManager.animationsEnabled) {
                this.canvas.dirtyFlags |= 30;
            }
            this.autoScroll = false;
            this.canvas.flushPending();
        }
        return scrolling;
    }

    public final void reset() {
        PageData page = new PageData();
        this.pushPage(page);
    }

    /**
     * Outlines the unzoomed view rectangle inside the zoomed view, but only when it lies wholly
     * within the zoomed viewport.
     */
    public void drawFocusFrame(GraphicsEngine graphics) {
        if (WebCanvas.showZoomHint) {
            PageData currentPage = this.getCurrentPage();
            if (currentPage.isZoomed() && currentPage.zoomHint != 0) {
                int scrollOffset = currentPage.zoomScroll;
                int invalidPageHeight = currentPage.toZoomLength(currentPage.viewHeight);
                int lockOffset = currentPage.scrollY;
                if (lockOffset >= scrollOffset && lockOffset + currentPage.viewHeight <= scrollOffset + invalidPageHeight) {
                    int x = currentPage.toScreenX(currentPage.scrollX) + 1;
                    int y = currentPage.toScreenY(currentPage.scrollY) + 1;
                    int w = currentPage.toScreenWidth(currentPage.viewWidth) - 2;
                    int h = currentPage.toScreenHeight(currentPage.viewHeight) - 2;
                    graphics.saveState();
                    drawFrame(graphics, x, y, w, h, 12, 14, 2);
                    Image sign = this.canvas.getIcon(102);
                    if (sign != null && sign.getWidth() < w && sign.getHeight() < h) {
                        // Subtraction binds before >>, so the icon is centred as (width - 20) >>
                        // 1.
                        graphics.drawImage(sign, x + (currentPage.toScreenWidth(currentPage.viewWidth) - 20 >> 1), y + (currentPage.toScreenHeight(currentPage.viewHeight) - 20 >> 1), 20);
                    }
                    graphics.restoreState();
                }
            }
        }
    }

    public final void activatePlugin(PageData win) {
        short index = win.focusIndex;
        int flags = win.elementFlags[index];
        if (win.elementTypes[index] == 45) {
            Plugin node = win.getPlugin(index);
            if (node ==null)return;
            PluginLayout view = node.getLayout();
            if (view == null)return;
            view.requestFocus();
            node.sendEvent("PRESS", null, null);
        }
    }

    /**
     * Absolute coordinates are turned into a delta from the current targets, not from the current
     * scroll position.
     */
    public void scrollToPosition(PageData win, int x, int y) {
        this.processPage(win, x - win.targetScrollX, y - win.targetScrollY);
    }

    /**
     * Acts only on a loaded, visible page with sub-pages and no open menu. Keys 5 and 54 select
     * the next page, 2 and 52 the previous one. In navigation mode 1 these keys are consumed even
     * while loading.
     */
    public boolean handleKey2(int keyCode) {
        PageData page = this.getPendingPage();
        UCMenu cmdMenu = this.getActiveMenu();
        boolean rc;
        if (page != null && page.isLoaded() && page.isVisible() && page.subPages != null
                && (this.subMenu == null || this.subMenu.menuState != 1)
                && (cmdMenu == null || cmdMenu.menuState != 1)) {
            switch (keyCode) {
                case 2:
                case 5:
                case 52:
                case 54:
                    if (page.navigationMode == 1) {
                        if (!this.isLoading()) {
                            this.selectPage(page, keyCode != 5 && keyCode != 54 ? -1 : 1);
                            this.canvas.markDirtyAndRepaint();
                        }
                        return true;
                    }
                    break;
                case 8:
                case 49:
                case 53:
                    if (!this.isLoading() && page.navigationMode == 1) {
                        this.showMenuAt(page, null, -1, -1, 1);
                        this.canvas.markDirtyAndRepaint();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            rc = false;
        } else {
            rc = false;
        }
        return rc;
    }

    /**
     * Releases every page held in attributes and empties it. Does nothing after destroy(), when
     * attributes is null.
     */
    public final void releaseAllPages() {
        if (this.attributes == null || this.attributes.isEmpty()) {
            return;
        }
        Enumeration enu = this.attributes.elements();
        while (enu.hasMoreElements()) {
            PageData page = (PageData)enu.nextElement();
            page.release();
        }
        this.attributes.clear();
    }

    public void startFling(int velocity) {
        this.flingPage = this.getCurrentPage();
        // Flings slower than 200 are dropped and reset.
        if (this.flingPage == null || Math.abs(velocity) < 200) {
            this.resetFling();
            return;
        }
        this.flingActive = true;
        float mul = 1.0f;
        if (this.flingPage.isZoomed()) {
            // When zoomed, velocity is scaled by 255 / zoomLevel / 2. For example, zoomLevel 64
            // gives about 1.99.
            mul = 255.0f / this.flingPage.zoomLevel / 2.0f;
        }
        this.flingVelocity = (int)(velocity * mul);
        this.flingStartTime = 0L;
        this.flingLastPos = 0;
        // Slower flings get an extra 200 (scaled) of deceleration, so they stop sooner.
        if (velocity < 1300 && velocity > -1300) {
            this.flingAccel = (int)(mul * 200.0f) + (int)(this.scrollSpeed * mul);
        } else {
            this.flingAccel = (int)(mul * this.scrollSpeed);
        }
        // Deceleration always opposes the velocity; mul is positive, so the scaled velocity keeps
        // its sign.
        if (this.flingVelocity > 0) {
            this.flingAccel *= -1;
        }
        this.updateFling();
    }

    public void drawCommandIcon(GraphicsEngine graphics) {
        if (!WebCanvas.showCursor) {
            return;
        }
        PageData page = this.getCurrentPage();
        // The icon is committed before the early return, so advanceScroll sees the same value.
        // Icon 104 is never drawn.
        page.cursorIcon = page.nextCursorIcon;
        if (!page.isPointerMode() || page.cursorIcon == 104) {
            return;
        }
        Image icon = this.canvas.getIcon(page.cursorIcon);
        graphics.drawImage(icon, page.pointerX - 6, page.pointerY - 2, 20);
    }
    public final void resetElementGroup(PageData win) {
        FormElement e;
        short i = win.formIndexes[win.focusIndex];
        int groupId = ((FormElement)win.formElements.elementAt(i)).groupId;
        int count = win.formElements.size();
        // The scan starts at index groupId, so only elements from that index on are restored. A
        // failure on one element does not stop the rest.
        for (int j = groupId; j < count; ++j) {
            e = (FormElement)win.formElements.elementAt(j);
            if (e.groupId != groupId) continue;
            try {
                if (e.defaultSelection != null && e.selection != null) {
                    System.arraycopy(e.defaultSelection, 0, e.selection, 0, e.selection.length);
                }
                e.checked = e.defaultChecked;
                e.value = Common.copyValue(e.defaultValue);
            }
            catch (Exception ex) {
            }
        }
    }
    public final void scrollHorizontal(PageData win, int offset) {
        this.processPage(win, offset, 0);
    }
    public final String getLabel(PageData page) {
        return this.extractText(page, 1);
    }
    public final void scrollToTop() {
        this.applyToRange(-1, 1, 0, -1, true);
    }
    /**
     * Applies a vertical delta and clamps it. Returns false whenever a bound was hit.
     */
    public final boolean clampScroll(PageData win, int delta) {
        this.clearPendingFlag(win);
        if (win.isZoomed()) {
            win.zoomScrollTarget += delta;
            if (win.zoomScrollTarget < 0) {
                win.zoomScrollTarget = 0;
                return false;
            }
            if (win.zoomScrollTarget >= win.contentHeight - win.toZoomHeight(win.viewHeight)) {
                win.zoomScrollTarget = win.contentHeight - win.toZoomHeight(win.viewHeight);
                return false;
            }
        } else {
            win.targetScrollY += delta;
            boolean fullscreen = (win.displayFlags == 1023 ? 1 : 0) != 0;
            // Display flags 1023 use the screen height minus the toolbar span as the visible
            // height.
            int currentHeight = fullscreen ? WebCanvas.screenHeight - (WebCanvas.toolbarEnd - WebCanvas.toolbarStart) : win.viewHeight;
            // The upper clamp runs before the lower one. When content is shorter than the view,
            // the target therefore ends at 0 and false is returned.
            if (win.targetScrollY > win.contentHeight - currentHeight) {
                win.targetScrollY = win.contentHeight - currentHeight;
            }
            if (win.targetScrollY < 0) {
                win.targetScrollY = 0;
                return false;
            }
            if (win.targetScrollY >= win.contentHeight - currentHeight) {
                win.targetScrollY = win.contentHeight - currentHeight;
                return false;
            }
        }
        return true;
    }
    public final String getValue(PageData page) {
        return this.extractText(page, 0);
    }
    public final void scrollToBottom() {
        this.applyToRange(-1, 8, 0, -1, true);
    }
    public final boolean isScrolled() {
        PageData page = this.getActivePage();
        return page != null && page.scrollY != page.targetScrollY;
    }
    public final Object[] getElementData(PageData win) {
        return this.readFormElement(win, win.focusIndex);
    }
    /**
     * An already checked or disabled radio causes no change and no submit. Otherwise, other radios
     * (tag 12, type 3) with the same group and name are unchecked.
     */
    public final void selectRadio(PageData win) {
        short i = win.formIndexes[win.focusIndex];
        FormElement e = (FormElement)win.formElements.elementAt(i);
        if (e == null) return;
        if (e.disabled) return;
        if (e.checked) return;
        e.checked = true;
        int count = win.formElements.size();
        for (int j = 0; j < count; ++j) {
            FormElement e2 = (FormElement)win.formElements.elementAt(j);
            if (e2.tag != 12) continue;
            if (e2.type != 3) continue;
            if (j == i) continue;
            if (e2.groupId != e.groupId) continue;
            if (!Common.isEqual(e.name, e2.name)) continue;
            e2.checked = false;
        }
        if (e.autoSubmit) {
            this.canvas.submitForm(null, win, Common.getFormAction(win));
        }
        this.pressUp();
    }
    public final boolean hasImages() {
        return this.icon != null || this.parentCanvas != null;
    }
    public final void clearPages() {
        int size = this.history.size();
        for (int i = 0; i < size; ++i) {
            PageData page = this.getPageAt(i);
            if (page == null) continue;
            page.release();
        }
        this.history.removeAllElements();
    }
    /**
     * Flips the Boolean in the first option entry. The element's checked field is left untouched.
     */
    public final void toggleCheckbox(PageData page) {
        short i = page.formIndexes[page.focusIndex];
        FormElement e = (FormElement)page.formElements.elementAt(i);
        Object[] item = (Object[])((Object[])e.options.elementAt(0));
        boolean cur = ((Boolean)item[1]).booleanValue();
        Boolean next = new Boolean(!cur);
        item[1] = next;
        this.pressUp();
    }
    public final void destroy() {
        this.stopTimer();
        // Yield gives the network thread a chance to run after stop().
        if (this.network != null) {
            this.network.stop();
            Thread.yield();
        }
        this.network = null;
        // Pages must be released before history and attributes are nulled, since both loops read
        // them.
        this.clearPages();
        this.releaseAllPages();
        this.canvas = null;
        this.menu = null;
        this.subMenu = null;
        this.leftCommand = null;
        this.rightCommand = null;
        this.history = null;
        this.attributes = null;
        this.title = null;
        this.leftArg = 2;
        if (this.childWindow != null) {
            this.childWindow.destroy();
            this.childWindow = null;
        }
        // Detaching from the parent marks its current page with flag 2.
        if (this.parentWindow != null && this.parentWindow.childWindow != null) {
            PageData page = this.parentWindow.getCurrentPage();
            if (page != null) {
                page.flags |= 2;
            }
            this.parentWindow.childWindow = null;
            this.parentWindow = null;
        }
        this.lock = null;
        this.buffer = null;
    }
    public final void refresh(PageData win) {
        this.canvas.updatePage(win);
    }
    public PageData getCurrentPage() {
        return this.getActivePage();
    }
    public final void toggleElement(PageData win) {
        short formIdx = win.formIndexes[win.focusIndex];
        FormElement elem = (FormElement)win.formElements.elementAt(formIdx);
        if (elem == null) return;
        if (elem.disabled) return;
        elem.checked = !elem.checked;
        short i2 = win.focusIndex;
        if (elem.autoSubmit) {
            this.canvas.submitForm(null, win, Common.getFormAction(win));
        }
        this.pressUp();
    }

    /**
     * With a listener, builds [label, selected] pairs. Multi-select (settings[0] == 1) reads one
     * selection byte per option. Single select marks selection[0] when in range, else the first
     * option. A false return from the listener stops here.
     */
    public final void activateElement(PageData page) {
        short fi = page.formIndexes[page.focusIndex];
        FormElement fe = (FormElement)page.formElements.elementAt(fi);

        if (clientListener != null) {
            boolean bf = (fe.settings[0] == 1);
            Vector vec = (Vector)fe.options;
            Vector vec2 = new Vector();
            int n = vec.size();
            for (int j = 0; j < n; ++j) {
                Object[] s  = (Object[])vec.elementAt(j);
                Object[] s2 = new Object[] {s[0], new Boolean(false)};
                if (bf) {
                    s2[1] = new Boolean(fe.selection[j] == (byte)1);
                }
                vec2.add(s2);
            }
            if (!bf && vec2 != null) {
                int v0 = 0;
                if (!(fe.selection[v0] < 0 || fe.selection[v0] >= n)) {
                    v0 = fe.selection[v0];
                }
                Object[] s = (Object[])vec2.get(v0);
                s[1] = new Boolean(true);
            }
            if (!clientListener.showSelectDialog(vec2, bf)) return;
        }
        this.canvas.showSelect(fe);
    }
    public final boolean isNavigable() {
        // Any exception, such as having no current page, counts as not navigable.
        try {
            PageData page = this.getCurrentPage();
            if (page.pageType == 1 && !this.isLoading()) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }
    public PageData getPendingPage() {
        PageData page = null;
        // An index with no page, such as the initial -1, yields null rather than an exception.
        try {
            page = this.getPageAt(this.currentPageIndex);
        }
        catch (Exception e) {
            page = null;
        }
        return page;
    }
    public final void scrollToPageEnd(PageData win) {
        // Toggles between ends: at or past the midpoint it goes to the top, otherwise to the
        // bottom. For example, content 1000 and view 200 give a midpoint of 400. Content that fits
        // the view is left alone.
        if (win.contentHeight <= win.viewHeight) return;
        int height = win.viewHeight;
        int total = win.contentHeight;
        int half = total - height >> 1;
        boolean downward = win.scrollY >= half;
        if (downward) {
            this.jumpToOffset(win, 0);
        } else {
            this.scrollToOffset(win, win.contentHeight);
        }
    }
    public PageData getActivePage() {
        return this.resolveActivePage(this.getPendingPage());
    }
  UCCommand command = null;
  public NetworkEngine networkEngine = null;

  // Layout and rendering state
  int contentHeight = 0;
  int pageCount = 1;
  byte[] menuButtonStates = null;
  Image menuImage = null;
  Image subMenuImage = null;

  // Scroll and focus state
  short focusIndex = 0;
  byte focusState = 0;


  /**
   * get the visible range of the page
   *
   * @param pageData the page data
   * @return the visible range of the page{index of first visible line, index of
   *         last visible line, index of first element, index of last element}
   */
  public final short[] getVisibleRange(PageData pageData)
  {
    short arysh1[] = null;
    try {
      arysh1 = new short[4];
      int rw = pageData.elementCount;
      int tc = pageData.lineCount;
      int tail = pageData.scrollY;
      int head = pageData.scrollY + pageData.viewHeight;// bottom of the visible area
      int hintPrev = -1;
      int hintNext = -1;
      int stop1 = tc;
      int start1 = 0;
      int direction = pageData.scrollY - pageData.previousScrollY;
      boolean flag2 = pageData.firstVisibleLine != -1 && pageData.lastVisibleLine != -1;

      // narrow the search around the previously visible lines, widened in the scroll direction
      if (flag2) {
        // Row height is the font height plus 2; dividing the view height by it gives roughly how
        // many lines fit, e.g. 200 / (18 + 2) = 10. Scrolling down then searches from first + 5 to
        // last + 10.
        int maxItemsPerPage = Common.getFontHeight(canvas.currentIndex2) + 2;
        int itemHeight = pageData.viewHeight / maxItemsPerPage;
        if (direction > 0) {
          start1 = pageData.firstVisibleLine + (itemHeight >> 1);
          stop1 = pageData.lastVisibleLine + itemHeight;
        } else if (direction < 0) {
          start1 = (pageData.firstVisibleLine - itemHeight);
          stop1 = pageData.lastVisibleLine - (itemHeight >> 1);
        } else if (direction == 0) {
          start1 = pageData.firstVisibleLine;
          stop1 = pageData.lastVisibleLine;
        }
        if (start1 < 0) {
          start1 = 0;
        }
        // The window is clamped so the scan stays within the line table.
        if (stop1 > tc - 1) {
          stop1 = tc - 1;
        }
      }

      int i = start1;

      while (i < stop1) {
        // Reads lineTops[i + 1], so lineTops needs an entry one past every index scanned.
        if (hintPrev == -1 && pageData.lineTops[i] <= tail && pageData.lineTops[i + 1] >= tail) {
          hintPrev = i;
        }

        // The last line has no following top, so it becomes the bottom line if no earlier line
        // contained the bottom edge.
        if (i != tc - 1) {
          if (hintNext == -1 && pageData.lineTops[i] <= head && pageData.lineTops[i + 1] >= head) {
            hintNext = i + 1;
          }
        } else if (hintNext == -1) {
          hintNext = i;
        }

        if (hintPrev != -1 && hintNext != -1) {
          break;
        }
        ++i;
      }

      // If no line was found, fall back to the first and last lines.
      int as = hintPrev < 0 ? 0 : hintPrev;
      int ar = hintNext < 0 ? tc - 1 : hintNext;
      arysh1[0] = (short)as;
      arysh1[1] = (short) ar;
      arysh1[2] = pageData.lineFirstElement[arysh1[0]] < 0 ? (short) 0 : pageData.lineFirstElement[arysh1[0]];
      // The last element is the final element of the page, or else the first element of the line
      // after the bottom line.
      arysh1[3] = (short) (ar >= tc - 1 ? rw - 1 : (int) pageData.lineFirstElement[hintNext]);
      arysh1[3] = arysh1[3] < 0 ? (short) (rw - 1) : arysh1[3];
    }
    catch (Exception e) {
    }
    // On any exception the array is still returned, possibly partly filled with zeros.
    return arysh1;
  }

  public void savePosition(PageData pageData)
  {
    if (pageData != null && pageData.elementCount != 0) {
      pageData.savedScrollX = pageData.scrollX;
      pageData.savedScrollY = pageData.scrollY;
    }
  }

  public final boolean isLoading() {
    return this.state == 1 || this.state == 3;
  }

  public void restorePosition(PageData pageData)
  {
    // Only a saved offset above zero is restored. Setting it to -1 afterwards makes the restore
    // happen once.
    if (pageData != null && pageData.savedScrollY > 0) {
      processPage(pageData, pageData.savedScrollX, pageData.savedScrollY);
      canvas.markDirtyAndRepaint();
      pageData.savedScrollY = -1;
    }
  }

  public final boolean isActive2()
  {
    return this.state == 1;
  }

  public final boolean isNetworkReady()
  {
    return networkEngine != null && networkEngine.isReady();
  }

  public final void handleSelect()
  {
    PageData page = getCurrentPage();
    if (mode == 0) {
      if (page != null && !page.isEmpty()) {
        if (page.owner instanceof ControlCenterBookmark) {
          ((ControlCenterBookmark) page.owner).showListMenu();
        } else {
          layoutPage(page);
        }
        pressOk();
      }
    }
  }
}
