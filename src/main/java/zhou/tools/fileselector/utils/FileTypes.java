/*
 * Holds the built-in suffix lists for each file type and checks a suffix against the list chosen
 * by the selector's type setting.
 */
package zhou.tools.fileselector.utils;

import java.io.Serializable;

/**
 * @see zhou.tools.fileselector.FileSelector
 */
@SuppressWarnings("serial")
public class FileTypes implements Serializable {

	public static final String[] imageSuffixes = { "png", "jpg", "bmp" };
	public static final String[] textSuffixes = { "txt", "c", "cpp", "java",
			"xml" };
	public static final String[] audioSuffixes = { "mp3", "m4a" };
	public static final String[] videoSuffixes = { "mp4", "avi", "flv" };

	/**
	 * 检查suffix是不是在指定类型的后缀名之间
	 * 
	 * @return true : allowed false : not allowed
	 */
	public static boolean isAllowedSuffix(String suffix) {
		if (suffix == null) {
			return false;
		}
		String[] selectedSuffixes = null;
		// FileSelector.fileType picks the list: 1 image, 2 text, 3 audio, 4 video; any other value
		// uses FileSelector.suffixes. For example, with type 4 the suffix "AVI" matches "avi" and
		// returns true.
		switch (zhou.tools.fileselector.FileSelector.fileType) {
		case 1:
			selectedSuffixes = imageSuffixes;
			break;
		case 2:
			selectedSuffixes = textSuffixes;
			break;
		case 3:
			selectedSuffixes = audioSuffixes;
			break;
		case 4:
			selectedSuffixes = videoSuffixes;
			break;
		default:
			selectedSuffixes = zhou.tools.fileselector.FileSelector.suffixes;
			break;
		}
		// The match ignores case, so "PNG" matches "png".
		for (String s : selectedSuffixes) {
			if (s.equalsIgnoreCase(suffix))
				return true;
		}
		return false;
	}
}
