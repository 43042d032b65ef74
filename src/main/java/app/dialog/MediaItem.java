package app.dialog;

import android.graphics.Bitmap;

/**
 * 表示媒体库中的一个条目，保存元素基本信息
 */
public class MediaItem {
	/** 非法类型 */
	public static final byte KIND_NONE = 0;
	/** 表示媒体库元素为图片 */
	public static final byte KIND_IMAGE = 1;
	/** 表示媒体库元素为音频 */
	public static final byte KIND_AUDIO = 2;
	/** 表示媒体库元素为视频 */
	public static final byte KIND_VIDEO = 3;
	/** 表示媒体库元素为文本 */
	public static final byte KIND_TEXT = 4;
	/** 表示媒体库元素为文件 */
	public static final byte KIND_FILE = 5;
	/** 表示媒体库元素为应用 */
	public static final byte KIND_APP = 6;
	/** 表示媒体库元素为特殊条目 */
	public static final byte KIND_SPECIAL = 101;
	/** 媒体库条目中元素的类型，同时参考KIND_...常量值 */
	public byte kind;
	/** 媒体库条目中元素的URL */
	public String url;
	/** 元素标题 */
	public String title;
	/** 元素的MIME类型 */
	public String mimeType;
	/** 计数值 */
	public int count;
	/** 状态值，默认为-1 */
	public byte state = -1;
	/** 当前条目在UI中显示的顺序 */
	public int index;
	/** 当前条目是否被选择 */
	public boolean selected;
	/** 当前条目媒体元素创建或更新的时间 */
	public long time;
	
	/** 保存素材的缩略图 */
	public Bitmap thumbnail;

	/** 记录是否已经取得该附加数据 */
	public boolean loaded = false;
}
