/*
 * Collects hooks named for drawing, dialogs, downloads, history, input and lifecycle events,
 * almost all of which do nothing here. Only two methods carry logic. makeImageResult asks the
 * protected createBitmap hook for a bitmap and wraps it. The handleItem overload taking
 * com.uc.browser2.TimedEntry copies it into this package's TimedEntry and passes it to the other
 * overload. The class has no fields, so a subclass keeps any state itself, and the defaults need
 * no particular call order.
 */
package com.uc.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ui.BitmapHolder;
import com.uc.browser2.OffsetCanvas;
import com.uc.plugin.Plugin;

import java.io.InputStream;
import java.util.Vector;

/**
 * Base callback with do-nothing defaults; subclasses override only what they handle. Defaults are
 * false, 0 or null. The exceptions are isRunning, which returns true, and getOrientation, which
 * returns 1.
 */
public class BrowserCallback {
	
	/**
	 * Returns null rather than an empty array, so code using the default must test for null before
	 * indexing.
	 */
	public BitmapHolder[] getFrames() {
		return null;
	}
	
	public boolean onProgressChanged(final int progress) {
		return false;
	}
	
	/**
	 * The default neither reads nor changes the items Vector and reports false.
	 */
	public boolean showChoiceDialog(final Vector items, final boolean multipleChoice) {
		return false;
	}

	public void updateArray(Object[] bs, boolean hasurl) {
	}
	

	

	public boolean openInNewWindow(final String url) {
		return false;
	}

	public boolean isEnabled() {

		return false;
	}

	public boolean isCameraSupported() {
		return false;
	}
	
	public boolean isMultiWindowMode() {
		return false;
	}

	public void updateReadingTail(int distance, int scrollState){
	}
	
	/**
	 * The default neither reads the start and end arrays nor draws on the canvas.
	 */
	public void setSelectionPoints(int[] start, int[] end, OffsetCanvas canvas){
	}
	
	public int getWidth() {
		return 0;
	}
	
	public int getHeight() {
		return 0;
	}
	
	public void setFocus(boolean focused){
		
	}
	
	public int getOrientation() {
		return 1;
	}
	
	public void onPageFinish(String title) {
	}
	
	public void onPageStart(String str) {
	}
	
	public void stopRollPage() {
	}
	
	public void onLayoutChanged() {
	}

	public void onRefresh() {
	}
	
	public BitmapHolder getImage() {
		return null;
	}

	public void clearFrames() {
	}
	
	public boolean setPageTitle(final String title) {
		return false;
	}
	
	public void attachPlugin(final Plugin plugin) {
		
	}
	
	public void attachPluginAt(final Plugin plugin, final int left, final int top, final int width, final int height) {
		
	}
	
	/**
	 * Every draw method in this class (drawPanel, drawGlyph, drawFrame, drawTextBox, drawPixels,
	 * drawBitmap, drawBorder, drawIcon, drawRect and drawItem) returns false and leaves its canvas
	 * untouched until overridden.
	 */
	public boolean drawPanel(final int x, final int y, final int width, final int height, final int selX, final boolean cancelFocused, final Canvas canvas) {
		return false;
	}
	
	/**
	 * The listener is ignored, so none of onTaskStart, onTaskPause or onTaskFinish fires unless an
	 * override calls them.
	 */
	public void showConfirmDialog(final String message, final String positiveLabel, final String negativeLabel, final LifecycleListener listener) {
		
	}
	
	public void onSizeChanged(final int width, final int height) {
		
	}
	
	public void showDownloadCompleteDialog(final String title, final String filePath, final String fileName, final String message, final int safeStatus) {
		
	}
	
	public boolean drawGlyph(final int x, final int y, final boolean cancelFocused, final boolean visible, final Canvas canvas) {
		return false;
	}
	
	public void showToast(final String message) {
		
	}
	
	public void showInfoDialog(final String text) {
		
	}
	
	public boolean requestRedraw() {
		return false;
	}
	
	public int getMode() {
		return 0;
	}
	
	public boolean canGoBack() {
		return false;
	}
	
	public boolean isInputEditorVisible() {
		return false;
	}
	
	/**
	 * The download notification hooks (show, update, complete, cancel and cancel all) are each
	 * no-ops, so overriding only the show hook leaves updates, completion and cancels ignored.
	 */
	public void showDownloadNotification(final int taskId, final String fileName) {
		
	}

	public void recordVisit(final Object[] entry) {
		
	}
	
	public void updateDownloadNotification(final Object progress) {
		
	}
	
	public void scanMediaFile(final String path) {
		
	}
	
	public void onDetach() {
		
	}
	
	public void onAttach() {
		
	}
	
	public void invalidateCurrentView() {
		
	}

	public void onHide() {
		
	}

	public void onShow() {
		
	}

	public boolean canScroll() {
		return false;
	}

	public boolean isAvailable(int item) {
		return false;
	}
	public boolean isFullscreen() {
		return false;
	}
	public void reportLocation(boolean registerGps) {
	}
	public void setStatusText(String text, int index) {
		
	}
	public boolean showPromptDialog(String title, String message, int type, Object data, boolean flag) {
		return false;
	}
	
	public void removeCurrentHistoryEntry() {
	}
	public void handleObject(Object data) {
		
	}
	public boolean drawFrame(final int x, final int y, final int width, final int height, final boolean cancelFocused, final Canvas canvas) {
		return false;
	}

	public boolean drawTextBox(int x, int y, int width, int height, int paddingHeight, String text, int slot, boolean selected, Canvas canvas) {
		return false;
	}

	public boolean drawPixels(Canvas canvas, int[] pixels) {
		return false;
	}

	/**
	 * Protected hook behind makeImageResult; with this null default, makeImageResult wraps a null
	 * bitmap.
	 */
	protected Bitmap createBitmap(final int[] size, final boolean first, final boolean options, String desc, int tag) {
		return null;
	}

	/**
	 * The argument order changes on the way through: first and options move ahead of desc and tag
	 * when passed to createBitmap.
	 */
	public BitmapHolder makeImageResult(final int[] size, String desc, int tag, final boolean first, final boolean options) {
		// A new holder is built on every call, even when createBitmap returns null, so the
		// returned reference itself is never null.
		return new BitmapHolder(createBitmap(size, first, options, desc, tag),1);
	}
	
	public boolean onRefreshed() {
		return false;
	}

	public void updateAvatar() {
	}

	public void refreshOrientation() {
	}

	public void setData(byte[] data) {
	}

	public boolean drawBitmap(int[] rects, boolean noFill, Canvas canvas) {
		return false;
	}

	public void updateHistoryEntry(Object[] data, boolean full) {
	}

	public boolean isLoading() {
		return false;
	}

	public boolean drawBorder(int x, int y, int width, int height, int state, boolean transparent, Canvas canvas) {
		return false;
	}

	public boolean drawIcon(int x, int y, boolean pressed, boolean disable, Canvas canvas) {
		return false;
	}

	public boolean drawRect(int x, int y, int rectW, int rectH, Canvas canvas) {
		return false;
	}

	/**
	 * openStream, openResource, openAsset and readBytes all return null by default, so no data is
	 * available until overridden.
	 */
	public InputStream openStream(String name) {
		return null;
	}

	public InputStream openResource(String name) {
		return null;
	}

	public void onIconChanged(String b) {
	}

	public void onTitleChanged(String title) {
	}

	public void onUrlChanged(String url) {
	}

	public boolean drawItem(OffsetCanvas canvas, int[] size, String label, int fontSize, boolean selected, boolean expanded, int left, int top, int selectedIndex) {
		return false;
	}

	public boolean startDownload(String[] args) {
		return false;
	}

	public void onFaviconLoaded(String faviconUrl) {
	}
	public void onDataChanged() {
	}

	public void showFontUpload() {
	}

	public void onStatus(int i, String statusInfo) {
	}

	public void onErrorCode(int code) {
	}

	public void showProgressHint(String title, String message) {
	}

	public boolean isReady() {
		return false;
	}

	public byte[] readBytes(String path) {
		return null;
	}

	public boolean showInputEditor(Object[] args) {
		return false;
	}

	public boolean shouldOverrideUrlLoading(String url) {
		return false;
	}

	/**
	 * Receives this package's entries directly and, through the overload below, converted
	 * com.uc.browser2 entries.
	 */
	public void handleItem(TimedEntry info) {
	}

	/**
	 * Converts the entry and routes it through handleItem(TimedEntry), so overriding that overload
	 * alone is enough to receive these items.
	 */
	public void handleItem(com.uc.browser2.TimedEntry entry) {
		// Copies url, expireTime and lastAccess into a new TimedEntry on each call; a null entry
		// throws NullPointerException when its fields are read.
		this.handleItem(new TimedEntry(entry.url, entry.expireTime, entry.lastAccess));
	}

	public void onResult(int command, Object result) {
	}

	public void completeDownloadNotification(int taskId, String fileName) {
	}

	public boolean isBusy() {
		return false;
	}

	public void updateZoomControls(int layoutFlag) {
	}

	public void onLoadProgress(int progress) {
	}

	public void onLoadEnd(int progress) {
	}

	public void onAnimationStart() {
	}

	public void onAnimationEnd() {
	}

	public boolean goBackOrForward(int step) {
		return false;
	}

	public void cancelDownloadNotification(int taskId) {
	}

	public void onSelect(int index) {
	}

	public boolean handleBack(boolean pressTwice) {
		return false;
	}

	/**
	 * setLoading keeps no state, so isLoading stays false after setLoading(true) unless both are
	 * overridden.
	 */
	public void setLoading(boolean loading) {
	}

	/**
	 * setEnabled stores nothing, so isEnabled keeps returning false after setEnabled(true) unless
	 * both are overridden.
	 */
	public void setEnabled(boolean enabled) {
	}

	public boolean onLoadingProgress(int progress) {
		return false;
	}

	public boolean dismissInputEditor() {
		return false;
	}

	public void cancelAllDownloadNotifications() {
	}

	public BitmapHolder getCurrentFrame() {
		return null;
	}

	public BitmapHolder getThumbnail() {
		return null;
	}

	public void refreshNaviView() {
	}

	public void onWake() {
		
	}

	public boolean isWaiting() {
		return false;
	}

	public void onExitFullscreen() {
	}

	public void onEnterFullscreen() {
	}

	public boolean isCancelled() {
		return false;
	}

	public boolean isFrozen() {
		return false;
	}

	public void onPause() {
		
	}

	public void onResume() {
	}

	public void onInitStart() {
	}

	public void onClose() {
	}

	public void onInvalidate() {
	}

	public void onRelease() {
	}

	public boolean isSuspended() {
		return false;
	}

	public void onConfigChanged() {
		
	}

	/**
	 * Unlike isBusy, isLoading, isWaiting, isSuspended, isFrozen and isCancelled, which give
	 * false, an unmodified callback reports itself running.
	 */
	public boolean isRunning() {
		return true;
	}

	public void cancelSelection() {
	}

	/**
	 * Like getWidth and getHeight, the view size defaults to 0 by 0.
	 */
	public int getViewWidth() {
		return 0;
	}

	public int getViewHeight() {
		return 0;
	}

	public int getState() {
		return 0;
	}
	
	public static final int	MODE_SHORT	= 1;
	public static final int	MODE_LONG	 = 2;
	/**
	 * The KIND_ codes run from 0 to 7 without gaps, so a kind can index an eight-element array
	 * directly.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_TEXT = 1;
	public static final int KIND_IMAGE = 2;
	public static final int KIND_LINK = 3;
	public static final int KIND_TITLE = 4;
	public static final int KIND_ICON = 5;
	public static final int KIND_FRAME = 6;
	public static final int KIND_OTHER = 7;
	
	public static final int DEFAULT_LIMIT = 10;
	
	public void onSuspend() {
	}

	public boolean openFileChooser(Object params) {
		return false;
	}

	/**
	 * Null by default, so a caller asking for a child callback gets none unless a subclass builds
	 * one.
	 */
	public BrowserCallback createChild() {
		return null;
	}

	public void onDestroy() {
		
	}

	public void sendSms(String number, String body) {
		
	}

	public void onPrepare() {
	}
	public void onFinish() {
		
	}

	public void showNotificationToast(String text) {
	}

	public InputStream openAsset(String name) {
		return null;
	}

	public void dismissProgressHint() {
	}

	public void saveSessionInBackground() {
	}

	public void flushCache() {
	}

	public void setInteractive(boolean interactive) {
	}

	public BitmapHolder loadDefaultIcon() {
		return null;
	}

	public void onLoadError() {
	}

	public void submitUrl(String url) {
	}

	public void onScrollTopReached() {
	}

	public boolean canEnterBrowser() {
		return false;
	}
}
