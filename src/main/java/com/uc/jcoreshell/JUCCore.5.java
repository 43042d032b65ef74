package com.uc.jcoreshell;

import android.graphics.drawable.GradientDrawable;
import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.FormElement;
import com.uc.jcore.GraphicsEngine;
import com.uc.jcore.LbsGpsItem;
import com.uc.jcore.PageData;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCItem;
import com.uc.jcore.WMLSimpleURL;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.io.ConnectionNotFoundException;
import solterix.javax.microedition.io.HttpConnection;
import solterix.javax.microedition.lcdui.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class JUCCore {

	static JUCCore	instance		= null;
	private WebCanvas canvas = null;

	public static final String SMS_LINK = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");
	private static int uiCreateCount = 1;
	
	/**
	 * Windows are keyed by the decimal string of their integer key.
	 */
	public Hashtable windows;
	/** 主页控制实例 */
	ModelMainPage mainPage = null;
	/** 下载列表本地数据控制器 */
	ModelDownload downloadModel = null;
	private GradientDrawable background;
	private int itemCounter = 0;

	private ControlCenterBookmark bookmarkCenter = null;

	public void onEvent(String category, String action, String label, String value) {
	}

	public void recordLbsItem(String latitude, String longitude, String country, String province,
			String city, String district, boolean recordGps) {
		try {
			if (recordGps) {
				if (latitude != null && latitude.length() > 0) {
					Common.latitude = latitude;
				}
				if (longitude != null && longitude.length() > 0) {
					Common.longitude = longitude;
				}
				if (country != null && country.length() > 0) {
					Common.country = country;
				}
				if (province != null && province.length() > 0) {
					Common.province = province;
				}
				if (city != null && city.length() > 0) {
					Common.city = city;
				}
				if (district != null && district.length() > 0) {
					Common.district = district;
				}
			}

			// Global location fields are overwritten only by non-empty values when recordGps is
			// set. Any that are still empty become "0".
			if (Common.latitude == null || Common.latitude.length() == 0) {
				Common.latitude = "0"; //$NON-NLS-1$
			}
			if (Common.longitude == null || Common.longitude.length() == 0) {
				Common.longitude = "0"; //$NON-NLS-1$
			}
			if (Common.country == null || Common.country.length() == 0) {
				Common.country = "0"; //$NON-NLS-1$
			}
			if (Common.province == null || Common.province.length() == 0) {
				Common.province = "0"; //$NON-NLS-1$
			}
			if (Common.city == null || Common.city.length() == 0) {
				Common.city = "0"; //$NON-NLS-1$
			}
			if (Common.district == null || Common.district.length() == 0) {
				Common.district = "0"; //$NON-NLS-1$
			}

			// Empty arguments also become "0", so stored items never hold null or empty strings.
			if (latitude == null || latitude.length() == 0) {
				latitude = "0"; //$NON-NLS-1$
			}
			if (longitude == null || longitude.length() == 0) {
				longitude = "0"; //$NON-NLS-1$
			}
			if (country == null || country.length() == 0) {
				country = "0"; //$NON-NLS-1$
			}
			if (province == null || province.length() == 0) {
				province = "0"; //$NON-NLS-1$
			}
			if (city == null || city.length() == 0) {
				city = "0"; //$NON-NLS-1$
			}
			if (district == null || district.length() == 0) {
				district = "0"; //$NON-NLS-1$
			}

			if (canvas != null) {
				if (WebCanvas.lbsItems == null) {
					WebCanvas.lbsItems = new Vector<LbsGpsItem>(10);
				}
				// At most 10 locations are kept. Once the list holds 10, nothing more is recorded.
				if (WebCanvas.lbsItems != null && WebCanvas.lbsItems.size() < 10) {

					int i = 0;
					for (i = 0; i < WebCanvas.lbsItems.size(); i++) {
						boolean findLocalValue = true;
						LbsGpsItem item = (LbsGpsItem) (WebCanvas.lbsItems.get(i));
						if (item != null) {
							// An entry counts as a duplicate when every non-null field equals the
							// argument, so null fields in a stored item match anything. The loop
							// leaves i below size only when a duplicate was found.
							if (item.latitude != null && !item.latitude.equals(latitude)) {
								findLocalValue = false;
							}
							if (item.longitude != null && !item.longitude.equals(longitude)) {
								findLocalValue = false;
							}
							if (item.country != null && !item.country.equals(country)) {
								findLocalValue = false;
							}
							if (item.province != null && !item.province.equals(province)) {
								findLocalValue = false;
							}
							if (item.city != null && !item.city.equals(city)) {
								findLocalValue = false;
							}
							if (item.district != null && !item.district.equals(district)) {
								findLocalValue = false;
							}
						}
						if (!findLocalValue) {
							continue;
						}
						break;
					}
					if (i >= WebCanvas.lbsItems.size()) {
						LbsGpsItem item = new LbsGpsItem();
						item.latitude = latitude;
						item.longitude = longitude;
						item.country = country;
						item.province = province;
						item.city = city;
						item.district = district;
						WebCanvas.lbsItems.add(item);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/** Send Addressing Url */
	public void sendAddressUrl(List list, int mkey) {
		try {
			if (canvas != null && canvas.windows != null) {
				WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
				if (window != null) {
					window.setStringList(list);
					String winName = window.getTitle();
					// The first 19 characters of the title are dropped. A shorter title throws,
					// and the exception is swallowed.
					String sUrl = winName.substring(19, winName.length());
					String[] sPort = WMLSimpleURL.splitUrl(sUrl);
					// An address is opened only when the host contains uc.cn or ucweb.com.
					if (!Common.isEmpty(sUrl) && (sPort[0].indexOf("uc.cn") != -1 //$NON-NLS-1$
							|| sPort[0].indexOf("ucweb.com") != -1)) { //$NON-NLS-1$
						String openUrl = "t:addr:" + sUrl; //$NON-NLS-1$
						canvas.openUrl(window, openUrl, null, 3, null);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/** 重新计算条目的一级次序和子次序 */
	public void reorderItems(Vector networkData, boolean isInsertEnd) {
		if (networkData != null && networkData.size() != 0) {
			try {
				itemCounter = 1;
				if (bookmarkCenter != null && networkData != null) {
					// 准备子次序要用的数据
					for (int i = 0; i < networkData.size(); ++i) {
						UCItem data = (UCItem) networkData.elementAt(i);
						if (data == null)
							continue;
						// Parent titles have to be resolved from the old order numbers here,
						// because the next loop resets every order to -1. After that, a child can
						// only be matched to its parent by title.
						if (-1 != (int) data.parentOrder) {
							for (int j = 0; j < networkData.size(); ++j) {
								UCItem binData = (UCItem) networkData
										.elementAt(j);
								if (binData == null)
									continue;
								if ((int) data.parentOrder == (int) binData.order) {
									data.parentTitle = binData.title;
									break;
								}
							}
						}
					}

					// 扫描元素
					for (int i = 0; i < networkData.size(); ++i) {
						UCItem data = (UCItem) networkData.elementAt(i);
						// 重置次序参数
						data.order = -1;
						data.parentOrder = -1;
					}

					// Top-level items are numbered first, starting at 1, and children continue the
					// same counter. With three top-level items and two children, the children get
					// 4 and 5. When isInsertEnd is false, every order stays at -1.
					if (isInsertEnd) {
						// 先标记不是子次序的数据
						for (int i = 0; i < networkData.size(); ++i) {
							UCItem data = (UCItem) networkData.elementAt(i);
							if (data == null || data.title == null) {
								continue;
							}
							if (Common.isEmpty(data.folder)) { // 不是子次序
								// 确定一级的次序
								data.order = itemCounter++;
								data.parentOrder = -1;
								data.parentTitle = null;
							}
						}

						// 标记是子次序的数据
						for (int i = 0; i < networkData.size(); ++i) {
							UCItem data = (UCItem) networkData.elementAt(i);
							boolean found = false;
							if (data == null || data.title == null) {
								continue;
							}
							if (Common.isNotEmpty(data.folder)) { // 是子次序
								for (int j = 0; j < networkData.size(); ++j) {
									UCItem binData = (UCItem) networkData
											.elementAt(j);
									if (binData == null
											|| data.parentTitle == null
											|| binData.title == null
											|| !data.parentTitle.equals(binData.title)) {
										continue;
									}
									if (Common.isEmpty(binData.folder)) { // 在一级中找到
										data.parentOrder = binData.order;
										data.order = itemCounter++;
										data.parentTitle = null;
										found = true;
										break;
									}
								}
								// A child whose parent title matches no top-level item still gets
								// an order number, but no parent.
								if (!found) { // 没在一级中找到
									data.parentOrder = -1;
									data.order = itemCounter++;
									data.parentTitle = null;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void setDownloadFlag(boolean flag) {
		try {
			WebWindow window = canvas.currentWindow;
			ControlCenterDownload downloader = (ControlCenterDownload) window.controlCenter;
			downloader.removeCurrent(flag);
		} catch (Exception e) {
		}
	}

	public void setPageFlag(boolean canSave, int windowKey) {
		WebWindow window = (WebWindow) (windows
				.get(Integer.toString(windowKey)));
		if (window != null) {
			PageData data = null;
			// A page still being loaded by the network takes precedence over the current page.
			if (window.network != null && window.network.page != null) {
				data = window.network.page;
			} else {
				data = window.getCurrentPage();
			}
			if (data != null) {
				data.canSave = canSave;
			}
		}
	}

	public void storePhoto(final byte[] buf, int windowKey) {
		try {
			if (canvas != null && canvas.windows != null) {
				WebWindow window = (WebWindow) windows
						.get(Integer.toString(windowKey));
				if (window != null) {
					// 取得页面信息
					PageData data = window.getCurrentPage();
					if (data != null) {
						// 取当前焦点对应的表单元素，照片数据按其名称存入表中
						int index = data.elementIndices[data.focusIndex];
						FormElement fe = ((FormElement) data.formElements
								.elementAt(index));
						if (data.photoData == null) {
							data.photoData = new Hashtable();
						}
						if (!Common.isEmpty(fe.text)
								&& fe.text.startsWith("photo://UC_Photo_")) { //$NON-NLS-1$
							// The old photo stored under the previous name is dropped before the
							// field is renamed, so the table holds one image per field.
							data.photoData.remove(fe.text);
							fe.text = String.format("%s%03d%s", "photo://UC_Photo_", //$NON-NLS-1$ //$NON-NLS-2$
									((uiCreateCount - 1) % 0x3e7) + 1,
									".png"); //$NON-NLS-1$
							data.photoData.put(fe.text, buf);
						} else {
							fe.text = String.format("%s%03d%s", "photo://UC_Photo_", //$NON-NLS-1$ //$NON-NLS-2$
									((uiCreateCount - 1) % 0x3e7) + 1,
									".png"); //$NON-NLS-1$
							data.photoData.put(fe.text, buf);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void startDownload(String[] param, String url) {
		try {
			WebWindow currentWindow = canvas.currentWindow;
			ControlCenterDownload downloader = (ControlCenterDownload) currentWindow.controlCenter;
			downloader.addItemWithInfo(param, url, null);
		} catch (Exception e) {
		}
	}
	
	public boolean pressKey(int code, int mkey) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		} else {
			window.dispatchKeyEvent(WebCanvas.mapKeyCode(code), 0);
		}
		return true;
	}

	public boolean dispatchWindowAction(int action, int p1, int p2, int mkey) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		} else {
			// Unknown actions are ignored but still return true. False means only that no window
			// has this key.
			switch (action) {
			case 0:
				window.onPointerPressed(p1, p2);
				break;
			case 1:
				window.onPointerDrag(p1, p2);
				break;
			case 2:
				window.onPointerMoved(p1, p2);
				break;
			}

		}
		return true;
	}

	/** 滚动当前页面并绘制页面内容 */
	public boolean scrollAndPaint(GraphicsEngine gr, int mkey) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		}

		PageData pd = window.getPendingPage();
		if (pd == null) {
			return true;
		}
		PageData pageData = window.getActivePage();
		if (pageData == null) {
			return true;
		}

		pageData.flags = (byte) (Common.setFlag(pageData.flags, 2));
		// 逐步向目标滚动位置靠近
		int scrollTarget = (pageData.targetScrollY - pageData.scrollY);
		int lineStep = (WebCanvas.viewHeight >> 2);
		int scrolLimit;
		if (window.autoScroll) {
			scrolLimit = WebCanvas.viewHeight >> 1;
		} else {
			scrolLimit = WebCanvas.viewHeight;
		}
		int scrollDir = (scrollTarget < 0) ? -1 : 1;
		// Caps how far from the target a scroll can start: half the view height during auto
		// scroll, a full view otherwise. With a view height of 400 and a target 1000 below,
		// scrollY is first set to 400 short of the target, then stepped 100 closer.
		if (Math.abs(scrollTarget) > scrolLimit) {
			pageData.scrollY = pageData.targetScrollY - scrollDir * scrolLimit;
		}
		// Smooth scrolling moves a quarter of the view height per frame, but only when the window
		// is not active, the distance left exceeds one step, and either the last frame took 200 ms
		// or less or more than three steps remain. Otherwise it jumps straight to the target. With
		// a view height of 400, the step is 100 and three steps is 300.
		if (!window.active && Math.abs(scrollTarget) > lineStep
				&& RMSDataManager.smoothScroll
				&& (canvas.frameTime <= 200
						|| Math.abs(scrollTarget) > ((lineStep << 1) + lineStep))) {
			pageData.scrollY += scrollDir * lineStep;
		} else {
			pageData.scrollY = pageData.targetScrollY;
		}

		int vertOffset = -pageData.scrollY + WebCanvas.viewY;
		int nglH = pd.originX - pageData.scrollX;
		int nglV = pd.originY - pageData.scrollY;
		gr.setOffset(nglH, nglV);
		try {
			paintPageBody(gr, pageData, true, true, mkey);
		} catch (Throwable t) {
		} finally {
			if (pageData != null) {
				pageData.lastFocusIndex = pageData.focusIndex;
			}
			// This runs only while a smooth scroll has not yet reached its target, so the
			// remaining distance is handled on later frames.
			if (pageData != null
					&& (pageData.scrollY != (pageData.targetScrollY))
					&& RMSDataManager.smoothScroll) {
				window.pressUp();
			}
			// Auto scroll is cleared after every paint, so the half-view cap applies only to the
			// frame that requested it.
			window.autoScroll = false;
			canvas.flushPending();
		}
		return true;
	}

	public final boolean isInView(PageData pd) {
		short itemIndex = pd.focusIndex;
		boolean rc = false;
		if (itemIndex < 0 || itemIndex > pd.itemCount) {
			return false;
		}
		int y1 = Math.abs(pd.itemTops[itemIndex]);
		int y2 = 0;
		if (pd.itemHeights[itemIndex] < 0) {
			y2 = y1 + Math.abs(pd.itemHeights[itemIndex]);
		} else {
			y2 = y1 + pd.itemHeights[itemIndex];
		}
		int size = 0;
		int i;
		int fromY;

		// 判断前一项完全不在视图内，不绘制
			size += Math.abs(pd.itemHeights[itemIndex]);
			// y1 moves to the top of the earliest item on the focused item's line, and size sums
			// the heights of every item on that line.
			for (i = pd.focusIndex - 1; i >= 0; i--) {
				if (!Common.isSameLine(pd, pd.focusIndex, i)) {
					break;
				}
				y1 = Math.abs(pd.itemTops[i]);
				size += Math.abs(pd.itemHeights[i]);
			}
			for (i = pd.focusIndex + 1; i < pd.itemCount; i++) {
				if (!Common.isSameLine(pd, pd.focusIndex, i)) {
					break;
				}
				size += Math.abs(pd.itemHeights[i]);
			}
			fromY = pd.scrollY;
			// The line is visible when it overlaps the range from scrollY to scrollY plus the view
			// height.
			rc = (y1 < pd.scrollY + WebCanvas.viewHeight)
					&& ((y1 + size) > fromY);
		return rc;
	}
	public boolean paintWindow(Graphics g, int mkey, int x, int y, int width) {
		WebWindow window = (WebWindow) (windows.get(Integer.toString(mkey)));
		if (window == null) {
			return false;
		}

		GraphicsEngine gr = new GraphicsEngine(g);
		if (gr == null) {
			return false;
		}
		boolean isAnimating = false;
		long beginTime = System.currentTimeMillis();
		int flags = canvas.dirtyFlags;

		// The flags are taken and cleared before painting, so any flag set while drawing survives
		// to trigger the next frame.
		canvas.dirtyFlags = 0;
		try {
			try {
				layoutCanvas(x, y, width);
				WebCanvas.viewY = 0;
				if ((!Common.hasFlag(flags, 16) || Common.hasFlag(flags, 30))
						&& (Common.hasFlag(flags, 2) || flags == 0)
						|| window.isScrolled()
						|| window.hasImages()) {
					gr.pushClip();
					gr.graphics.setClip(WebCanvas.viewX, WebCanvas.viewY,
							WebCanvas.viewWidth, WebCanvas.viewHeight);
					if (window.hasImages()) {
						window.drawSlide(gr);
						isAnimating = true;
						setSlideShowing(false);
					} else {
						PageData pageData = window.getCurrentPage();
						if (pageData != null && pageData.isLoaded()
								&& canvas.loadState == 0
								&& canvas.canvasMode == 1) {
							try {
								canvas.handleRequest(canvas.pendingRequests, 2);
							} catch (Throwable t) {
							}
							canvas.canvasMode = 0;
						}
						if (canvas.currentWindow == window) {
							// 调用自己的滚动函数
							scrollAndPaint(gr, mkey);
						} else {
							window.advanceScroll(gr);
							if (pageData.isAnimated()
									&& pageData.currentFrame != pageData.lastFrame) {
								isAnimating = true;
							}
							if (pageData.isAnimated()
									&& pageData.pendingFrames != 0x0) {
								isAnimating = true;
							}
						}
						if (!window.flingActive) {
							window.paintFocus(gr);
						}
						if (!(canvas.getDialog() != null && canvas
								.getDialog().isClosed())) {
							// 判断是否需要绘制Command，部分情况下，比如说提示等，需要将Command不显示
							window.drawCommandIcon(gr);
						}
						// 添加的切换效果，需要对齐进行绘制
						window.drawPageTransition(gr);
						window.onDraw(gr);
					}
					gr.popClip();
					// This frame time feeds the 200 ms check in scrollAndPaint on the next frame.
					canvas.frameTime = (short) (System
							.currentTimeMillis() - beginTime);
				}
				if (!isAnimating) {
					try {
						if (window.flingActive) {
							window.continueFling();
						}
					} catch (OutOfMemoryError oom) {
					} catch (Throwable t) {
						System.gc();
					}
				}
			} catch (OutOfMemoryError oom) {
			} catch (Throwable t) {
				System.gc();
			}
		} finally {
			// While a page is loading or something is still dirty, frames are kept at least 30 ms
			// apart.
			if ((window != null && canvas.loadState != 0) || canvas.dirtyFlags != 0) {
				int curTime = (int) (System.currentTimeMillis() - beginTime);
				if (curTime < 0x1e) {
					Common.sleep(30 - curTime);
				}
			}
			try {
				if (canvas.loadState != 0) {
					if (canvas.isFullscreen()) {
						canvas.scheduleFullscreenRepaint(canvas.pendingRequests);
					} else {
						canvas.scheduleRepaint(canvas.pendingRequests);
					}
				}

			} catch (Throwable t) {
			}
		}
		// Returns true when a slide or animation frame was drawn, so the caller should repaint
		// again.
		return isAnimating;
	}
	
	public boolean forwardConnection(String procName, HttpConnection urlConn) {
		boolean rc = false;
		if (canvas == null) {
			return rc;
		}
		if (canvas.cookieManager == null) {
			return rc;
		}
		// Returns true only when connect completes without throwing. A missing canvas or cookie
		// manager gives false.
		try {
			canvas.cookieManager.connect(procName, null, urlConn);
			rc = true;
		} catch (ConnectionNotFoundException ee) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (rc) {
				return rc;
			}
		}
		return rc;
	}

	public byte[] readStream(InputStream is) {
		byte[] value = null;
		try {
			// Returns null when reading fails.
			value = Common.readStream(is, -1, -1);
		} catch (IOException e){}
		return value;
	}

	public byte[] serializeItems(Vector items) {
		ByteArrayOutputStream baos = null;
		int size = 0;
		byte[] rc = null;
		DataOutputStream ds = null;
		baos = new ByteArrayOutputStream();
		ds = new DataOutputStream(baos);
		try {
			size = items.size();
			// Format: an int count, then six UTF strings per item. A null list returns null.
			ds.writeInt(size);
			for (int i = 0; i < size; i++) {
				LbsGpsItem lbsItem = (LbsGpsItem) items.elementAt(i);
				if (lbsItem != null) {
					ds.writeUTF(Common.safeString(lbsItem.latitude));
					ds.writeUTF(Common.safeString(lbsItem.longitude));
					ds.writeUTF(Common.safeString(lbsItem.country));
					ds.writeUTF(Common.safeString(lbsItem.province));
					ds.writeUTF(Common.safeString(lbsItem.city));
					ds.writeUTF(Common.safeString(lbsItem.district));
				}
			}
			rc = baos.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				ds.close();
				baos.close();
			} catch (Exception e) {
			}
		}
		return rc;
	}
}
