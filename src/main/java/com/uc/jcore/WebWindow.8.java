package com.uc.jcore;
import com.uc.jcoreshell.JUCClientListener;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Vector;

public class WebWindow {

	public static final int TRANSLUCENT_WHITE = 0xA1FFFFFF;

	private static long lastTime = 0L;

	WebCanvas canvas = null;
	UCMenu menu = null;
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
	public byte mode = 0;
	String title2 = null;
	int mode2 = 0;
	int scale = 1;
	public ControlCenterBase controlCenter = null;
	Object lock = null;
	byte[] buffer = null;
	Image background = null;
	short flags = 0;
	public boolean active = false;
	public boolean modified = false;
	public byte displayMode = 0;
	public PageData currentPage = null;
	private UCCommand altLeftCommand = null;
	private UCCommand altRightCommand = null;
	public JUCClientListener clientListener = null;
	public Vector history;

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
}
