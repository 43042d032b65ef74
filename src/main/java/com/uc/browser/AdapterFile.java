/*
 * Shows the entries of one directory as selectable rows. loadDirectory filters the entries by the
 * suffix filter given to the constructor, wraps each in a FileItem, sorts them and notifies the
 * list; refresh repeats this for currentDir. Position 0 is reserved for an extra leading item, so
 * loaded entries appear from position 1. getView picks an icon from each item's directory flag or
 * nameHash and draws one of three row styles chosen by setType. Selection lives in each FileItem's
 * checked flag, which the selection methods count, collect and clear.
 */
package com.uc.browser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * 显示文件列表的 Adapter。
 */
public class AdapterFile extends BaseAdapter {
    /**
     * Indexed by the number of divisions by 1024 performed in getView's detail row, from 0 for
     * bytes up to 3 for GB.
     */
    public static final String[] SIZE_UNITS = new String[] { "byte", "KB", "MB", "GB" };
    private static final String DEFAULT_DIR = "/sdcard/" + "\u0421\u043A\u0430\u0447\u0430\u043D\u043E\u0411\u0440\u0430\u0443\u0437\u0435\u0440\u043E\u043C"
                                                          + "/File/";
    private int type = 0; //!< 显示方式。
    /**
     * Null shows every entry. A first element of "-1" shows directories only. Otherwise
     * directories are shown, plus files whose names end with one of the strings.
     */
    String[] filters = null;

    private File currentDir;
    /**
     * Loaded entries in sorted order; a row's position is one past its index here because position
     * 0 is reserved.
     */
    private FileItem[] items; //!< 本 adapter 中的文件对象列表。

    /**
     * At most one decimal digit, so 4.768 prints as 4.8.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.#");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Reloads currentDir, so loadDirectory must have been called once before.
     */
    public void refresh() {
    	loadDirectory(currentDir);
    }
    /**
     * 取消列表中所有文件的选择
     */
    public int clearSelection() {
        // Returns how many items were unchecked, or 0 when nothing is loaded, and notifies so the
        // checked backgrounds disappear.
        int count = 0;
        if(items == null) {
            return count;
        }
        for (FileItem item : items) {
            if (item.checked) {
                count++;
                item.checked = false;
            }
        }

        notifyDataSetChanged();
        return count;
    }

    /**
     * 返回列表中已经选择过的文件的数量
     * @return  数量
     */
    public int getSelectedCount() {
        if (items == null) {
            return 0;
        }

        int count = 0;
        for (FileItem item : items) {
            if (item.checked) {
                count++;
            }
        }

        return count;
    }

    /**
     * 返回此时已选文件列表。
     * @return  一个 Vector，每个元素是一个 File 对象。
     */
    public Vector getSelectedFiles() {
        // Needs loadDirectory to have filled items, since items is iterated directly; the files
        // keep the sorted list order.
        Vector selected = new Vector();
        for (FileItem item : items) {
            File file = item.file;
            if (item.checked) {
                selected.add(file);
            }
        }

        return selected;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public AdapterFile() {
        super();
    }

    public AdapterFile(String filter) {
        super();
        // A comma-separated filter is split into several suffixes, e.g. ".apk,.jar" becomes
        // {".apk", ".jar"}; without a comma it is kept whole. Matching uses endsWith, so letter
        // case and any spaces count.
        if(filter != null) {
	        if(filter.indexOf(',') != -1) {
	        	filters = filter.split(",");
	        } else {
	        	filters = new String[1];
	        	filters[0] = filter;
	        }
        }
    }

    @Override
    public int getCount() {
        // One more than the loaded entries, for the extra row at position 0.
        return (1 + ((items == null) ? 0 : items.length));
    }

    @Override
    public Object getItem(int position) {
        // Position 0 gets a new FileItem on every call, so changes made to the returned object,
        // such as checking it, are not kept.
        if (position == 0) {
            return new FileItem();
        } else {
            return (items == null) ? null : items[position - 1];
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getType() {
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        FileItem item = (FileItem) getItem(position);
        int icon;
        // Directories always get the folder icon. Other items are matched by nameHash, and any
        // code not given its own case falls to the plug-in icon.
        if (item.file != null && item.file.isDirectory()) {
            icon = R.drawable.logo_filefolder_icon;
        } else {
            switch (item.nameHash) {
            	case -2: {
            		icon = R.drawable.logo_back_icon;
            		break;
                }
                case 3: {
                    icon = R.drawable.logo_apk_icon;
                    break;
                }
                case 2:
                case 15:
                case 22: {
                    icon = R.drawable.logo_vedio_icon;
                    break;
                }
                case 6: {
                    icon = R.drawable.logo_theme_icon;
                    break;
                }
                case 7: {
                    icon = R.drawable.logo_jar_icon;
                    break;
                }
                case 21: {
                    icon = R.drawable.logo_pic_icon;
                    break;
                }
                case 20: {
                    icon = R.drawable.logo_gif_icon;
                    break;
                }
                case 1:
                case 17:
                case 18:
                case 19: {
                    icon = R.drawable.logo_txt_icon;
                    break;
                }
                case 4:
                case 5:
                case 8:
                case 9:
                case 11:
                case 12:
                default: {
                    icon = R.drawable.logo_uc_plug_icon;
                    break;
                }
            }
        }
        String fileName = "";
        // nameHash -2 shows the back label from resources in place of a file name; every other
        // item needs a non-null file here.
        if(item.nameHash == -2) {
        	fileName = parent.getResources().getString(R.string.ffile_back_judgement);
        } else {
        	 fileName = item.file.getName();
        }
        switch (type) {
            case 0: {
                // Only a TextView is reused, because type 1 rows are RelativeLayouts and the cast
                // below would fail on one.
                if (convertView == null || !(convertView instanceof TextView)) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    convertView = inflater.inflate(R.layout.filebrowser_fileitem, parent, false);
                }
                if (item.checked) {
                    convertView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10157));
                } else {
                    convertView.setBackgroundDrawable(null);
                }
                TextView textView = (TextView) convertView;
                textView.setText(fileName);
                Drawable drawable = parent.getResources().getDrawable(icon);
                int iconSize = (int) parent.getResources().getDimension(R.dimen.file_icon_size);
                // setCompoundDrawables uses the drawable's current bounds, so they are set first
                // to the square file_icon_size.
                drawable.setBounds(0, 0, iconSize, iconSize);
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setTextColor(ResourceManager.getInstance().getColor(16));
                view = convertView;
                break;
            }
            case 1: {
            	
                // Only a RelativeLayout is reused; any other recycled view is replaced by a
                // freshly inflated detail row.
                if (convertView != null && convertView instanceof RelativeLayout) {
                    view = convertView;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(R.layout.update_filelist, parent, false);
                }

                if (item.checked) {
                    // Setting a background drawable can replace the view's padding with the
                    // drawable's own. Left and right padding are therefore saved here and restored
                    // below, while top and bottom keep what the new background gives.
                    int padl = view.getPaddingLeft();
                    int padr = view.getPaddingRight();
                    // The value "1" picks the night background; anything else, including a missing
                    // preference, picks the day one.
                    String mode = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_night_mode");
                    if("1".equals(mode)) {
                    	//elementary_checked_setting_night
                    	view.setBackgroundDrawable(ResourceManager.getInstance().loadDrawable(R.drawable.elementary_checked_setting_night));
                    } else {
                    	//elementary_checked_setting_day
                    	view.setBackgroundDrawable(ResourceManager.getInstance().loadDrawable(R.drawable.elementary_checked_setting_day));
                    }
                    
                    view.setPadding(padl, view.getPaddingTop(), padr, view.getPaddingBottom());
                } else {
                    view.setBackgroundDrawable(null);
                }
                ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
                TextView line1 = (TextView) view.findViewById(R.id.line1);
                TextView line2 = (TextView) view.findViewById(R.id.line2);
                line1.setTextColor(ResourceManager.getInstance().getColor(16));
                line2.setTextColor(ResourceManager.getInstance().getColor(17));

                line1.setText(fileName);
                thumb.setImageResource(icon);
                // Directories, and items without a file, get an empty second line.
                if (item.file == null || item.file.isDirectory()) {
                    line2.setText(null);
                } else {
                    // format info
                    // size | date
                    float size = item.file.length();
                    int unit = 0;
                    // Divides by 1024 while the value is above 1024, counting units. 1536 bytes
                    // gives 1.5 KB, 5,000,000 gives 4.8 MB, and exactly 1024 stays 1024 byte.
                    while (size > 1024) {
                        size /= 1024;
                        unit++;
                    }
                    StringBuffer sb = new StringBuffer();
                    // The detail line is the last-modified time as yyyy-MM-dd HH:mm, a tab, then
                    // the formatted size and its unit.
                    sb.append(dateFormat.format(new Date(item.file.lastModified())))
                            .append('\t')
                            .append(sizeFormat.format(size))
                            .append(" ")
                            .append(SIZE_UNITS[unit]);
                    line2.setText(sb.toString());
                }
                break;
            }
            default: {
                // Any recycled view is reused and cast to TextView; the icon is drawn above the
                // name at its intrinsic size.
                if (convertView != null) {
                    view = convertView;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    view = inflater.inflate(R.layout.filebrowser_fileitem, parent, false);
                }
                if (item.checked) {
                    view.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10157));
                } else {
                    view.setBackgroundDrawable(null);
                }
                TextView textView = (TextView) view;
                // 去除前面路径
                String text = item.file.getName();
                textView.setText(text);
                textView.setTextColor(ResourceManager.getInstance().getColor(16));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                break;
            }
        } // end of switch
        return view;
    }

    /**
     * 显示指定目录中的文件，并将结果组织到 item 中
     * @param dir
     */
    public void loadDirectory(File dir) {
        this.currentDir = dir;
        // A missing or non-directory path still becomes currentDir but leaves items untouched and
        // sends no notification; dir itself must be non-null.
        if (currentDir.exists() && currentDir.isDirectory()) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // First pass: with "-1" only directories pass; with other filters directories
                    // pass and files fail; with no filters everything passes.
                    boolean visible = 
                    	(
                    		filters != null && "-1".equals(filters[0]) ? 
                    		file.isDirectory() : //只能看到目录
                    		(
                    			(filters != null && !file.isDirectory()) ?
	                    		false
	                    		: true
                    		)
                    	);
                    		
                    // Second pass for entries the first pass rejected: a name ending with any
                    // suffix is accepted, e.g. "a.apk" against ".apk". With null filters every
                    // entry is already visible, so filters[0] is not read.
                    if(!visible && !"-1".equals(filters[0])) { //如果一次过滤没有通过，进行第二次判断 
                        String fileName = file.getName(); 
                        String[] filters = AdapterFile.this.filters;
                        
                        for(int j=0, length = filters.length;j<length;j++) {
                        	if(fileName.endsWith(filters[j])) {
                        		return true;
                        	}
                        }
                    }
                    
                    return visible;
                }
            };
            // listFiles returns null when the directory cannot be read. That case and an empty
            // result both give an empty array, so items is non-null after any load of an existing
            // directory.
            File[] tempFiles = currentDir.listFiles(filter);
            if (tempFiles != null && tempFiles.length > 0) {
                items = new FileItem[tempFiles.length];
                int i = 0;
                for (File file : tempFiles) {
                    items[i++] = new FileItem(file);
                }
                // Arrays.sort needs FileItem to be Comparable; the order is whatever its compareTo
                // defines.
                Arrays.sort(items); // 列表项按照一定顺序排列。
            } else { // 没有找到可显示文件
                items = new FileItem[0];
                Arrays.sort(items); // 列表项按照一定顺序排列。
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 设置显示的类型。
     * @param type  0：图标加文件名。1：带详细信息。
     */
    public void setType(int type) {
        // Notifies so every row is rebuilt in the new style; types 0 and 1 reject recycled views
        // from the other layout through their instanceof checks.
        this.type = type;
        notifyDataSetChanged();
    }
}
