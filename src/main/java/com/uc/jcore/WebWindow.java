package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class WebWindow {
	public static final int COLOR_INHERIT = -1577058305;

	public static final int COLOR_LINK = -1560281089;

	public static final int COLOR_BLANK = 13639824;

	public static final int COLOR_UNSET = -1140850689;

	public static final byte MODE_NORMAL = 0;

	public static final byte BASE_TYPE = 1;

	public static final byte CLOSE_KIND = 5;

	public static final byte TYPE_ITEM = 7;

	public static final byte TYPE_SETTINGS = 8;

	public static final byte MAX_LEVEL = 9;

	public static final short UNSIGNED_BYTE_MASK = 255;

	private static long lastActionTime = 0;

	public static final int[] PALETTE_COLORS = { 15398647, 14872055,
			14149879, 14084087, 16777215, 6334422, 1586291, 2895156, 2500654,
			2303275, 2369068, 2763827, 3487552, 5921634 };

	public static final int[] BUTTON_COLORS = { 13486537, 3552822, 16777215,
			8553090, 8553090 };

	public static int FRAME_INTERVAL = 50;

	public Object tag;

	public Timer timer;

	private byte subState;

	WebCanvas canvas = null;

	UCMenu menu = null;

	WebWindow parentWindow = null;

	WebWindow childWindow = null;

	UCCommand leftCommand = null;

	UCCommand rightCommand = null;

	UCCommand rightCommand2 = null;

	UCCommand backCommand = null;

	UCMenu subMenu = null;

	public Hashtable attributes = new Hashtable();

	int pendingState = 0;

	public int currentPageIndex = -1;

	public NetworkEngine network = null;

	byte state = 0;

	public byte mode = MODE_NORMAL;

	String title2 = null;

	int mode2 = 0;

	int scale = 1;

	public ControlCenterBase controlCenter = null;

	Object lock = null;

	byte[] buffer = null;

	Image icon = null;

	Image background = null;

	short flags = 0;

	byte status = 0;

	private boolean isLoading = false;

	private boolean isDirty = false;

	public boolean draggingPage = false;

	public boolean draggingBar = false;

	public boolean active = false;

	private int cachedWidth = 0;

	private int pendingFlags = 0;

	private int dragStartX = 0;

	private int dragStartY = 0;

	private int anchorX = 0;

	private int anchorY = 0;

	public boolean autoScroll = false;

	public boolean enabled = false;

	private byte focusedElementIndex = -1;

	private byte pendingParam = -1;

	private Object pendingObject = null;

	private byte altCode = -1;

	private byte altParam = -1;

	private Object altObject = null;

	private byte commandMode = 0;

	public byte displayMode = 0;

	public PageData currentPage = null;

	private String pendingUrl = null;

	private UCCommand altLeftCommand = null;

	private UCCommand altRightCommand = null;

	public JUCClientListener clientListener = null;

	public boolean flingActive = false;

	int flingVelocity = 0;

	long flingStartTime = 0;

	int flingLastPos = 0;

	int scrollSpeed = 2000;

	int flingAccel = 0;

	PageData flingPage = null;

	public boolean isClosing = false;

	boolean busy = false;

	private boolean isSuspended = false;

	private String title = null;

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
}
