package com.uc.jcoreshell;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.InitCanvas;
import com.uc.jcore.PageData;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCItem;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import com.uc.jcore.ZFileBase;
import solterix.javax.microedition.midlet.MIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class JUCCore {
	private static MIDlet midlet;

	static JUCCore instance = null;

	public Hashtable windows;

	private WebCanvas canvas = null;

	ModelMainPage mainPage = null; // 主页历史model层
	ModelHistory historyModel = null;// 历史记录
	ModelDownload downloadModel = null; //下载管理
	ModelSetting settingModel = null; //设置
	ModelOftenHistory oftenHistoryModel = null; //常去历史

	ModelStatistics statisticsModel = null; //统计信息

	ModelBookmark bookmarkModel = null;
	private ControlCenterBookmark bookmarkCenter = null;

	/**
	 * 判断文件是否已经存在
	 * 
	 * @param fileName
	 * @return 是， 返回true，否则返回false
	 */
	public boolean hasDownloadedFile(String fileName) {
		// The path and file name are joined as given, so the download path setting is expected to
		// end with a separator.
		String downloadPath = JUCCore.getInstance().getSetting()
				.getSettingValue("uc_pref_download_path");
		File file = null;
		try {
			file = new File(downloadPath + fileName);
			if (null != file && file.exists()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 导入书签
	 * 
	 * @param fileDir
	 *            目录
	 * @param fileName
	 *            文件名
	 * @return
	 */
	public boolean importBookmarks(String fileDir, String fileName) {
		try {
			if (null != fileDir) {
				fileDir = fileDir.trim();
				if (!fileDir.endsWith("/")) {
					fileDir = fileDir + "/";
				}
			}

			ZFileBase fileDr = ZFileBase.open(fileDir);
			ZFileBase bookmarksFile = ZFileBase.open(fileDir
					+ fileName);

			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (!bookmarksFile.exists()) { // 文件不存在
				return false;
			}

			InputStream is = bookmarksFile.openInputStream();

			String captionStr = "android";

			// 读取标识符
			byte[] captionBy = new byte[captionStr.length()];
			// 读取标识符
			is.read(captionBy, 0, captionBy.length);
			if (!new String(captionBy).equals(captionStr)) {
				// 文件格式不对
				return false;
			}

			// 读取数据的长度
			byte[] lengthBy = new byte[is.read()];
			// 读取数据的长度
			is.read(lengthBy, 0, lengthBy.length);

			int dataLength = Integer.parseInt(new String(lengthBy));
			// 读取数据
			byte[] bookmarkData = readBookmarkData(is, dataLength);

			if (null == bookmarkData || bookmarkData.length == 0) {
				// 没有数据
				return false;
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(bookmarkData);
			DataInputStream dis = new DataInputStream(bis);
			// Payload layout: an int item count, one short that is skipped, then per item a short
			// id, short parentId, byte type, UTF url and UTF title. Truncated data throws
			// EOFException, which is caught, so nothing is changed.
			int itemSize = dis.readInt();
			dis.readShort(); // 跳过一个short字段
			// Capacity is capped by the byte count, because itemSize comes from the file. A
			// negative itemSize makes the Vector constructor throw, and the catch below then
			// returns false.
			Vector item = new Vector(Math.min(itemSize, bookmarkData.length));
			for (int i = 0; i < itemSize; i++) {
				UCItem tmp = new UCItem();
				tmp.id = dis.readShort();
				tmp.parentId = dis.readShort();
				tmp.type = dis.readByte();
				tmp.url = dis.readUTF();
				tmp.title = dis.readUTF();
				item.add(tmp);
			}
			dis.close();
			bis.close();

			UCItem pNode = null;

			// A parentId of -1 marks a top-level item. Otherwise the parent is looked up by id
			// among the imported items only. If it is not found, the item is matched as if it were
			// top-level.
			for (int i = 0; i < item.size(); i++) {
				UCItem ucItemTmp = (UCItem) item.get(i);
				if (-1 != ucItemTmp.parentId) {

					int j = 0;
					for (; j < item.size(); j++) {
						pNode = (UCItem) item.elementAt(j);

						if (pNode.id == ucItemTmp.parentId) {
							break;
						}
					}
					if (j >= item.size()) {
						// 找不到父节点
						pNode = null;
					}

				} else {
					pNode = null;
				}

				int ret = -1;
				if (pNode != null) // 有父节点
				{
					ret = findItemId(pNode.url, ucItemTmp.url, ucItemTmp.title);
				} else {
					ret = findItemId(null, ucItemTmp.url, ucItemTmp.title);

				}
				// 标记已存在的同一书签
				for (int j = 0; j < bookmarkCenter.items.size(); j++) {
					UCItem dis1 = (UCItem) bookmarkCenter.items.elementAt(j);
					if (bookmarkCenter.items != null) {
						if (dis1.id == ret) {
							dis1.marked = true;
						}
					}
				}
			}

			// reorderItems runs with false on each list before they are combined and with true on
			// the combined list before saving.
			reorderItems(bookmarkCenter.items, false);
			// 删除被标记的书签
			for (int i = 0; i < bookmarkCenter.items.size();) {
				UCItem dis1 = (UCItem) bookmarkCenter.items.elementAt(i);
				if (bookmarkCenter.items != null && dis1.marked) {
					bookmarkCenter.items.remove(i);
				} else {
					i++;
				}
			}

			reorderItems(item, false);
			for (int i = 0; i < item.size(); i++) {
				final UCItem object = (UCItem) item.elementAt(i);
				if (object != null) {
					bookmarkCenter.items.add(object);
				}
			}
			reorderItems(bookmarkCenter.items, true);
			bookmarkCenter.save();

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads at most dataLength bytes in chunks of up to 4096 and stops early at end of stream or
	 * on a read error, so the result can be shorter than dataLength. A negative length is rejected
	 * with an IOException.
	 */
	private static byte[] readBookmarkData(InputStream is, int dataLength)
			throws IOException {
		if (dataLength < 0) {
			throw new IOException("invalid length");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int remaining = dataLength;
		while (remaining > 0) {
			int n = 0;
			try {
				n = is.read(buf, 0, Math.min(buf.length, remaining));
			} catch (Exception e) {
				break;
			}
			if (n <= 0) {
				break;
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * Created on first call; later calls return the same instance.
	 */
	public ModelSetting getSetting() {
		if (null == settingModel) {
			settingModel = new ModelSetting();
		}

		return settingModel;
	}

	/**
	 * 拿当前页面url，根据相应的页面ID(windowid)
	 * 
	 * @param windowid
	 */
	public String getPageUrl(int windowid) {
		PageData pageData = null;

		WebWindow webWindow = null;
		// Windows are keyed by the decimal string of the window id.
		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return null;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return null;
		}
		return pageData.url;
	}

	/**
	 * 设置控制中心的rms初始值
	 */
	public void setRmsByte(byte result) {
		RMSDataManager.rmsByte = result;
	}

	/**
	 * 设置Page的显示位置
	 * 
	 * @param param
	 */
	public void setPageParam(int param, int windowId) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return;
		}

		pageData.setPosition(param);
	}

	/**
	 * 开始加载页面
	 */

	public void startClient(JUCClientListener l) {
		// Needs both the canvas and its display. The listener is set before stopLoading is called.
		if (canvas == null || canvas.display == null) {
			return;
		}

		WebClient webclient = (WebClient) midlet;
		if (null != webclient) {
			webclient.initCanvas = new InitCanvas(
					canvas.display, 2);
			setClientListener2(l);

			stopLoading();
		}
	}

	public void setRmsFlagM(boolean result) {
		RMSDataManager.rmsFlagM = result;

	}

	/**
	 * 判断文件是否能够创建同名文件
	 */
	public boolean canCreateFile(String fileNameParam) {
		String downloadPath = JUCCore.getInstance().getSetting()
				.getSettingValue("uc_pref_download_path");
		File file = new File(downloadPath + fileNameParam);
		try {
			// A probe file is created and deleted at once. This also returns true when
			// createNewFile returns false because the file already exists; only an exception gives
			// false.
			if (true == file.createNewFile()) {
				file.delete();

			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 合并书签
	 * 
	 * @param fileDirParm
	 *            目录
	 * @param fileNameParam
	 *            文件名
	 */
	public boolean mergeBookmarks(String fileDirParm, String fileNameParam) {

		try {
			String fileDir = fileDirParm;
			String fileName = fileNameParam;
			if (null != fileDir) {
				fileDir = fileDir.trim();
				if (!fileDir.endsWith("/")) {
					fileDir = fileDir + "/";
				}
			}

			ZFileBase fileDr = ZFileBase.open(fileDir);
			ZFileBase bookmarksFile = ZFileBase.open(fileDir + fileName);

			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (!bookmarksFile.exists()) { // 文件不存在
				return false;
			}

			InputStream is = bookmarksFile.openInputStream();

			String captionStr = "android";

			// 读取标识符
			byte[] captionBy = new byte[captionStr.length()];
			// 读取标识符
			is.read(captionBy, 0, captionBy.length);
			if (!new String(captionBy).equals(captionStr)) {
				// 文件格式不对
				return false;
			}

			// 读取数据的长度
			byte[] lengthBy = new byte[is.read()];
			// 读取数据的长度
			is.read(lengthBy, 0, lengthBy.length);

			int dataLength = Integer.parseInt(new String(lengthBy));
			// 读取数据
			byte[] bookmarkData = readBookmarkData(is, dataLength);

			if (null == bookmarkData || bookmarkData.length == 0) {
				// 没有数据
				return false;
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(bookmarkData);
			DataInputStream dis = new DataInputStream(bis);
			int itemSize = dis.readInt();
			dis.readShort(); // 跳过一个short字段
			Vector item = new Vector(Math.min(itemSize, bookmarkData.length));
			for (int i = 0; i < itemSize; i++) {
				UCItem tmp = new UCItem();
				tmp.id = dis.readShort();
				tmp.parentId = dis.readShort();
				tmp.type = dis.readByte();
				tmp.url = dis.readUTF();
				tmp.title = dis.readUTF();
				item.addElement(tmp);
			}
			dis.close();
			bis.close();

			// 判断合并的书签是否存在
			UCItem pNode = null;
			// Unlike importBookmarks, this marks the imported items that already exist. They are
			// dropped, so existing bookmarks are kept and only new ones are added.
			for (int i = 0; i < item.size(); i++) {
				UCItem tmp = (UCItem) item.get(i);
				if (-1 != tmp.parentId) {

					int j = 0;
					for (; j < item.size(); j++) {
						pNode = (UCItem) item.elementAt(j);

						if (pNode.id == tmp.parentId) {
							break;
						}
					}
					if (j >= item.size()) {
						// 找不到父节点
						pNode = null;
					}

				} else {
					pNode = null;
				}
				if (pNode != null) // 有父节点
				{
					if (findItemId(pNode.url, tmp.url, tmp.title) >= 0) {
						tmp.marked = true;
					} else {
						tmp.marked = false;
					}
				} else {
					if (findItemId(null, tmp.url, tmp.title) >= 0) {
						tmp.marked = true;
					} else {
						tmp.marked = false;
					}
				}
			}

			reorderItems(item, false);
			// 筛选掉已经存在的书签
			for (int i = 0; i < item.size();) {

				UCItem tmp = (UCItem) item.elementAt(i);
				if (null != tmp && tmp.marked) {
					item.remove(i);
				} else {
					i++;
				}
			}

			// 将合并的不存在的书签合并，排序后显示在书签界面，
			reorderItems(bookmarkCenter.items, false);
			for (int i = 0; i < item.size(); i++) {
				UCItem o = (UCItem) item.elementAt(i);
				if (null != o) {
					bookmarkCenter.items.add(o);
				}
			}
			reorderItems(bookmarkCenter.items, true);
			// 保存合并后的记录
			bookmarkCenter.save();
			return true;
		} catch (Exception e) {

		}
		return false;

	}

	/**
	 * 取得space的值
	 * 
	 * @param windowId
	 */
	public byte getPageByte(int windowId) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			// -1 is returned when the window or its current page is missing.
			return -1;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return -1;
		}
		return pageData.space;
	}

	/**
	 * 判断合并的书签已经存在，不存在时直接合并
	 * 
	 * @param fileDirParm
	 *            路径
	 * @param fileNameParam
	 *            文件名
	 * @return 已经存在 :1; 没有存在 :0; 发生错误 : -1
	 */
	public int mergeBookmarksStatus(String fileDirParm, String fileNameParam) {
		try {
			String fileDir = fileDirParm;
			String fileName = fileNameParam;
			if (null != fileDir) {
				fileDir = fileDir.trim();
				if (!fileDir.endsWith("/")) {
					fileDir = fileDir + "/";
				}
			}

			ZFileBase fileDr = ZFileBase.open(fileDir);
			ZFileBase bookmarksFile = ZFileBase.open(fileDir + fileName);

			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			if (!bookmarksFile.exists()) { // 文件不存在
				return -1;
			}

			InputStream is = bookmarksFile.openInputStream();

			String captionStr = "android";

			// 读取标识符
			byte[] captionBy = new byte[captionStr.length()];
			// 读取标识符
			is.read(captionBy, 0, captionBy.length);
			if (!new String(captionBy).equals(captionStr)) {
				// 文件格式不对
				return -1;
			}

			// 读取数据的长度
			byte[] lengthBy = new byte[is.read()];
			// 读取数据的长度
			is.read(lengthBy, 0, lengthBy.length);

			int dataLength = Integer.parseInt(new String(lengthBy));
			// 读取数据
			byte[] bookmarkData = readBookmarkData(is, dataLength);

			if (null == bookmarkData || bookmarkData.length == 0) {
				// 没有数据
				return -1;
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(bookmarkData);
			DataInputStream dis = new DataInputStream(bis);
			int itemSize = dis.readInt();
			dis.readShort(); // 跳过一个short字段
			Vector item = new Vector(Math.min(itemSize, bookmarkData.length));
			for (int i = 0; i < itemSize; i++) {
				UCItem tmp = new UCItem();
				tmp.id = dis.readShort();
				tmp.parentId = dis.readShort();
				tmp.type = dis.readByte();
				tmp.url = dis.readUTF();
				tmp.title = dis.readUTF();
				item.addElement(tmp);
			}
			dis.close();
			bis.close();

			// 判断合并的书签是否存在
			for (int i = 0; i < item.size(); i++) {
				UCItem tmp = (UCItem) item.get(i);
				if (-1 != tmp.parentId) {
					UCItem pNode = null;
					int j = 0;
					for (; j < item.size(); j++) {
						pNode = (UCItem) item.elementAt(j);

						if (pNode.id == tmp.parentId) {
							break;
						}
					}
					if (j >= item.size()) {
						// 找不到父节点
						pNode = null;
					}

					if (pNode != null) // 有父节点
					{
						if (findItemId(pNode.url, tmp.url, tmp.title) >= 0) {
							return 1;
						}
					} else {
						if (findItemId(null, tmp.url, tmp.title) >= 0) {
							return 1;
						}
					}

				} else {
					if (findItemId(null, tmp.url, tmp.title) >= 0) {
						return 1;
					}
				}

			}

			// 都不存在，合并到书签中并保存
			reorderItems(item, false);
			for (int i = 0; i < item.size(); i++) {
				UCItem o = (UCItem) item.elementAt(i);
				if (null != o) {
					bookmarkCenter.items.add(o);
				}
			}
			reorderItems(bookmarkCenter.items, true);
			bookmarkCenter.save();
			return 0;

		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * 获取主页model
	 * 
	 * @return 主页Model
	 */
	public ModelMainPage getMainPage() {
		if (null == mainPage) {
			mainPage = new ModelMainPage();
		}

		return mainPage;
	}

	/**
	 * 判断存储路径是否是合法路径
	 * 
	 * @param ufile_dir
	 *            路径
	 * @return 合法 ; true 非法 : false
	 */
	public boolean checkCommon(int ufile_dir) {
		return Common.isValidPath(ufile_dir);

	}

	/**
	 * 获取下一个文件名 使用方(应用层)删除文件名称多余的空格。
	 * 
	 * @param fileNameParam
	 *            参数
	 * @return 返回参数(若不存在，则返回该到文件名) filename[1]格式，出错返回null
	 */
	public String nextFreeFileName(String fileNameParam) {

		String downloadPath = JUCCore.getInstance().getSetting()
				.getSettingValue("uc_pref_download_path");
		String fileName = fileNameParam;
		int nameIndex = 1;
		String fileNameB = null;
		try {
			// When the name is taken, suffixes "[1]", "[2]" and so on are tried until a free one
			// is found. If the name is free, it is returned unchanged; null is returned on error.
			if (true == hasDownloadedFile(fileName)) {
				// 下载的文件存在，依次尝试 filename[1]、filename[2]...
				while (true) {
					fileNameB = ZFileBase.addNameSuffix(fileName, "[" + nameIndex + "]");
					ZFileBase fileBase = ZFileBase.open(downloadPath + fileNameB);
					if (!fileBase.exists()) {
						return fileNameB;
					}
					fileBase.close();
					nameIndex++;
				}
			}

			return fileName;
		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * 设置Canvas的模式
	 * 
	 * @param mode
	 */
	public void setCanvasMode(byte mode) {
		if (canvas != null) {
			canvas.mode = mode;
		}
	}

	/**
	 * 设置窗口的级别
	 * 
	 * @param level
	 */
	public void setPageLevel(int level, int windowId) {
		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return;
		}

		webWindow.setLevel(level);

	}

	public void setRmsFlagN(boolean result) {
		RMSDataManager.rmsFlagN = result;

	}

	/**
	 * 取得Page的Short
	 * 
	 * @param windowId
	 */
	public int getPageShort(int windowId) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowId));
		if (null == webWindow) {
			return -1;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return -1;
		}
		return pageData.pageShort;
	}

	/**
	 * 获取历史记录model
	 * 
	 * @return
	 */

	public ModelHistory getHistory() {
		if (null == historyModel) {
			historyModel = new ModelHistory();
		}

		return historyModel;
	}

	/**
	 * 点击页面的两侧滚屏
	 * 
	 * @param value
	 * @param windowid
	 */
	public void handleEdgeTap(int value, int windowid) {
		PageData pageData = null;

		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return;
		}
		// Acts only when no element is selected and the page is not loading. A tap above half the
		// screen height sends action 1, and one below sends action 6. With a height of 320, a tap
		// at exactly 160 does nothing.
		if ((-1 == pageData.selectedIndex) && !pageData.isLoading()) {
			if (value < (WebCanvas.screenHeight / 2)) {
				webWindow.handleAction(0, 1, pageData);
			} else if (value > (WebCanvas.screenHeight / 2)) {
				webWindow.handleAction(0, 6, pageData);
			}
		}

	}

	/**
	 * 加载url
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (null != canvas) {
			canvas.loadUrl(url);
		}

	}

	public void setRmsFlagQ(boolean result) {
		RMSDataManager.rmsFlagQ = result;

	}

	/**
	 * 检查指定文件夹里面的文件是否存在
	 * 
	 * @param rootPath
	 * @param fileName
	 * @return
	 */
	public boolean deleteFile(String rootPath, String fileName) {
		// Only checks whether the file, with ".aucf" appended unless already present, exists under
		// rootPath. Nothing is removed.
		ZFileBase fileBase = null;
		try {
			fileBase = ZFileBase.open(rootPath
					+ (!fileName.endsWith(".aucf") ? fileName + ".aucf"
							: fileName));
			if (fileBase.exists()) {// 文件存在
				fileBase.close();
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (fileBase != null) {
				fileBase.close();
			}
		}
	}

	/**
	 * 获取常去历史记录Model
	 * 
	 * @return
	 */
	public ModelOftenHistory getOftenHistory() {
		if (null == oftenHistoryModel) {
			oftenHistoryModel = new ModelOftenHistory();
		}

		return oftenHistoryModel;
	}

	/**
	 * 重新加载页面，param 为 0 与非 0 时使用不同的加载方式
	 * 
	 * @param param
	 */
	public void reloadPage(int windowid, int param) {
		try {
			PageData pageData = null;

			WebWindow webWindow = null;
			if (windows == null) {
				return;
			}

			webWindow = (WebWindow) windows.get(Integer.toString(windowid));
			if (null == webWindow) {
				return;
			}

			pageData = webWindow.currentPage();
			if (null == pageData) {
				return;
			}
			// 0 refreshes the current page. Any other value reloads it with the page's own
			// loadMode. Exceptions are swallowed.
			if (param == 0) {
				webWindow.refresh(pageData, 0);
			} else {
				webWindow
						.reload(pageData,
								pageData.loadMode);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 用户输入文本
	 * 
	 * @param param
	 */
	public void pushCanvasText(String param) {
		if (canvas == null || canvas == null || param == null)
			return;

		canvas.inputText(param);
	}

	public void setRmsFlagR(boolean result) {
		RMSDataManager.rmsFlagR = result;

	}

	// 往书签model层返回书签存在
	public boolean hasBookmark(String url, String title) {
		if (bookmarkCenter == null || bookmarkCenter.items == null) {
			return false;
		}
		if(url == null) {
			return false;
		}
		if( title == null) {
			return false;
		}

		UCItem tmp1 = null;

		for (int j = 0, jSize = bookmarkCenter.items.size(); j < jSize; j++) {
			tmp1 = (UCItem) bookmarkCenter.items.elementAt(j);

			// Only top-level bookmarks with a non-empty title are compared, requiring an exact
			// match on both url and title.
			if (-1 == tmp1.parentId) {
				if (!isEmptyString(tmp1.title)
						&& ((tmp1.url != null) && tmp1.url.equals(url))
						&& ((tmp1.title != null) && tmp1.title.equals(title))) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 文件导出
	 */
	public boolean exportBookmarks(String filePathParam, String fileNameParam) {

		if (null == fileNameParam || fileNameParam.length() == 0) {
			return false;
		}
		String fileName = fileNameParam;
		ZFileBase fileDr = null;
		ZFileBase bookmarksFile = null;
		OutputStream os = null;
		try {
			if (!fileName.endsWith(".aucf")) {
				fileName = fileName + ".aucf";
			}
			fileDr = ZFileBase.open(filePathParam);
			bookmarksFile = ZFileBase.open(filePathParam
					+ fileName);
			// 目录不存在就创建
			if (!fileDr.exists()) {
				fileDr.mkdirs();
			}
			// An existing file is deleted and recreated, so export always overwrites. Unlike the
			// import methods, no "/" is added between filePathParam and fileName.
			if (bookmarksFile.exists()) {
				bookmarksFile.delete();
			}
			// 文件不存在就创建
			if (!bookmarksFile.exists()) {
				bookmarksFile.create();
			}

			os = bookmarksFile.openOutputStream();

			// If there is no bookmark data, the file is left empty and the method still returns
			// true.
			byte[] data = getBookmarkBytes();
			if (null != data) {

				String captionStr = "android";
				byte[] captionBy = captionStr.getBytes();
				// 写入标识符 captionStr
				os.write(captionBy, 0, captionBy.length);

				// 写入数据长度
				byte[] lengthBy = String.valueOf(data.length).getBytes();
				// 写入数据长度的长度
				os.write(lengthBy.length);
				// 写入数据长度
				os.write(lengthBy, 0, lengthBy.length);
				// File layout, which the import methods read back: the 7 ASCII bytes "android",
				// one byte holding the digit count of the length, the length as decimal digits,
				// then the data. For 1234 data bytes that is "android", the byte 4, "1234", then
				// the 1234 bytes.
				os.write(data, 0, data.length);
			}

			return true;
		} catch (Exception e) {

			return false;
		} finally {
			try {
				if (null != fileDr)
					fileDr.close();
				if (null != bookmarksFile)
					bookmarksFile.close();
				if (null != os)
					os.close();

			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取统计信息model.
	 * 
	 * @return ModelStatistics
	 */
	public ModelStatistics getStatistics() {
		if (null == statisticsModel) {
			statisticsModel = new ModelStatistics();
		}

		return statisticsModel;
	}

	/**
	 * 获取缓存中的侧边栏数据
	 * 
	 * @param url
	 * @return
	 */
	public Vector getCachedPageItems(String url) {
		Vector ret = null;
		if (url == null) {
			return ret;
		}
		if (null == canvas) {
			return ret;
		}
		try {
			// Drops everything up to and including the second ':'. "a:b:rest" gives "rest". With
			// fewer than two colons the index is -1, so the whole url is used.
			int length = url.indexOf(":", url.indexOf(":") + 1);
			String cachedUrl = url.substring(length + 1);

			// The side bar is reloaded when the table is missing or has no entry for this url.
			if (null == canvas.sideBarTable
					|| null == canvas.sideBarTable
							.get(cachedUrl)) {
				canvas.loadSideBar(true);
			}
			if (null == canvas.sideBarTable) {
				return ret;
			} else {
				ret = loadSideBarItems(cachedUrl,
						canvas.sideBarTable);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	public void goBack(int windowid) {
		WebWindow webWindow = null;

		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return;
		}

		if (webWindow.history != null) {
			// The second-to-last history entry is selected only when there are at least two. The
			// index goes through a byte cast, so only 0 to 127 keep their value. The key below is
			// sent whenever history is not null.
			if (2 <= webWindow.history.size()) {
				webWindow
						.selectHistory((int) (byte) (webWindow.history.size() - 2),
								true);

			}
			sendKeyToWindow((byte) 4, webWindow.history.size() - 1,
					webWindow.history.size(), 0, windowid);
		}

	}

	public void scrollPage(int of, int windowid) {
		PageData pageData = null;

		WebWindow webWindow = null;
		if (windows == null) {
			return;
		}

		webWindow = (WebWindow) windows.get(Integer.toString(windowid));
		if (null == webWindow) {
			return;
		}

		pageData = webWindow.currentPage();
		if (null == pageData) {
			return;
		}

		webWindow.scroll(pageData, 0, of);

	}
	public void setRmsFlagS(boolean result) {
		RMSDataManager.rmsFlagS = result;

	}

}
