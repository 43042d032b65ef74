/*
 * Installs a flash plugin package from a local path in one of three ways, chosen by the state of
 * the plugin loader slot. With no slot it shows a progress dialog and hands an extractor instance
 * to FileInstallThread. With a slot that has not loaded, it hands the raw path to
 * PathInstallThread. With a loaded slot it validates the package and copies it into the local temp
 * file, reporting the result by toast. extractToTarget and isValid both read one leading byte and
 * pass the rest of the stream to ZipUnpacker.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.browser.R;
import com.uc.browser.UCAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FlashInstaller {
	File sourceFile = null;
	/**
	 * Destination directory for extractToTarget; it is null when the instance is only used for
	 * isValid, as in the loaded-slot branch.
	 */
	File targetFile = null;
	Context mContext = null;

	public FlashInstaller(File srcFile, File dstDir, Context context) {
		sourceFile = srcFile;
		targetFile = dstDir;
		mContext = context;
	}
	
	public static void installFlash(final Context context, final String srcPath) {
		PluginLoader pl = PluginManager.getPluginSlot("application/x-shockwave-flash");
		// There is no manager instance or slot yet, so extraction targets a flash subfolder of the
		// plugins directory.
		if (pl == null) {
			FlashInstaller i = new FlashInstaller(new File(srcPath), new File(PluginManager.pluginDir + "flash"), context);
			UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
			builder.setTitle(R.string.install_flash_title);
	        // The progress layout's status text is set to the install hint; the second branch
	        // repeats the same dialog setup.
	        View v = LayoutInflater.from(context).inflate(R.layout.progress_bar_layout, null);
			TextView tv = (TextView)v.findViewById(R.id.flash_status_txt);
			tv.setText(context.getString(R.string.install_flash_hint));
			builder.setCustomView(v);
			// setCancelable(false) keeps the user from dismissing the dialog with back; the
			// install thread receives the dialog and the activity.
			builder.setCancelable(false);
			Dialog dlg = builder.create();
			Activity activity = null;
			// Only an Activity context gets its requested orientation pinned: configuration
			// orientation 2 maps to requested 0, and 1 maps to 1. Any other value leaves the
			// request unchanged, and for a non-Activity context activity stays null.
			if(context instanceof Activity){
				activity = (Activity) context;
				if (activity.getResources().getConfiguration().orientation == 2) {
					activity.setRequestedOrientation(0);
				} else if (activity.getResources().getConfiguration().orientation == 1) {
					activity.setRequestedOrientation(1);
				}
			}
			dlg.show();
			
			// The dialog is shown first; then the thread starts with the installer, the dialog and
			// the possibly null activity.
			new FileInstallThread(context).configure(i, dlg, activity).start();
		} else if (!pl.isLoaded()) {
			UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
			builder.setTitle(R.string.install_flash_title);
	        View v = LayoutInflater.from(context).inflate(R.layout.progress_bar_layout, null);
			TextView tv = (TextView)v.findViewById(R.id.flash_status_txt);
			tv.setText(context.getString(R.string.install_flash_hint));
			builder.setCustomView(v);
			builder.setCancelable(false);
			Dialog dlg = builder.create();

			Activity activity = null;
			if(context instanceof Activity){
				activity = (Activity) context;
				if (activity.getResources().getConfiguration().orientation == 2) {
					activity.setRequestedOrientation(0);
				} else if (activity.getResources().getConfiguration().orientation == 1) {
					activity.setRequestedOrientation(1);
				}
			}
			dlg.show();
			
			new PathInstallThread(context).configure(srcPath, dlg, activity).start();
		} else {
			// Loaded slot: a missing file skips validation, so state stays false and the flow ends
			// at the invalid-package toast.
			File test = new File(srcPath);
			boolean state = false;
			if (test.exists()) {
				// No target directory is needed here because only isValid is called.
				FlashInstaller temp = new FlashInstaller(test, null, context);
				state = temp.isValid();
			}
			if (state) {
				// plugin already loaded: copy the package to the local temp file
				File dst = new File(PluginManager.localTmpDir);
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(srcPath);
					fos = new FileOutputStream(dst);
					byte[] bytes = new byte[1024];
					// Copies in 1024-byte chunks and writes only the count that each read
					// returned.
					while(fis.available() > 0){
						int read = fis.read(bytes);
						fos.write(bytes, 0, read);
					}
					state = true;
				} catch (Exception e) {
					try {
						Toast.makeText(context, context.getString(R.string.install_flash_error), Toast.LENGTH_LONG).show();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch(IOException ioex) {
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch(IOException ioex) {
							}
						}
					}
					state = false;
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch(IOException ioex) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch(IOException ioex) {
						}
					}
				}
				if (state) {
					Toast.makeText(context, context.getString(R.string.install_flash_ok), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, context.getString(R.string.install_flash_invalid), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns true only when the first byte equals 1 and the unpacker reports success. Any
	 * exception, including a missing source file, yields false.
	 */
	public boolean extractToTarget() {
		boolean state = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			// Reads a single byte, so the unpacker receives the stream positioned just after it;
			// an empty file reads -1 and fails the check.
			int fileType = fis.read();
			if (fileType == 1) {
				ZipUnpacker unpacker = new ZipUnpacker(fis, mContext);
				state = unpacker.extractTo(targetFile);
			}
		} catch (Exception e) {
			state = false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch(IOException ioex) {
				}
			}
		}
		return state;
	}

	/**
	 * Same leading-byte check as extractToTarget, but the unpacker is asked to validate instead of
	 * extract, so nothing is written.
	 */
	public boolean isValid() {
		boolean state = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(sourceFile);
			int fileType = fis.read();
			if (fileType == 1) {
				ZipUnpacker unpacker = new ZipUnpacker(fis, mContext);
				state = unpacker.isValid();
			}
		} catch (Exception e) {
			state = false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch(IOException ioex) {
				}
			}
		}
		return state;
	}
	
}
