/*
 * Shows a list of ResolveInfo entries as rows of icon plus label, with the recommended package
 * moved to the front and marked. setResolveInfos stores the list and reorders it. getView looks up
 * each package through PackageManager, falling back to the application-level icon and label when
 * the activity-level lookup throws.
 */
package com.uc.browser;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterApplicationList extends BaseAdapter {
	
	public static final String[] RECOMMENDED_PACKAGES = {"uc.ucplayer"};
	
	List resolveInfos;
	
	/**
	 * With the single recommended package, each entry is added once: a match goes to index 0 and
	 * the others are appended in order. The caller's list is emptied and replaced by the new one.
	 */
	private void sortRecommendedFirst() {
		if (resolveInfos != null) {
			List sorted = new ArrayList();
			for (ResolveInfo info : (List<ResolveInfo>) resolveInfos) {
				
				for (String packages : RECOMMENDED_PACKAGES) {
					if (info.activityInfo.packageName.equals(packages)) {
						sorted.add(0, info);
					} else {
						sorted.add(info);
					}
				}
				
			}
			resolveInfos.clear();
			resolveInfos = sorted;
			this.notifyDataSetChanged();
		}
	}
	
	public void setResolveInfos(List resolveInfos) {
		this.resolveInfos = resolveInfos;
		sortRecommendedFirst();
	}

	public int getCount() {
		return resolveInfos == null ? 0 : resolveInfos.size();
	}

	public Object getItem(int position) {
		return resolveInfos != null && position < resolveInfos.size() ? (ResolveInfo)resolveInfos.get(position) : null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		// A recycled view is assumed to be the TextView the layout inflates.
		if (convertView != null) {
			textView = (TextView) convertView;
		} else {
			
			textView = (TextView)LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
		}
		
		PackageManager manager = parent.getContext().getPackageManager();
		
		ResolveInfo info = (ResolveInfo) getItem(position);
		
		// A position past the end gives null, and the view is returned without new text or icon.
		if (info != null) {
			String name = info.activityInfo.packageName;
			try {
				
				// An uninstalled package throws NameNotFoundException, which blanks the row below.
				ApplicationInfo appInfo = manager.getApplicationInfo(name, 0);
				String label = null;
				Drawable icon = null;
				int width = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.app_list_icon_width);
				
				try {
					// The package whose name matches this code's own package shows the bundled
					// icon instead of one loaded through PackageManager.
					if (name.equals("com.uc.browser"))
					{
						Resources res = textView.getResources();
						icon = res.getDrawable(R.drawable.icon);
					}
					else
						icon = info.loadIcon(manager);
					
					label = (String) info.activityInfo.loadLabel(manager);
				} catch(Exception e) {
					if (name.equals("com.uc.browser"))
					{
						Resources res = textView.getResources();
						icon = res.getDrawable(R.drawable.icon);
					}
					else
						icon = manager.getApplicationIcon(appInfo);
					
					label = manager.getApplicationLabel(appInfo).toString();
				}
				if(icon != null) {
					// Compound drawables need explicit bounds, so the icon is sized to a square of
					// the configured width.
					icon.setBounds(0, 0, width, width);
				}
				
				for (String packages : RECOMMENDED_PACKAGES) {
					if (packages.equals(name)) {
						// Recommended packages get a fixed marker appended to the label.
						label = label + "(推荐)";
					}
				}
				textView.setText(label);	
				textView.setCompoundDrawables(icon, null, null, null);

			} catch (PackageManager.NameNotFoundException e) {
				textView.setText(null);
				textView.setCompoundDrawables(null, null, null, null);
			}
		}

		return textView;
	}
	
}
