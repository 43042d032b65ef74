/*
 * Listener base class for subclasses to override selectively. Apart from onUpload(UploadInfo),
 * each method does nothing or returns a fixed default: false, 0 or null for queries, with
 * isNetworkAvailable alone answering true. onUpload(UploadInfo) rewraps its argument as an
 * UploadInfoShell and passes it to the other overload.
 */
package com.uc.jcoreshell;

import com.uc.jcore.UploadInfo;
import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Image;

import java.io.InputStream;
import java.util.Vector;

public class JUCClientListener {
	/**
	 * No method in this class reads these levels.
	 */
	public static final int SECURITY_LEVEL_0=0;
	public static final int SECURITY_LEVEL_1=1;
	public static final int SECURITY_LEVEL_2=2;
	public static final int SECURITY_LEVEL_3=3;
	public static final int SECURITY_LEVEL_4=4;
	public static final int SECURITY_LEVEL_5=5;

	/**
	 * No method in this class reads these codes either.
	 */
	public static final int EVENT_PAGE_ERROR=1;
	public static final int EVENT_HEADSET_CHANGED=2;

	public void onMuteChanged(boolean mute){}
	public boolean isFlagSet(int flag){return false;}
	/**
	 * Copies fileName, offset and size into a new UploadInfoShell, so overriding only the shell
	 * overload also catches UploadInfo calls; a null argument throws NullPointerException.
	 */
	public void onUpload(UploadInfo uploadInfo) {this.onUpload(new UploadInfoShell(uploadInfo.fileName, uploadInfo.offset, uploadInfo.size));}
	public void onUpload(UploadInfoShell uploadInfo){}
	public void onPluginLoaded(Plugin p){}
	public void onPluginLayout(Plugin p,int x,int y,int width,int height) {}
	public boolean onFormSubmit(Vector submitData, boolean submitByGet) {return false;}

	public boolean handleArguments(String[] args) {
		return false;
	}

	public boolean handleObjects(Object[] objects) {return false;}
	public void onGeneralEvent(Object general) {}
	public String getClientInfo() {return null ;}
	public boolean isInputMode() {return false;}
	public boolean isPageLoading() {return false;}
	public boolean isImageMode() {return false;}
	public boolean isNightMode() {return false;}
	public boolean isFullScreen() {return false;}
	public boolean isLandscape() {return false;}
	/**
	 * The one query defaulting to true, so a subclass that leaves it alone reports the network as
	 * available.
	 */
	public boolean isNetworkAvailable() {return true;}
	public boolean isZoomEnabled() {return false;}
	public boolean canGoBack() {return false;}
	public boolean canGoForward() {return false;}
	public boolean isFirstStart() {return false;}
	public boolean isDownloading() {return false;}
	public boolean isMenuVisible() {return false;}
    public void onStateChanged(boolean enabled) {}
    public void onPageStarted() {}
    public void onPageFinished() {}
	public void onInit() {}
	public void onShow() {}
	public void onHide() {}
	public void onPause(){}
	public Image getIcon() {return null;}
	public void onResume() {}
	/**
	 * Screen size defaults to 0 by 0 until overridden.
	 */
	public int getScreenWidth() {return 0;}
	public int getScreenHeight() {return 0;}
	public void onStop() {}
	public void onRefresh() {}
	public void onExit() {}
	public void onMenu() {}
	public int getOffsetX() {return 0;};
	public int getOffsetY() {return 0;};
	public void onEvent(int type, Object data) {}

	public void onSetting(String key,String value) {}
	public boolean isOptionEnabled(int param){return false;}
	public boolean hasKey(String key){return false;}
	public boolean onKeyDown(int key){return false;}
	public boolean applyOption(boolean enabled){return false;}
	
	public boolean onKeyUp(int key){return false;}
	public boolean onKeyRepeat(int key){return false;}

	public byte[] loadData(String str) { return null;}
	public void onMessage(String str) {}
	public void onPauseMusic(int param) {}
	public void onAddBookmark(String str){}
	public void onBookmarkQuery(String str){}
	public void onResumeMusic(int param){}
	public boolean isSoundEnabled(){return false;};

	public void onBack() {}
	public void onBookmarkMoved() {
	}
	public void onIdle() {}

	public boolean isPreloadEnabled() {return false;};
	
	public void onUpdate() {}

	public boolean isCacheEnabled() {return false; }

	public void onDestroy() {}

	public boolean isProxyEnabled() {return false;}

	public void onReset() {}
	
	public boolean isMultiWindowSupported() { return false; }
	public boolean handleUrl(String urlStr){ return false; }
	public InputStream openStream(String url) {return null;}
	public boolean handlePost(String urlStr, String xmlData,int postLen, Object postData, boolean isMultiForm) {return false;}
}
