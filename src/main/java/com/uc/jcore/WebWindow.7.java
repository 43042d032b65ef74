package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Vector;

public class WebWindow {
	public static final int COLOR_INHERIT = 0xA1FFFFFF;
	private static long lastActionTime = 0L;
	private byte dragState;
	WebCanvas canvas = null;
	UCMenu currentMenu = null;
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
	public byte mode = 0;
	int mode2 = 0;
	int scale = 1;
	public ControlCenterBase controlCenter = null;
	Object lock = null;
	byte[] buffer = null;
	Image background = null;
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
	private UCCommand altLeftCommand = null;
	private UCCommand altRightCommand = null;
	public JUCClientListener clientListener = null;
	boolean busy = false;
	private boolean isSuspended = false;
	private String title = null;
	public Vector history;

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
				getClientListener().onStopped();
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
			if (55 == direction || 57 == direction
				|| true != shouldSwitchPage) return;
			selectIndex(direction);
			return;
		}
		if (Common.withinTapDistance(x, y, cachedWidth, pendingFlags)) {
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

}
