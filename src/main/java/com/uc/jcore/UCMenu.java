/*
 * Maintains a tree of menu items and drives a popup, multi-level menu over a page window. Items
 * are added under a sentinel root, shown against a window, painted level by level and navigated by
 * key codes or pointer taps. Each level's items form a circular list in which `parent` links
 * forward and `child` links backward, while `prev` points to the owning item and `next` to the
 * first item of that item's submenu. show must come first, because it binds the window that the
 * visibility checks and close rely on; refreshItems then recomputes which items of the current
 * level are enabled, using the rules of the menu mode. paint clears every item's stored bounds and
 * draws outer levels before the active one, recording each row's rectangle, and hitTest later
 * reads those rectangles to map a tap to a level and row. Selecting a leaf closes the menu and
 * forwards its style as a key or action, or in numbered mode forwards its depth value to the
 * active window.
 */
package com.uc.jcore;

import java.util.Stack;
import java.util.Vector;

/**
 * 菜单系统实现，用于管理WAP浏览器的上下文菜单。
 * 支持多级菜单结构，提供菜单项的显示、选择、执行等功能。
 */
public class UCMenu {
	public final static int MAX_VISIBLE_ITEMS = 10;
	public final static int MAX_ITEM_LINES = 6;
	public final static int MIN_ITEM_LINES = 5;
	/** 菜单模式：软键菜单。 */
	public final static byte MODE_SOFTKEY = 0;
	/** 菜单模式：列表菜单。 */
	public final static byte MODE_LIST = 1;
	/** 书签操作模式标识，用于书签相关的菜单操作。 */
	public final static byte ACTION_BOOKMARK = -120;
	/** 下载操作模式标识，用于下载相关的菜单操作。 */
	public final static byte ACTION_DOWNLOAD = -122;
	/** 文件系统操作模式标识，用于文件系统相关的菜单操作。 */
	public final static byte ACTION_FILE_SYSTEM = -121;
	/** 该模式下菜单项不带序号前缀，按 KEY_CHARS 中的按键选择。 */
	public final static byte ACTION_NUMBERED = -125;
	public final static byte ACTION_PAGE = -124;
	/** 数字键盘字符集，用于数字快捷键的输入识别。 */
	public final static String DIGIT_KEYS = "123456789";
	public static final int STYLE_DEFAULT = 1;
	/** 键盘按键字符序列，包括数字0-9和特殊字符*、#。 */
	public static String KEY_CHARS = "0123456789*#";
	/** 菜单的最小宽度，单位为像素。 */
	public static int menuWidth = 60;
	/** 菜单项集合，存储菜单中的所有项。 */
	Vector items = null;
	/** 关联的画布对象，用于菜单的渲染。 */
	WebCanvas canvas = null;
	/** 关联的网页窗口对象。 */
	WebWindow window = null;
	/** 左软键命令对象。 */
	UCCommand leftCommand = null;
	/** 右软键命令对象。 */
	UCCommand rightCommand = null;
	/** 菜单模式标识，定义菜单的显示和交互模式。 */
	byte menuMode = 0;
	/** 菜单类型标识。 */
	byte menuType = 0;
	/** 菜单状态标识，1 表示菜单已打开。 */
	byte menuState = 0;
	/** 根菜单项，作为菜单树的根节点。 */
	UCItem rootItem = null;
	/** 当前选中的菜单项。 */
	UCItem selectedItem = null;
	/** 当前一级的菜单项全部不可用时为真。 */
	boolean selectionEnd = false;
	/** 绘制时 menuY 的初始值。 */
	int savedX = -1;
	/** 绘制时 menuX 的初始值。 */
	int savedY = -1;
	/** 菜单左边缘的绘制坐标。 */
	int menuY = -1;
	/** 菜单（当前菜单项）顶端的绘制坐标。 */
	int menuX = -1;
	/** 是否尚未显示过操作提示。 */
	private boolean firstShow = true;

	/**
	 * 构造函数，创建具有指定参数的菜单对象。
	 * 
	 * @param _initialCapacity 菜单项集合的初始容量
	 * @param _mode 菜单模式
	 * @param _type 菜单类型
	 * @param _canvas 关联的画布对象
	 */
	public UCMenu(int _initialCapacity, int _mode, int _type, WebCanvas _canvas) {
		// The Vector keeps every added item regardless of level, so clear can unlink them all; the
		// tree itself hangs off rootItem.
		items = new Vector(_initialCapacity);
		// rootItem is a sentinel owner: its next is the first top-level item, it is never painted,
		// and reaching it while moving back closes the menu.
		rootItem = new UCItem();

		canvas = _canvas;

		menuMode = (byte) _mode;
		menuType = (byte) _type;

		rootItem.text = "root";
	}

	/**
	 * 构造函数，创建菜单对象（菜单类型为 0）。
	 * 
	 * @param _initialCapacity 菜单项集合的初始容量
	 * @param _mode 菜单模式
	 * @param _canvas 关联的画布对象
	 */
	public UCMenu(int _initialCapacity, int _mode, WebCanvas _canvas) {
		this(_initialCapacity, _mode, 0, _canvas);
	}

	/**
	 * 构造函数，创建软键模式的菜单对象（菜单类型为 0）。
	 * 
	 * @param _initialCapacity 菜单项集合的初始容量
	 * @param _canvas 关联的画布对象
	 */
	public UCMenu(int _initialCapacity, WebCanvas _canvas) {
		this(_initialCapacity, MODE_SOFTKEY, _canvas);
	}

	/**
	 * 点击测试方法，检测指定坐标点击了哪个菜单项。
	 * 支持滚动菜单和子菜单的点击检测。
	 * 
	 * @param _item 要测试的菜单项
	 * @param _x X坐标
	 * @param _y Y坐标
	 * @return 点击结果，-1表示未命中，998/999表示滚动，1000表示选中项目，1001表示禁用项目，
	 *         10001表示子菜单已展开
	 */
	private final int hitTest(UCItem _item, int _x, int _y) {
		if (_item == null)
			return -1;

		// _item.prev.next is the first item of _item's level. The whole level is checked against
		// one shared column, because paintItems gives every row of a level the same left edge and
		// width.
		UCItem startItem = _item.prev.next;

		// A negative padLeft means the first row was not painted this frame, so the horizontal
		// test is skipped and the per-row checks below decide.
		if (startItem.padLeft >= 0
				&& (_x < startItem.padLeft || _x > startItem.padLeft + startItem.padRight))
			return -1;

		// paintItems sets the owner's kind to 1 when this level needed scrolling. Only then do the
		// half-row strips above and below the visible rows act as scroll zones.
		int yStart = _item.prev.kind == 1 ? 1 : 0;
		boolean firstVisible = true;
		// offset is half a line of the canvas font, which is the height of each scroll strip.
		int offset = Common.getLineHeight(canvas.currentIndex2) >> 1;
		UCItem current = startItem;

		// Walks the ring once via parent links; rows outside the scrolled window keep padLeft -1
		// and are skipped.
		do {
			if (current.padLeft > -1) {
				// 可滚动菜单：首个可见项上方与末个可见项下方为滚动区域
				if (yStart != 0) {
					// The first painted row's top strip scrolls up (998). A painted row whose next
					// sibling is unpainted is the last visible one, and its bottom strip scrolls
					// down (999). Both report 10001 instead when a deeper submenu of _item is on
					// screen.
					if (firstVisible && _y >= current.padTop - offset
							&& _y < current.padTop)
						return (_item.next != null && _item.next.padLeft > -1) ? 10001
								: 998;
					else if (current.parent.padLeft < 0
							&& _y >= current.padTop + current.padBottom
							&& _y < current.padTop + current.padBottom + offset) {
						return (_item.next != null && _item.next.padLeft > -1) ? 10001
								: 999;
					}
					firstVisible = false;
				}

				// A hit on an enabled row moves the selection there, even when the row belongs to
				// an outer level, and clears selectionEnd. A hit on a disabled row reports 1001
				// and changes nothing.
				if (Common.pointInRect(_x, _y, current.padLeft, current.padTop,
						current.padRight, current.padBottom)) {
					if (current.visible) {
						selectedItem = current;
						selectionEnd = false;

						return 1000;
					} else
						return 1001;
				}
			}

			current = current.parent;

		} while (current != startItem);

		return -1;
	}

	/**
	 * 检查和验证页面数据项的可编辑性。
	 * 根据数据类型和图片模式来决定元素是否可见。
	 * 
	 * @param _pageData 页面数据对象
	 * @param _menuItem 要检查的菜单项
	 */
	private final void checkDataItem(PageData _pageData, UCItem _menuItem) {
		// focusIndex -1 means no element has focus; in that case, as with a null page, the item is
		// hidden.
		short focusIndex = _pageData == null ? -1 : _pageData.focusIndex;

		if (_pageData != null && focusIndex != -1) {
			byte type = _pageData.types[focusIndex];
			byte subType = _pageData.subTypes[focusIndex];
			short width = _pageData.widths[focusIndex];

			// The && operands bind first. The item therefore stays visible when the focused
			// element is editable and either formFlag is 0 or all four image-mode conditions hold;
			// otherwise it is hidden. The caller has already set visible to true.
			if (Common.isTypeEditable(type, subType)
					&& (_pageData.formFlag == 0 || RMSDataManager.imageMode != 0
							&& !Common.hasFlag(_pageData.pageFlags, 8)
							&& !window.isLoading()
							&& width > WebCanvas.contentWidth - LayoutEngine.DEFAULT_INDENT))
				return;

			_menuItem.visible = false;
		} else
			_menuItem.visible = false;
	}

	/**
	 * 绘制菜单项列表，包括文本、选中状态、按钮等视觉元素。
	 * 支持滚动菜单的绘制和复杂的布局选项。
	 * 
	 * @param _item 当前选中的菜单项
	 * @param _engine 图形引擎对象
	 * @param _flag 是否为最上层（当前活动）菜单，决定使用的配色
	 */
	private final void paintItems(UCItem _item, GraphicsEngine _engine,
			boolean _flag) {
		if (_item == null) {
			return;
		}

		// Gathers the whole level in ring order, starting from its first item, while measuring the
		// widest row and noting the position of _item, which is the row drawn highlighted.
		UCItem currentItem = _item.prev.next;
		Vector itemList = new Vector(8);
		int font = Common.toFontHandle(_engine.getFont());
		int lineHeight = Common.getLineHeight(font) + 2;
		int selectedIndex = 99999;
		// Rows get a number prefix as wide as "9." except in ACTION_NUMBERED mode. Rows whose
		// style maps to key characters get room for two wide-glyph key boxes plus 7 pixels.
		int indexWidth = Common.measureString(font, "9.");
		int arrowWidth = 7 + Common.measureString(font, "国国");
		int maxWidth = 0;

		do {
			int itemWidth = Common.measureString(font, currentItem.text);

			if (menuMode != ACTION_NUMBERED)
				itemWidth += indexWidth;

			if ((menuMode == MODE_SOFTKEY || menuMode == MODE_LIST)
					&& KeyPressSet.getCharsForCode((short) currentItem.style) != null)
				itemWidth += arrowWidth;

			// Items that own a submenu reserve 7 pixels for the right-pointing triangle drawn
			// later.
			if (currentItem.next != null)
				itemWidth += 7;

			if (maxWidth < itemWidth)
				maxWidth = itemWidth;

			if (currentItem == _item) {
				selectedIndex = itemList.size();
			}

			itemList.addElement(currentItem);
			currentItem = currentItem.parent;

		} while (currentItem != _item.prev.next);

		// The static menuWidth is overwritten with a measured minimum width on each call. The
		// local variable declared below shadows it for the rest of the method.
		menuWidth = Common.measureString(font, "\u7f2c\u7f2c\u7f2c ");

		if (maxWidth < menuWidth)
		{
			maxWidth = menuWidth;
		}

		// The width gets ten pixels of padding, and each row is the font line height plus 3.
		int menuWidth = maxWidth + 10;
		int itemHeight = lineHeight + 1;
		int visibleItems = itemList.size();
		int totalHeight = itemHeight * visibleItems;
		boolean isOffScreen = WebCanvas.useOffscreen
				&& !WebCanvas.hasFeatureOne();
		int screenHeight = isOffScreen ? WebCanvas.viewSize[0] - 10
				: WebCanvas.viewSize[0];
		// In off-screen mode 10 pixels of the view height are held back. When the rows do not all
		// fit, one row's height goes to the two half-row arrow strips. For example, itemHeight 20,
		// screenHeight 190 and 12 items give 240 > 190, so maxVisibleItems is 9, 8 rows are shown
		// and the menu is 180 tall.
		boolean needScroll = totalHeight > screenHeight;
		int maxVisibleItems = screenHeight / itemHeight;
		if (needScroll) {
			visibleItems = maxVisibleItems - 1;
			totalHeight = (visibleItems + 1) * itemHeight;
			// Marks the owner so that hitTest treats the arrow strips as scroll zones.
			_item.prev.kind = 1;
		}

		// menuX is the vertical coordinate and menuY the horizontal one, as the fillRect calls
		// show. On entry they hold the anchor left by the previous level, or -1 for the outermost
		// level.
		if (isOffScreen) {
			// In off-screen mode the outermost level starts at tabPositions[1] against the right
			// screen edge, and each deeper level is placed to its left, overlapping by 2 pixels. A
			// level whose bottom would pass 4 pixels above the view bottom is moved up.
			if (menuX == -1) {
				menuX = WebCanvas.tabPositions[1];
			} else if (menuX + totalHeight > WebCanvas.viewSize[0] - 4) {
				menuX = WebCanvas.viewSize[0] - 4 - totalHeight;
			}
			menuY = menuY == -1 ? WebCanvas.screenWidth - menuWidth - 1
					: menuY - (menuWidth - 2);
		} else {
			// Otherwise the outermost level sits on the view bottom at menuLeft + 1. Deeper levels
			// open to the right of the previous one, whose right edge minus 2 was left in menuY at
			// the end of the last call.
			if (menuX == -1) {
				menuX = WebCanvas.viewSize[0] - totalHeight;
			} else if (menuX + totalHeight > WebCanvas.viewSize[0] - 4) {
				menuX = WebCanvas.viewSize[0] - 4 - totalHeight;
			}
			if (menuY == -1) {
				menuY = WebCanvas.menuLeft + 1;
			}
		}

		// Clamping keeps the box inside the screen horizontally and below the top; the bottom was
		// already limited above.
		if (menuY < 0) {
			menuY = 0;
		}
		if (menuY + menuWidth > WebCanvas.screenWidth) {
			menuY = WebCanvas.screenWidth - menuWidth;
		}
		if (menuX < 0) {
			menuX = 0;
		}
		// Index pairs chosen by _flag give the active (innermost) level and the outer levels
		// different fill, border and text colors.
		int[] colorArray = new int[] { canvas.layout[2], // 0
				canvas.layout[3], // 1
				canvas.layout[4], // 2
				canvas.layout[5], // 3
				canvas.layout[45], // 4
				canvas.layout[46], // 5
				canvas.layout[67], // 6
				canvas.layout[68], // 7
				canvas.layout[69], // 8
				canvas.layout[70], // 9
				canvas.layout[71], // 10
				canvas.layout[72], // 11
				canvas.layout[73], // 12
				canvas.layout[130], // 13
				canvas.layout[131], // 14
				canvas.layout[132], // 15
				canvas.layout[169], // 16
				canvas.layout[170], // 17
				canvas.layout[171], // 18
				canvas.layout[172], // 19
				canvas.layout[173], // 20
				canvas.layout[174], // 21
				canvas.layout[175], // 22
				canvas.layout[176], // 23
				canvas.layout[177], // 24
				canvas.layout[178], // 25
				canvas.layout[103], // 26
				canvas.layout[179], // 27
				canvas.layout[180], // 28
				canvas.layout[181], // 29
				canvas.layout[182], // 30
		};
		_engine.graphics.setColor(_flag ? colorArray[0] : colorArray[4]);
		_engine.graphics.fillRect(menuY, menuX, menuWidth, totalHeight);
		_engine.graphics.setColor(_flag ? colorArray[1] : colorArray[11]);
		_engine.graphics.drawRect(menuY + 1, menuX + 1, menuWidth - 2,
				totalHeight - 2);
		_engine.graphics.setColor(_flag ? colorArray[2] : colorArray[12]);
		_engine.graphics.drawRect(menuY, menuX, menuWidth, totalHeight);
		// tempX remembers the top of the highlighted row so the next level's submenu can open
		// level with it. It falls back to the menu top if the selected row is disabled.
		int tempX = menuX;
		int iStart = 0;

		if (needScroll) {
			int arrowCenterX = menuY + (menuWidth >> 1);
			// The up arrow is four lines of widths 1, 3, 5 and 7 in the top half-row strip; rows
			// then start half an item lower.
			int arrowCenterY = menuX + (itemHeight >> 2);
			int arrowSize = 3;
			_engine.setColor(_flag ? colorArray[7] : colorArray[8]);
			_engine.graphics.drawLine(arrowCenterX, arrowCenterY, arrowCenterX,
					arrowCenterY);
			_engine.graphics.drawLine(arrowCenterX - 1, arrowCenterY + 1,
					arrowCenterX + 1, arrowCenterY + 1);
			_engine.graphics.drawLine(arrowCenterX - 2, arrowCenterY + 2,
					arrowCenterX + 2, arrowCenterY + 2);
			_engine.graphics.drawLine(arrowCenterX - arrowSize, arrowCenterY
					+ arrowSize, arrowCenterX + arrowSize, arrowCenterY
					+ arrowSize);
			menuX += itemHeight >> 1;
			// iStart scrolls just far enough that the selected row is the last visible one. With 8
			// visible rows and selectedIndex 10, iStart is 3 and rows 3 to 10 are drawn.
			iStart = selectedIndex - (visibleItems - 1) > 0 ? selectedIndex
					- (visibleItems - 1) : 0;
		}

		// 49 is '1', so numbering starts at 1 for the first row of the level.
		char displayChar = (char) (49 + iStart);
		for (int i = iStart; i < visibleItems + iStart; i++) {
			UCItem menuItem = (UCItem) itemList.elementAt(i);
			// These bounds are what hitTest reads; rows not drawn here keep the -1 set by
			// resetItemBounds.
			menuItem.padLeft = (short) menuY;
			menuItem.padTop = (short) menuX;
			menuItem.padRight = (short) menuWidth;
			menuItem.padBottom = (short) itemHeight;
			boolean isSelected = i == selectedIndex;

			// Only an enabled selected row gets the five-color background fill.
			if (isSelected && menuItem.visible) {
				tempX = menuX;
				_engine.saveState();
				_engine.drawRgb(new int[] { colorArray[3], colorArray[27],
						colorArray[28], colorArray[29], colorArray[30] },
						menuY + 2, menuX + 2, menuWidth - 3, itemHeight - 3,
						false);
				_engine.restoreState();
			}

			if (!menuItem.visible) {
				_engine.setColor(_flag ? colorArray[5] : colorArray[13]);
			} else if (isSelected) {
				_engine.setColor(_flag ? colorArray[6] : colorArray[26]);
			} else {
				_engine.setColor(_flag ? colorArray[7] : colorArray[8]);
			}

			String displayText = menuItem.text;
			// The prefix character becomes a one-byte String and is joined, followed by a dot, in
			// front of the item text.
			if (menuMode != ACTION_NUMBERED) {
				byte[] bytes = new byte[1];
				bytes[0] = (byte) displayChar;

				String str = new String(bytes);
				displayText = Common.joinText(str + ".", menuItem.text);
			}

			_engine.drawAlignedString(displayText, menuY + 4, menuX + 2,
					menuWidth - 3, itemHeight - 3, 1, 2, false);

			if (menuMode == MODE_SOFTKEY || menuMode == MODE_LIST) {
				// Each key character mapped from the item's style is drawn as a small raised box
				// one wide glyph across. The boxes start two glyph widths plus 6 pixels from the
				// right edge and advance by the glyph width plus 3.
				char[] keys = KeyPressSet
						.getCharsForCode((short) menuItem.style);
				if (keys != null) {
					int keyStringWidth = Common.measureChar(font, '国');
					int buttonHeight = itemHeight - 5;
					int xPosition = menuY + menuWidth - keyStringWidth * 2 - 6;
					int yPosition = menuX + 3;
					int borderSize = 1;
					int[] borderColor = new int[3];
					if (!menuItem.visible) {
						borderColor[0] = colorArray[23];
						borderColor[1] = colorArray[24];
						borderColor[2] = colorArray[25];
					} else if (isSelected) {
						borderColor[0] = colorArray[20];
						borderColor[1] = colorArray[21];
						borderColor[2] = colorArray[22];
					} else {
						borderColor[0] = colorArray[17];
						borderColor[1] = colorArray[18];
						borderColor[2] = colorArray[19];
					}
					for (int ki = 0; ki < keys.length; ki++) {
						_engine.setColor(borderColor[0]);
						_engine.graphics.fillRect(xPosition + borderSize, yPosition
								+ borderSize, keyStringWidth - 2 * borderSize,
								buttonHeight - 2 * borderSize);
						_engine.drawFrame(xPosition, yPosition, keyStringWidth,
								buttonHeight, false);
						_engine.setColor(borderColor[1]);
						_engine.graphics.drawLine(xPosition + borderSize, yPosition
								+ borderSize, xPosition + keyStringWidth - 2
								* borderSize, yPosition + borderSize);
						_engine.setColor(borderColor[2]);
						_engine.drawAlignedString(new String(keys, ki, 1),
								xPosition, yPosition, keyStringWidth,
								buttonHeight, 2, 2, false);
						xPosition += keyStringWidth + 3;
					}
				}
			}

			displayChar++;

			// A filled triangle pointing right marks rows that open a submenu.
			if (menuItem.next != null) {
				int arrowX = menuY + menuWidth - 6 + 3;
				int arrowY = (itemHeight >> 1) + menuX;
				_engine.saveState();
				if (isSelected) {
					_engine.setColor(colorArray[6]);
				} else {
					_engine.setColor(_flag ? colorArray[7] : colorArray[8]);
				}
				_engine.graphics.fillTriangle(arrowX, arrowY, arrowX - 4, arrowY
						- 4, arrowX - 4, arrowY + 4);
				_engine.restoreState();
			}

			menuX += itemHeight;
		}

		// The down arrow mirrors the top one, in the half-row strip below the last visible row.
		if (needScroll) {
			int arrowCenterX = menuY + (menuWidth >> 1);
			int arrowCenterY = menuX + (itemHeight >> 2);
			int arrowSize = 3;
			_engine.setColor(_flag ? colorArray[7] : colorArray[8]);
			_engine.graphics.drawLine(arrowCenterX, arrowCenterY, arrowCenterX,
					arrowCenterY);
			_engine.graphics.drawLine(arrowCenterX - 1, arrowCenterY - 1,
					arrowCenterX + 1, arrowCenterY - 1);
			_engine.graphics.drawLine(arrowCenterX - 2, arrowCenterY - 2,
					arrowCenterX + 2, arrowCenterY - 2);
			_engine.graphics.drawLine(arrowCenterX - arrowSize, arrowCenterY
					- arrowSize, arrowCenterX + arrowSize, arrowCenterY
					- arrowSize);
		}

		// Leaves menuX at the highlighted row's top for the next level. Outside off-screen mode,
		// menuY also moves to this menu's right edge minus 2, so the submenu overlaps it slightly.
		if (isOffScreen) {
			menuX = tempX;
		} else {
			menuX = tempX;
			menuY = menuY + menuWidth - 2;
		}

		itemList.removeAllElements();
	}

	/**
	 * 更新菜单项的可见性状态。
	 * 根据菜单项的样式和当前窗口状态决定菜单项是否可见。
	 * 
	 * @param _item 要更新的菜单项
	 * @param _pageData 页面数据对象
	 */
	private final void updateItemState(UCItem _item, PageData _pageData) {
		// Every item starts enabled, and each listed style disables it under its own condition;
		// styles not listed stay enabled.
		_item.visible = true;

		switch (_item.style) {
		case -104:
			if (!window.isNavigable())
				_item.visible = false;

			break;
		case 8:
			if (WebCanvas.entryList.size() < 1)
				_item.visible = false;

			break;
		case 11:
			// Styles 11 and 12 stay enabled only when the window is not active and
			// findEnabledPageIndex finds a page in direction 1 or -1 respectively.
			if (!window.isActive() && window.findEnabledPageIndex(1) != -1)
				break;

			_item.visible = false;

			break;
		case 12:
			if (!window.isActive() && window.findEnabledPageIndex(-1) != -1)
				break;

			_item.visible = false;

			break;
		case 14:
			if (window.isActive() || _pageData == null
					|| _pageData.formData == null)
				_item.visible = false;

			break;
		case 21:
		case 22:
		case 24:
		case 25:
			if (canvas.windows.size() <= 1)
				_item.visible = false;

			break;
		case 28: {
			// Style 28 stays enabled only if the first element of the focus data is a String for
			// which WMLSimpleURL.isNotImg returns true.
			Object[] focusData = window.getFocusData(_pageData);
			String target;

			if (focusData != null && focusData[0] instanceof String)
				target = (String) focusData[0];
			else
				target = null;

			if (target == null || !WMLSimpleURL.isNotImg(target))
				_item.visible = false;

			break;
		}
		case 31:
		case 63:
			// The item is hidden for a missing URL or for one containing "ext:" or "command/".
			String url = _pageData == null ? null : _pageData.url;

			if (url == null || url.indexOf("ext:") != -1
					|| url.indexOf("command/") != -1)
				_item.visible = false;

			break;
		case 36:
			checkDataItem(_pageData, _item);
			break;
		case 47:
			// Style 47 needs a focused element whose type is editable or a folder.
			if (_pageData == null || _pageData.focusIndex == -1) {
				_item.visible = false;
				break;
			}

			byte type = _pageData.types[_pageData.focusIndex];
			byte subType = _pageData.subTypes[_pageData.focusIndex];

			if (!Common.isTypeEditable(type, subType)
					&& !Common.isTypeFolder(type, subType)) {
				_item.visible = false;
				break;
			}

			break;
		case 48:
			if (_pageData == null || _pageData.url == null || _pageData.focusIndex == -1
					|| _pageData.url.startsWith("ext:"))
				_item.visible = false;

			break;
		case 56:
			// Styles 56, 57 and 58 hide the item when homeMode is 2, 1 and 0 respectively, so the
			// entry for the current mode is the one disabled. Styles 65 to 70 do the same for
			// layoutMode 0 to 4, and 72 and 73 for cookieMode 0 and 1.
			if (RMSDataManager.homeMode == 2)
				_item.visible = false;

			break;
		case 57:
			if (RMSDataManager.homeMode == 1)
				_item.visible = false;

			break;
		case 58:
			if (RMSDataManager.homeMode == 0)
				_item.visible = false;

			break;
		case 61:
			if (RMSDataManager.imageMode == 0 || _pageData == null
					|| _pageData.focusIndex == -1) {
				_item.visible = false;
				break;
			}

			byte focusType = _pageData.types[_pageData.focusIndex];
			byte focusSubType = _pageData.subTypes[_pageData.focusIndex];

			if (!Common.isTypeEditable(focusType, focusSubType))
				_item.visible = false;

			break;
		case 64:
			if (window.isActive() || _pageData == null
					|| _pageData.formData == null)
				_item.visible = false;

			break;
		case 65:
			if (RMSDataManager.layoutMode == 0)
				_item.visible = false;

			break;
		case 66:
			if (RMSDataManager.layoutMode == 1)
				_item.visible = false;

			break;
		case 67:
			if (RMSDataManager.layoutMode == 2)
				_item.visible = false;

			break;
		case 68:
			if (RMSDataManager.layoutMode == 3)
				_item.visible = false;

			break;
		case 70:
			if (RMSDataManager.layoutMode == 4)
				_item.visible = false;

			break;
		case 72:
			if (RMSDataManager.cookieMode == 0)
				_item.visible = false;

			break;
		case 73:
			if (RMSDataManager.cookieMode == 1)
				_item.visible = false;
		}
	}

	/**
	 * 更新导航相关菜单项的显示状态。
	 * 根据当前页面的导航能力修改菜单项的显示与否。
	 * 
	 * @param _item 要更新的菜单项
	 * @param _pageData 当前页面数据
	 */
	private final void updateNavItemState(UCItem _item, PageData _pageData) {
		_item.visible = true;
		short currentIndex = _pageData == null ? -1 : _pageData.focusIndex;
		ControlCenterBookmark bookmark = null;
		UCItem currentItem = null;

		// The focused bookmark row is found by looking up the current element's width value in the
		// bookmark control center. currentItem stays null on other pages, and every test that
		// reads _pageData checks currentItem first, which also covers a null page.
		if (_pageData != null && _pageData.bookmark instanceof ControlCenterBookmark) {
			bookmark = (ControlCenterBookmark) _pageData.bookmark;
			FormElement item = bookmark.getCurrentElement();
			if (item != null) {
				currentItem = bookmark.findItem(item.width);
			}
		}

		switch (_item.style) {
		case 2:
		case 13:
			// For groupless rows (groupId -1) this item is hidden at focus 0; for grouped rows it
			// is hidden at focus 0 or 1.
			if (currentItem == null
					|| _pageData.elementCount <= 1
					|| currentItem.groupId == -1
					&& currentIndex <= 0
					|| currentItem.groupId != -1
					&& currentIndex <= 1)
				_item.visible = false;

			break;
		case 3:
		case 14:
			// The upper bound mirrors it: with elementCount 5, a grouped row hides the item at
			// focus 4, and a groupless one at focus 3 or 4.
			if (currentItem == null
					|| _pageData.elementCount <= 1
					|| currentIndex >= _pageData.elementCount - 1
					&& currentItem.groupId != -1
					|| currentIndex >= _pageData.elementCount - 2
					&& currentItem.groupId == -1)
				_item.visible = false;

			break;
		case 4:
			if (bookmark == null || bookmark.items.size() < 1)
				_item.visible = false;

			break;
		case 6:
		case 8:
		case 9:
			// These styles need flag 1 set in the focused bookmark row's kind.
			if (currentIndex == -1 || currentItem == null
					|| !Common.hasFlag(currentItem.kind, 1))
				_item.visible = false;

			break;
		case 7:
			if (window.isActive()
					|| window.findEnabledPageIndex(-1) == -1)
				_item.visible = false;

			break;
		case 11:
		case 12:
		case 15:
			if (currentItem == null || _pageData.elementCount <= 0) {
				_item.visible = false;
				break;
			}

			break;
		}
	}

	/**
	 * 重置菜单项的布局边界信息。
	 * 递归地重置所有菜单项的位置和大小信息，使其回到初始状态。
	 * 
	 * @param _item 需要重置的菜单项
	 */
	private final void resetItemBounds(UCItem _item) {
		// Clears the stored rectangle of this item, its submenu tree and the rest of its level.
		// Recursion on the parent link stops where it would wrap back to the first item, so each
		// ring is visited once.
		if (_item != null) {
			if (_item.next != null)
				resetItemBounds(_item.next);
			// The null test lets the walk stop at an item that has no ring link.
			if (_item.parent != null && _item.parent != _item.prev.next)
				resetItemBounds(_item.parent);

			// A value of -1 makes hitTest skip the item until paintItems draws it again.
			_item.padBottom = -1;
			_item.padRight = -1;
			_item.padTop = -1;
			_item.padLeft = -1;
		}
	}

	/**
	 * 更新菜单项的可见性状态。根据当前窗口状态和模式决定菜单项是否显示。
	 * 
	 * @param _item 要更新的菜单项
	 * @param _pageData 当前页面数据
	 */
	private final void updateMenuItemState(UCItem _item, PageData _pageData) {
		_item.visible = true;
		// Switches on depth, the type value passed to addItemWithType, rather than on style.
		switch (_item.depth) {
		case -1021:
		case -1020:
		case -1013:
		case -1012:
		case -1011:
		case -1009:
		case -1006:
		case -1005:
		case -1003:
		case -1002:
		case -1001:
			// These items stay enabled only when window.mode is at most 0, nothing is loading, the
			// page reports no content and displayMode is not 1. The call on _pageData requires a
			// current page.
			if (window.mode <= 0 && !window.isLoading()
					&& !_pageData.hasContent() && window.displayMode != 1)
				break;

			_item.visible = false;
			break;
		case -1008:
			// -1008 additionally needs hasProtocolVersion; the check below can only disable it
			// further.
			if (!WebCanvas.hasProtocolVersion()) {
				_item.visible = false;
			}

			if (window.mode <= 0 && !window.isLoading()
					&& !_pageData.hasContent() && window.displayMode != 1)
				break;

			_item.visible = false;
			break;
		case -1007:
		case -1004:
			if (canvas.windows.size() <= 1) {
				_item.visible = false;
			}
			break;
		}
	}

	/**
	 * 重置根菜单项的边界信息。
	 */
	private final void resetRoot() {
		resetItemBounds(rootItem);
	}

	/**
	 * 显示菜单提示。首次执行特定菜单命令时，显示一次对应的提示字符串。
	 * 
	 * @param _keyCode 菜单命令代码
	 */
	private final void showHint(int _keyCode) {
		if (firstShow) {
			// A code's position in hintKeys selects the prompt string. For example, code 14 gives
			// index 3 and shows promptStrings[3].
			int[] hintKeys = new int[] { 1, 11, 12, 14, 23, 21, 4, 28, 13 };

			int index = 0;
			int found;
			do {
				if (index >= hintKeys.length) {
					found = -1;
					break;
				}
				if (_keyCode == hintKeys[index]) {
					found = index;
					break;
				}
				index++;
			} while (true);

			if (found != -1) {
				canvas.showPrompt(WebClient.promptStrings[found]);
				// The flag is cleared only after a match, so codes without a hint do not use up
				// the single hint this menu shows.
				firstShow = false;
			}
		}
	}

	/**
	 * 更新下载相关菜单项的显示状态。
	 * 根据当前下载状态决定菜单项是否可见。
	 * 
	 * @param _item 要更新的菜单项
	 */
	private final void updateDownloadItemState(UCItem _item) {
		_item.visible = true;
		// The cast assumes the current window's control center is a download control center, which
		// is the case refreshItems reaches this from in ACTION_DOWNLOAD mode.
		ControlCenterDownload controlCenter = (ControlCenterDownload) canvas.currentWindow.controlCenter;
		byte state = controlCenter.getCurrentState();

		switch (_item.style) {
		case 1:
		case 3:
		case 13:
			// State -2 disables styles 1, 3, 10, 11, 12 and 13. Style 10 is also disabled in
			// states 1 and 3, and styles 11 and 12 in states -1 and 0.
			if (state == -2) {
				_item.visible = false;
			}
			break;
		case 10:
			if (state == -2 || state == 1 || state == 3) {
				_item.visible = false;
			}
			break;
		case 11:
			if (state == -2 || state == -1 || state == 0) {
				_item.visible = false;
			}
			break;
		case 12:
			if (state == -2 || state == -1 || state == 0) {
				_item.visible = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新当前一级的菜单项。根据当前菜单模式更新各菜单项的状态，
	 * 并选中第一个可用的菜单项。
	 */
	private final void refreshItems() {
		new Vector(10);
		// Only the level of the current selection is refreshed; other levels keep the visibility
		// from their last refresh.
		Vector siblings = getSiblings(selectedItem);
		int i = 0;
		// window must have been set by show, since this call and the state checks dereference it.
		PageData pageData = window.getCurrentPage();

		for (i = 0; i < siblings.size(); i++) {
			UCItem item = (UCItem) siblings.elementAt(i);

			// Each mode has its own rule set. A menuMode matching none of these cases, such as
			// ACTION_PAGE, leaves every item's visible flag as it was.
			switch (menuMode) {
			case ACTION_FILE_SYSTEM:
				updateFileItemState(item);
				break;
			case ACTION_BOOKMARK:
				updateNavItemState(item, pageData);
				break;
			case ACTION_NUMBERED:
				updateMenuItemState(item, pageData);
				break;
			case ACTION_DOWNLOAD:
				updateDownloadItemState(item);
				break;
			case MODE_SOFTKEY:
			case MODE_LIST:
				updateItemState(item, pageData);
				break;
			}
		}

		// selectionEnd marks a level with no enabled item. Otherwise the selection moves to the
		// first enabled item, so a refresh puts the cursor at the top of the level.
		selectionEnd = true;
		for (i = 0; i < siblings.size(); i++) {
			if (((UCItem) siblings.elementAt(i)).visible) {
				selectionEnd = false;
				selectedItem = (UCItem) siblings.elementAt(i);
				break;
			}
		}

		siblings.removeAllElements();
	}

	/**
	 * 更新文件系统相关菜单项的显示状态。
	 * 
	 * @param _item 要更新的菜单项
	 */
	private final void updateFileItemState(UCItem _item) {
		_item.visible = true;

		switch (_item.style) {
		case 0:
		case 102:
			if (!((ControlCenterFileSystem) canvas.getActiveWindow().controlCenter)
					.isEditable()) {
				_item.visible = false;
			}
			break;
		case 3:
			if (!((ControlCenterFileSystem) canvas.getActiveWindow().controlCenter)
					.hasPendingName()) {
				_item.visible = false;
			}
			break;
		case 103:
			WebWindow window = canvas.getCurrentWindow();
			PageData pageData = window.getCurrentPage();
			// Style 103 needs the focused element, found through the elementIndex map from focus
			// index to element position, to have non-blank text.
			short focusIndex = pageData.focusIndex;
			if (focusIndex == -1) {
				_item.visible = false;
				break;
			}
			short elementIndex = pageData.elementIndex[focusIndex];
			FormElement element = (FormElement) pageData.elements
					.elementAt(elementIndex);
			if (Common.isBlank(element.text)) {
				_item.visible = false;
			}
			break;
		}
	}

	/**
	 * 添加一个文本为空、类型为 2 的菜单项。
	 * 
	 * @param _parent 父菜单项
	 * @return 总是返回 null
	 */
	public final UCItem addBackItem(UCItem _parent) {
		// The item is still linked into its level and listed in items, so paint shows it and clear
		// removes it.
		UCItem item = addItem("", (byte) -99, _parent);
		item.kind = 2;
		return null;
	}

	/**
	 * 添加菜单项。
	 * 
	 * @param _text 菜单项文本
	 * @param _style 菜单样式
	 * @param _parent 父菜单项
	 * @return 新添加的菜单项
	 */
	public final UCItem addItem(String _text, byte _style, UCItem _parent) {
		return addItemWithType(_text, 0, _style, _parent);
	}

	/**
	 * 添加菜单项。
	 * 
	 * @param _text 菜单项文本
	 * @param _type 菜单类型
	 * @param _style 菜单样式
	 * @param _parent 父菜单项
	 * @return 新添加的菜单项
	 */
	public final UCItem addItemWithType(String _text, int _type, byte _style,
			UCItem _parent) {
		UCItem item = new UCItem();
		item.text = _text;
		// _type is kept in depth. updateMenuItemState tests it, and numbered-mode selection passes
		// it to the window.
		item.depth = _type;
		item.style = _style;
		// A null parent puts the item at the top level under rootItem. It is appended after the
		// last item of its level.
		insertItem(item, _parent == null ? rootItem : _parent);
		items.addElement(item);
		return item;
	}

	/**
	 * 执行选中的菜单项。根据菜单模式分发到不同的处理逻辑。
	 */
	public final void executeSelected() {
		if (selectedItem == null || !selectedItem.visible)
			return;

		switch (menuMode) {
		case ACTION_NUMBERED:
			// close runs before the action so the window's saved commands are restored first. The
			// active window is fetched from the canvas because close clears window.
			close();
			canvas.getActiveWindow().pressAt(selectedItem.depth);
			break;
		default:
			byte style = selectedItem.style;
			if (selectedItem.next == null) {
				close();
				// Style -128 closes the menu without forwarding anything. Non-negative modes send
				// the style as a key code; the negative ACTION_ modes pass mode and style to
				// dispatchAction.
				if (style != -128) {
					if (menuMode >= 0) {
						canvas.sendKey(style);
					} else {
						canvas.dispatchAction(menuMode, style, (Object) null);
					}

					if (menuMode == MODE_SOFTKEY)
						showHint(style);
				}
			} else {
				// An item with a submenu opens that submenu instead of closing the menu.
				moveSelection(1);
			}
			break;
		}
	}

	/**
	 * 处理按键事件。根据按键代码进行菜单导航或执行操作。
	 * 
	 * @param _keyCode 按键代码
	 */
	public final void handleKey(int _keyCode) {
		// With no selection there is nothing to navigate, so an open menu is simply closed.
		if (selectedItem == null) {
			if (menuState == 1) {
				close();
			}
			return;
		}

		boolean needRepaint = true;
		// When every item on the level is disabled, only going back (codes 2 or 42) or closing
		// (-7) is accepted; other keys just repaint.
		if (selectionEnd) {
			if (_keyCode == 2 || _keyCode == 42) {
				moveSelection(-1);
				selectionEnd = false;
			}

			if (-7 == _keyCode) {
				close();
				needRepaint = true;
				selectionEnd = false;
			}
		} else if (UCCanvas.isDialKey(_keyCode)) {
			// '*' 返回上级菜单，'#' 进入子菜单；其余按键按序号选择菜单项
			if (menuMode != ACTION_NUMBERED
					&& (_keyCode == 35 || _keyCode == 42)) {
				moveSelection(_keyCode == 42 ? -1 : 1);
			} else {
				Vector siblings = getSiblings(selectedItem);
				// indexOf with an int looks up a character code. In numbered mode '0' gives index
				// 0 and '#' index 11; otherwise '1' gives index 0, so key '3' picks the third item
				// of the level. Keys beyond the level's size, or landing on a disabled item,
				// return without repainting.
				int keyIndex = menuMode == ACTION_NUMBERED ? KEY_CHARS
						.indexOf(_keyCode) : DIGIT_KEYS.indexOf(_keyCode);

				if (keyIndex == -1 || keyIndex >= siblings.size()) {
					return;
				}

				UCItem item = (UCItem) siblings.elementAt(keyIndex);
				if (!item.visible) {
					return;
				}

				selectedItem = item;

				// Numbered mode hands depth to selectIndex, whereas executeSelected calls pressAt.
				// Other modes follow executeSelected's leaf and submenu handling but show no hint.
				if (menuMode == ACTION_NUMBERED) {
					close();
					canvas.getActiveWindow().selectIndex(selectedItem.depth);
				} else {
					byte style = selectedItem.style;

					if (selectedItem.next == null) {
						close();
						if (style != -128) {
							if (menuMode >= 0) {
								canvas.sendKey(style);
							} else {
								canvas.dispatchAction(menuMode, style, (Object) null);
							}
						}
					} else {
						moveSelection(1);
					}
				}

				siblings.removeAllElements();
				needRepaint = true;
			}
		} else {
			// 方向键与数字键 2/4/5/6/8 对应相同的操作
			switch (_keyCode) {
			case -7:
				close();
				break;
			case -6:
			case 8:
			case 53:
				executeSelected();
				break;
			case 1:
			case 50:
				moveCursor(-1);
				// Cursor moves and entering a submenu set dirty flag 0x10 themselves, so the wider
				// 0x1e mask is skipped for them.
				needRepaint = false;
				break;
			case 2:
			case 52:
				moveSelection(-1);
				break;
			case 5:
			case 54:
				moveSelection(1);
				needRepaint = false;
				break;
			case 6:
			case 56:
				moveCursor(1);
				needRepaint = false;
				break;
			}
		}

		if (needRepaint) {
			canvas.dirtyFlags |= 0x1e;
		}

		// Any key that reaches this point triggers a repaint, even one that matched no case.
		canvas.repaintNow();
	}

	/**
	 * 处理指针事件。根据点击位置处理菜单项的选择或滚动操作。
	 * 
	 * @param _x 指针X坐标
	 * @param _y 指针Y坐标
	 */
	public final void handlePointer(int _x, int _y) {
		if (selectedItem == null) {
			return;
		}

		// Collects the selection and each of its owners up to, but excluding, rootItem, innermost
		// first. A tap is thus matched against the deepest open level before the outer levels it
		// overlaps.
		Vector itemList = new Vector();
		UCItem currentItem = selectedItem;
		int hitResult = -1;
		do {
			itemList.addElement(currentItem);
			currentItem = currentItem.prev;
		} while (currentItem != null && currentItem != rootItem);

		while (itemList.size() != 0) {
			hitResult = hitTest((UCItem) itemList.elementAt(0), _x, _y);
			if (hitResult > -1) {
				break;
			}
			itemList.removeElementAt(0);
		}

		itemList.removeAllElements();

		// A tap outside every level closes the menu. Scroll strips map to cursor up and down, and
		// a row hit maps to execute, through handleKey with codes 1, 6 and 8; results 1001 and
		// 10001 do nothing. For 1000, hitTest has already moved the selection to the tapped row.
		if (hitResult == -1) {
			close();
		} else if (hitResult == 998) {
			handleKey(1);
		} else if (hitResult == 999) {
			handleKey(6);
		} else if (hitResult == 1000) {
			handleKey(8);
		}
	}

	/**
	 * 绘制菜单。从最外层到当前层依次绘制各级菜单。
	 * 
	 * @param _engine 图形引擎
	 */
	public final void paint(GraphicsEngine _engine) {
		// Clearing all bounds first means only rows drawn in this frame can be hit.
		resetRoot();

		// savedX and savedY restore the starting anchor; at -1, paintItems uses its default
		// placement.
		menuY = savedX;
		menuX = savedY;

		UCItem currentItem = null;
		Stack itemStack = new Stack();
		if (selectedItem == null) {
			// The selection defaults to the first top-level item.
			selectedItem = rootItem.next;
		}

		currentItem = selectedItem;
		// The stack is filled from the selection up to its top-level ancestor, so popping draws
		// the outermost level first and each submenu over its parent. Only the last, innermost
		// level gets the active colors.
		do {
			itemStack.push(currentItem);
			currentItem = currentItem.prev;
		} while (currentItem != null && currentItem != rootItem);

		while (itemStack.size() != 0) {
			currentItem = (UCItem) itemStack.pop();
			paintItems(currentItem, _engine, itemStack.size() == 0);
		}
	}

	/**
	 * 插入菜单项。将新菜单项追加到指定父菜单项的子节点环形链表末尾。
	 * 
	 * @param _item 要插入的菜单项
	 * @param _parent 父菜单项
	 */
	public final void insertItem(UCItem _item, UCItem _parent) {
		if (_item != null) {
			// prev points to the owner. Within a level, parent links forward and child links
			// backward around the ring.
			_item.prev = _parent;
			if (_parent.next != null) {
				UCItem child = _parent.next;
				// Finds the last item, the one whose forward link returns to the first item.
				while (child.parent != child.prev.next) {
					child = child.parent;
				}
				// Splices _item between the last and first items, making it the new last item.
				child.parent = _item;
				_parent.next.child = _item;
				_item.child = child;
				_item.parent = _parent.next;
			} else {
				// A first child forms a one-item ring linked to itself in both directions.
				_parent.next = _item;
				_item.parent = _item;
				_item.child = _item;
			}
		}
	}

	/**
	 * 显示菜单。设置当前窗口的菜单状态并选中菜单的第一个项。
	 * 
	 * @param _window 要显示菜单的窗口
	 */
	public final void show(WebWindow _window) {
		window = _window;
		selectedItem = rootItem.next;
		// The window's own commands are saved so that close can put them back. While the menu is
		// open, the softkeys show the left command and canvas.cmdForward.
		leftCommand = _window.getDefaultCommand();
		rightCommand = _window.getSoftKeyCommand();
		_window.dispatchCommandPair(leftCommand, canvas.cmdForward);
		menuState = 1;
		refreshItems();
	}

	/**
	 * 添加带标记的菜单项。
	 * 
	 * @param _text 菜单项文本
	 * @param _style 菜单样式
	 * @param _parent 父菜单项
	 * @return 新添加的菜单项
	 */
	public final UCItem addTaggedItem(String _text, byte _style, UCItem _parent) {
		UCItem item = addItem(_text, _style, _parent);
		item.kind = 8;
		return item;
	}

	/**
	 * 获取指定菜单项的同级菜单项（包括其自身）。
	 * 
	 * @param _item 菜单项
	 * @return 按位置顺序排列的同级菜单项列表
	 */
	public final Vector getSiblings(UCItem _item) {
		Vector itemList = new Vector(10);
		// Starts from the level's first item, not from _item, so list positions match the
		// on-screen numbering. Callers empty the returned Vector when done.
		UCItem currentItem = _item.prev.next;
		do {
			itemList.addElement(currentItem);
			currentItem = currentItem.parent;
		} while (currentItem != _item.prev.next);
		return itemList;
	}

	/**
	 * 关闭菜单。
	 */
	public final void close() {
		menuState = 0;
		window.dispatchCommandPair(leftCommand, rightCommand);
		if (window.subMenu == this) {
			window.subMenu = null;
		}
		// After this, any path that reaches window, such as refreshItems or another close, needs
		// show to be called again.
		window = null;
	}

	/**
	 * 在菜单层级间移动：进入子菜单或返回上级菜单。
	 * 
	 * @param _direction 移动方向 (1 进入子菜单，-1 返回上级)
	 */
	public final void moveSelection(int _direction) {
		if ((_direction != -1 && _direction != 1) || selectedItem == null)
			return;

		if (_direction == 1) {
			if (selectedItem.next != null) {
				selectedItem = selectedItem.next;
			}

			// refreshItems runs even when the item has no submenu; it re-evaluates the current
			// level and moves the cursor to its first enabled item.
			refreshItems();

			canvas.dirtyFlags |= 0x10;
		} else if (_direction == -1) {
			if (selectedItem.prev != null) {
				// Backing out of a top-level item closes the whole menu. Backing out of a submenu
				// selects its owner without refreshing that level.
				if (selectedItem.prev != rootItem) {
					selectedItem = selectedItem.prev;
				} else {
					close();
					canvas.dirtyFlags |= 0x1e;
				}
			}
		}
	}

	/**
	 * 添加带选择标记的菜单项。
	 * 
	 * @param _text 菜单项文本
	 * @param _style 菜单样式
	 * @param _parent 父菜单项
	 * @return 新添加的菜单项
	 */
	public final UCItem addCheckItem(String _text, byte _style, UCItem _parent) {
		UCItem item = addItem(_text, _style, _parent);
		item.kind = 4;
		return item;
	}

	/**
	 * 清空菜单。清除所有菜单项并关闭菜单。
	 */
	public final void clear() {
		if (menuState == 1) {
			close();
		}

		// Unlinks every item's text, forward and owner links so the tree no longer holds them.
		for (int i = 0; i < items.size(); i++) {
			UCItem item = (UCItem) items.elementAt(i);
			item.text = null;
			item.parent = null;
			item.next = null;
			item.prev = null;
		}

		items.removeAllElements();

		// Emptying rootItem.next leaves a menu with no top-level items.
		rootItem.next = null;
		menuState = 0;
	}

	/**
	 * 移动菜单光标。在同级菜单项之间移动光标，跳过不可用的项。
	 * 
	 * @param _direction 移动方向 (-1 向上，1 向下)
	 */
	public final void moveCursor(int _direction) {
		// selectionEnd guards the loop below. That loop stops only on an enabled item, so without
		// the guard it would circle a fully disabled level forever.
		if (selectionEnd || (_direction != -1 && _direction != 1)
				|| selectedItem == null)
			return;

		// Direction 1 follows parent links forward and -1 follows child links backward, wrapping
		// around the level and skipping disabled items. For example, with A, a disabled B and C,
		// and A selected, moving 1 lands on C.
		do {
			if (_direction == 1) {
				selectedItem = selectedItem.parent;
			} else if (_direction == -1) {
				selectedItem = selectedItem.child;
			}
		} while (!selectedItem.visible);

		canvas.dirtyFlags |= 0x10;
	}
}
