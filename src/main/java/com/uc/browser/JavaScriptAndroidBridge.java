package com.uc.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

public class JavaScriptAndroidBridge {
	private Context mContext;
	private WebViewZoom webView;
	private UzoneFileUpload uploader;
	private UzoneCamera camera;
	private UcContactForWebKit contacts;
	private int type;

	public JavaScriptAndroidBridge(Context context, WebViewZoom webView) {
		mContext = context;
		this.webView = webView;
		uploader = new UzoneFileUpload((ActivityBrowser)mContext, this.webView);
		camera = new UzoneCamera((ActivityBrowser)mContext, this.webView);
	}
	
	private boolean isTrustedPage() {
		String url = webView.getUrl();
		if (url == null)
			return false;
		String host = Uri.parse(url).getHost();
		if (host == null)
			return false;
		host = host.toLowerCase();
		if (isHostInDomain(host, "vendor.example") || isHostInDomain(host, "vendor-site.example")) {
			return true;
		}
		return false;
	}

	private static boolean isHostInDomain(String host, String domain) {
		return host.equals(domain) || host.endsWith("." + domain);
	}
	@JavascriptInterface
	public void scanContactList(String preName) {
		if (isTrustedPage()) {
			contacts = new UcContactForWebKit(mContext, webView);
			contacts.scanContactList(preName);
		}
	}
	
	@JavascriptInterface
	public String getContactList() {
		if (!isTrustedPage()) {
			return null;
		}
		if (contacts != null) {
			return contacts.getContactList();
		}
		return null;
	}
	
	@JavascriptInterface
	public void fileUpload(String subType) {
		if (!isTrustedPage()) {
			return;
		}
		uploader.chooseFile(subType);
	}
	
	@JavascriptInterface
	public void fileUpload(String path, int fileType) {
		if (!isTrustedPage()) {
			return;
		}
		type = fileType;
		switch(type) {
		case 1:
			uploader.fileUpload(path);
			break;
		case 2:
			camera.takePhoto(path);
			break;
		default:
			break;
		}
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@JavascriptInterface
	public String getFileName() {
		if (type == 2)
			return camera.getFileName();
		return uploader.getFileName();
	}
	
	@JavascriptInterface
	public String getFileContent() {
		if (type == 2)
			return camera.getFileContent();
		return uploader.getFileContent();
	}
	
	@JavascriptInterface
	public int getFileSize() {
		if (type == 2)
			return camera.getFileSize();
		return uploader.getFileSize();
	}
	
	@JavascriptInterface
	public String getFileType() {
		if (type == 2)
			return camera.getFileType();
		return uploader.getFileType();
	}
	
	@JavascriptInterface
	public void playFlash(String src) {
		String cookie = webView.getCookies();
		
		Bundle data = new Bundle();
		data.putString("src", src);
		data.putString("cookie", cookie);
		
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().sendMessage(115, data);
		}
	}
	
	public void processFileData(Intent data) {
		if (type == 2)
			return;
		uploader.onFileChosen(data);
	}
	
	public void processPicData(Intent data) {
		camera.onPhotoResult(data);
	}
}
