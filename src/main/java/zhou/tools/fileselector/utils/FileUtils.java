package zhou.tools.fileselector.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import zhou.tools.fileselector.FileSelector;

/**
 * 文件工具
 */
@SuppressWarnings("serial")
public class FileUtils {

	private static NameComparator comparator = new NameComparator();

    /**
     * Lists the directory with the given path.
     * Each item is a HashMap<String,Object> holding name, path, icon, type and select.
     * Folders come first, then files, each sorted by name.
     * Returns null if the path is not an existing directory.
     */
    public static ArrayList<HashMap<String, Object>> listFiles(String path) {
		File node = new File(path);
		if (!node.exists() || !node.isDirectory()) {
			return null;
		}
		File[] files = node.listFiles();
		// listFiles() returns null when the directory can't be read
		if (files == null) {
			files = new File[0];
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> listFiles = new ArrayList<>();
		HashMap<String, Object> temp = null;
		
		// The up entry is left out only when path equals rootPath exactly. It stores the current
		// directory, not its parent.
		if (!path.equals(FileSelector.rootPath)) {
			temp = new HashMap<String, Object>(3);
			temp.put("name", "...返回上一级");
			temp.put("icon", FileSelector.theme.folderOpenIcon);
			temp.put("path", path);
			temp.put("type", 30);
			temp.put("select", 10000);
			list.add(temp);
		}
		// Folders are added after the up entry, if there is one.
		int firstFolder = list.size();
		
		for (File child : files) {
			temp = new HashMap<String, Object>(3);
			String p = child.getAbsolutePath();
			String n = getFileName(p);
			
			// Names starting with "." count as hidden.
			if (!isHidden(n)|| FileSelector.config.showHidden) {
				if (child.isDirectory()) {
					temp.put("name", n);
					temp.put("path", p);
					temp.put("icon", FileSelector.theme.folderIcon);
					temp.put("type", 10);
					// Folders cannot be selected when selectMode is 20, and files cannot when it
					// is 10.
					temp.put("select",
							FileSelector.selectMode == 20 ? 10000 : 10010);
					list.add(temp);
				} else {
					String sf = getExtension(n);
					// fileType -1 shows all files. Otherwise filterInclude keeps matching suffixes
					// or only non-matching ones. A name without a dot is dropped in include mode
					// and kept in exclude mode.
					if ((FileSelector.fileType == -1
							|| (FileSelector.filterInclude ? FileTypes
									.isAllowedSuffix(sf) : !FileTypes
									.isAllowedSuffix(sf)))) {
						int type = getFileType(n);
						int icon = 0;
						switch (type) {
						case 1:
							icon = FileSelector.theme.audioIcon;
							break;
						case 2:
							icon = FileSelector.theme.videoIcon;
							break;
						case 3:
							icon = FileSelector.theme.imageIcon;
							break;
						case 4:
							icon = FileSelector.theme.documentIcon;
							break;
						default:
							icon = FileSelector.theme.fileIcon;
							break;
						}
						temp.put("name", n);
						temp.put("path", p);
						temp.put("icon", icon);
						temp.put("type", 20);
						temp.put("select",
								FileSelector.selectMode == 10 ? 10000: 10010);
						listFiles.add(temp);
					}
				}
			}
		}
		//为单个列表内的元素排序
		// The up entry, when there is one, stays first and only the folders after it are sorted.
		Collections.sort(list.subList(firstFolder, list.size()), comparator);
		// Folders and files are sorted separately, so folders stay first.
		Collections.sort(listFiles, comparator);
		list.addAll(listFiles);
		return list;
	}

	/**
	 * 查找文件类型
	 * 1: audio, 2: video, 3: image, 4: text, 5: other
	 */
	public static int getFileType(String profileName) {
		// This category only picks the icon and ignores FileTypes' lists. "java" passes the text
		// filter but gets 5, and "JPG" also gets 5.
		String fileSuffix = getExtension(profileName);
		if (fileSuffix == null)
			return 5;
		if (fileSuffix.equals("jpg") | fileSuffix.equals("png")
				| fileSuffix.equals("bmp")) {
			return 3;
		}
		if (fileSuffix.equals("avi") | fileSuffix.equals("mp4")
				| fileSuffix.equals("mkv") | fileSuffix.equals("flv")) {
			return 2;
		}
		if (fileSuffix.equals("txt")) {
			return 4;
		}
		if (fileSuffix.equals("mp3")) {
			return 1;
		}
		return 5;
	}

	/**
	 * 查找后缀
     * 此函数不提供文件合法性验证
	 */
	public static String getExtension(String filename) {
		// Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and
		// ".bashrc" gives "bashrc".
		if (!filename.contains(".")) {
			return null;
		} else {
			return filename.substring(filename.lastIndexOf(".") + 1);
		}
	}

	/**
	 * 查找文件名
	 */
	public static String getFileName(String pathname) {
		// "/sdcard/a.txt" gives "a.txt", and a path without "/" is returned whole.
		return pathname.substring(pathname.lastIndexOf('/') + 1,
				pathname.length());
	}

	/**
	 * 查找上层目录
	 */
	public static String getParentPath(String path) {
		File file = new File(path);
		// Returns null for paths that do not exist and for "/", which has no parent.
		if (file.exists()) {
			return file.getParent();
		} else {
			return null;
		}
	}

	/**
	 * 判断是否是隐藏文件或目录
	 */
	public static boolean isHidden(String filename) {
		// An empty name throws StringIndexOutOfBoundsException.
		return filename.substring(0, 1).equals(".");
	}
}
