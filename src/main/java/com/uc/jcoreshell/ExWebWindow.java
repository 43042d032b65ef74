/*
 * Handle that stores one window id and forwards nearly every call to the JUCCore singleton with
 * that id, so the core acts on the matching window. It keeps no other state, so two handles with
 * the same id reach the same window. layoutCanvas, openOrSelectPage, readStream and
 * updateDownloadStatus send no id, and pressKey and canHandleKey drop their KeyEvent. The id's
 * position among the core's arguments differs from call to call, so check each call's order when
 * editing.
 */
package com.uc.jcoreshell;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class ExWebWindow {
	/**
	 * Set only by the constructor, so a handle targets one window for its whole life.
	 */
	private int windowId = 0;
    public ExWebWindow(int id){
    	windowId = id;
    }
    
    public void clearDownloadButtons() {
		JUCCore.getInstance().clearDownloadButtons(windowId);
	}
    
    public void refreshWindow() {
		JUCCore.getInstance().refreshWindow(windowId);
	}
    
    public boolean isWindowReady() {
		return JUCCore.getInstance().isWindowReady(windowId);
	}
    
    public boolean isWindowBusy() {
		return JUCCore.getInstance().isWindowBusy(windowId);
	}
	
	public void reloadWindow() {
		JUCCore.getInstance().reloadWindow(windowId);
	}
	
    public boolean isWindowLoaded() {
		return JUCCore.getInstance().isWindowLoaded(windowId);
	}
	
    public void disableWindowFlag() {
		JUCCore.getInstance().disableWindowFlag(windowId);
	}
	
    public short getWindowPageIndex() {
		return JUCCore.getInstance().getWindowPageIndex(windowId);
	}
	
    public boolean isWindowSecure() {
		return JUCCore.getInstance().isWindowSecure(windowId);
	}
	
    public void releaseWindow() {
		JUCCore.getInstance().releaseWindow(windowId);
	}
	
    public boolean hasWindowData() {
		return JUCCore.getInstance().hasWindowData(windowId);
	}
	
    public boolean isWindowFullyLoaded() {
		return JUCCore.getInstance().isWindowFullyLoaded(windowId);
	}
	
    public boolean isWindowHidden() {
		return JUCCore.getInstance().isWindowHidden(windowId);
	}
	
    public void applyWindowPrefs() {
		JUCCore.getInstance().applyWindowPrefs(windowId);
	}
	
    public boolean isWindowIdle() {
		return JUCCore.getInstance().isWindowIdle(windowId);
	}
	
    public int getWindowId() {
		return windowId;
	}
    
	public void activateWindow(int loadMethod){
		JUCCore.getInstance().activateWindow(loadMethod, windowId);
	}
    
	public void setCanvasPosition(int scrollDirection, int flag){
		JUCCore.getInstance().setCanvasPosition(scrollDirection, flag, windowId);
	}
	
	public void layoutCanvas(int canvasWidth, int canvasHeight, int layoutStyle){
		// No window id is passed, unlike the neighbouring calls.
		JUCCore.getInstance().layoutCanvas(canvasWidth, canvasHeight,layoutStyle);
	}
	
	public void updateFormValues(int index, Vector changes){
		JUCCore.getInstance().updateFormValues(index, changes, windowId);
	}
	
	public void setWindowListener(JUCClientListener l) {
        JUCCore.getInstance().setWindowListener(l, windowId);
	}
	
	public void paintWindow(solterix.javax.microedition.lcdui.Graphics g){
		JUCCore.getInstance().paintWindow(g,windowId);
	}
	
	public void setPageData(Object o){
		JUCCore.getInstance().setPageData(o,windowId);
	}
	
	public void setFormValue(String val){
		JUCCore.getInstance().setFormValue(val,windowId);
	}
	
	public void handleCommand(String command, int arg0, boolean flag) {
		// The core takes the id second, between command and arg0.
		JUCCore.getInstance().handleCommand(command, windowId, arg0, flag);
	}
	public void appendToWindow(String historyText, String url){
		JUCCore.getInstance().appendToWindow(historyText, url, windowId);
	}
	
	public void openOrSelectPage(String url, String title, JUCClientListener juclistener, boolean isBlink,
			String fromUrl){
		// No window id; the listener travels with the call instead.
		JUCCore.getInstance().openOrSelectPage(url, title, juclistener, isBlink, fromUrl);
	}
	
	public void  sendAddressUrl(List urlList){
		JUCCore.getInstance().sendAddressUrl(urlList, windowId);
	}
	
	public void setPageIndex(short pageIndex){
		// The id goes first here, before the page index.
		JUCCore.getInstance().setPageIndex(windowId, pageIndex);
	}
	
	public void setPageFlag(boolean flag){
		JUCCore.getInstance().setPageFlag(flag, windowId);
	}
	
	public void storePhoto(byte[] bytes){
		JUCCore.getInstance().storePhoto(bytes, windowId);
	}
	
	public boolean pressKey(int mode, KeyEvent event){
		// Only mode and the id reach the core; event is not read.
		return JUCCore.getInstance().pressKey(mode, windowId);
	}
	
	public boolean dispatchWindowAction(MotionEvent event){
		// The position is cast to int, which truncates toward zero, e.g. x 12.7 becomes 12; other
		// event data such as pointer count and history is dropped.
		int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
		return JUCCore.getInstance().dispatchWindowAction(action, x, y, windowId);
	}
	
	public boolean paintWindowRegion(solterix.javax.microedition.lcdui.Graphics g, int left, int top, int width){
		// The id goes second, ahead of left, top and width.
		return JUCCore.getInstance().paintWindowRegion(g, windowId,left,top, width);
	}
	
	public byte[] readStream(InputStream in){
		// Passes only the stream, with no window id.
		return JUCCore.getInstance().readStream(in);
	}
	
	public String extractText(solterix.javax.microedition.lcdui.Graphics g){
		// Id first, then the Graphics, the reverse of paintWindow.
		return JUCCore.getInstance().extractText(windowId, g);
	}
	
	public void closeWindow(){
		JUCCore.getInstance().closeWindow(windowId);
	}
	
	public void jumpToAnchor(String anchor){
		JUCCore.getInstance().jumpToAnchor(windowId, anchor);
	}
	
	public boolean relayoutWindow(int canvasWidth) {
		return JUCCore.getInstance().relayoutWindow(canvasWidth, windowId);
	}
	
	public boolean canHandleKey(int keyType, KeyEvent event) {
		// As in pressKey, the KeyEvent is not forwarded.
		return JUCCore.getInstance().canHandleKey(keyType, windowId);
	}
	
	public void closeWindow2(){
		JUCCore.getInstance().closeWindow2(windowId);
	}
	
	public void setPageParam(int pageIndex) {
		JUCCore.getInstance().setPageParam(pageIndex, windowId);
	}
	
	public void reloadWindowWithUrl(String url){
		// Id first, then the URL.
		JUCCore.getInstance().reloadWindowWithUrl(windowId, url);
	}
	
	public String getWindowTitle2() {
		return JUCCore.getInstance().getWindowTitle2(windowId);
	}
	
	public void setPageLevel(int level){
		JUCCore.getInstance().setPageLevel(level, windowId);
	}
	
	public String getPageUrl(){
		return JUCCore.getInstance().getPageUrl(windowId);
	}
	
	public void handleEdgeTap(int edgeTap){
		JUCCore.getInstance().handleEdgeTap(edgeTap, windowId);
	}
	
	public byte getPageByte(){
		return JUCCore.getInstance().getPageByte(windowId);
	}
	
	public void reloadPage(int canvasCount){
		JUCCore.getInstance().reloadPage(windowId, canvasCount);
	}
	
	public int getPageShort(){
		return JUCCore.getInstance().getPageShort(windowId);
	}
	
	public void scrollPage(int canvasCount){
		JUCCore.getInstance().scrollPage(canvasCount, windowId);
	}
	
	public void updateDownloadStatus(){
		// Passes no window id.
		JUCCore.getInstance().updateDownloadStatus();
	}
	
	public void setFirstPageFlag(int index){
		JUCCore.getInstance().setFirstPageFlag(index, windowId);
	}
	
	public void stopWindow(){
		JUCCore.getInstance().stopWindow(windowId);
	}
	
	public void reloadWindow2(){
		JUCCore.getInstance().reloadWindow2(windowId);
	}
	
	public void goBack(){
		JUCCore.getInstance().goBack(windowId);
	}
	
	public int getDownloadState(){
		return JUCCore.getInstance().getDownloadState(windowId);
	}
	
	public void downloadWindowPage() {
		JUCCore.getInstance().downloadWindowPage(windowId);
	}
	public void downloadLink(){
		JUCCore.getInstance().downloadLink(windowId);
	}
	
	public boolean isDownloadable(){
		return JUCCore.getInstance().isDownloadable(windowId);
	}
	
	public int getWindowIndex() {
		return JUCCore.getInstance().getWindowIndex(windowId);
	}
	
	public String getWindowUrl2() {
		return JUCCore.getInstance().getWindowUrl2(windowId);
	}
	
	public boolean isWmlLink() {
		return JUCCore.getInstance().isWmlLink(windowId);
	}
	
	public boolean isNavigable() {
		return JUCCore.getInstance().isNavigable(windowId);
	}
	
	public int getWindowAdFlag(){
		return JUCCore.getInstance().getWindowAdFlag(windowId);
	}
	
	public String getWindowTitle() {
		return JUCCore.getInstance().getWindowTitle(windowId);
	}
	
	public int getPageCount(){
		return JUCCore.getInstance().getPageCount(windowId);
	}
	
	public String getWindowUrl(){
		return JUCCore.getInstance().getWindowUrl(windowId);
	}
	
	public boolean isMyZone() {
		return JUCCore.getInstance().isMyZone(windowId);
	}
	
	public void selectWindow() {
		JUCCore.getInstance().selectWindow(windowId);
	}
	
	public void setWindowProgress() {
		JUCCore.getInstance().setWindowProgress(windowId);
	}
  
}
