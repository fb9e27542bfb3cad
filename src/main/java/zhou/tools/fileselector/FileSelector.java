package zhou.tools.fileselector;

import zhou.tools.fileselector.model.Config;
import zhou.tools.fileselector.model.Themes;

/**
 * The settings of the file selector that is open, taken from its Config by FileSelectorActivity.
 */
public class FileSelector {
    public static Config config = new Config();
    public static Themes.ThemeResources theme = new Themes.LightTheme();
    public static String rootPath = config.rootPath;
    public static int selectMode = config.selectMode;
    public static int fileType = config.fileType;
    public static boolean filterInclude = config.filterInclude;
    public static String[] suffixes = config.suffixes;

    static void apply(Config c) {
        config = c;
        rootPath = c.rootPath;
        selectMode = c.selectMode;
        fileType = c.fileType;
        filterInclude = c.filterInclude;
        suffixes = c.suffixes;
    }
}
