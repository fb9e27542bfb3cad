/*
 * Groups the selector's themes: one base holder of color and drawable resource ids, plus three
 * subclasses that fill every field with light, dark or grey resources. All fields are int resource
 * ids, so theme objects serialize as plain ints. The adapter reads textColor for row text, and the
 * file listing takes the folder, open-folder and file-type icons from the active theme.
 */
package zhou.tools.fileselector.model;

import java.io.Serializable;

import zhou.tools.fileselector.R;

/**
 * <p>
 * 主题
 * <br>包括颜色定义，图标定义
 * </p>
 */
public class Themes implements Serializable {

    /**
     * Light theme with white background
     */
    static public class LightTheme extends ThemeResources implements Serializable {
        /**
         * Sets every field of the base class, using black icons on a white background.
         */
        public LightTheme(){
            backgroundColor = R.color.white_bg;
            textColor = R.color.black_text_color;
            hitBarColor = R.color.hitBar_background_white;

            folderIcon = R.drawable.ic_folder_black_48dp;
            folderOpenIcon = R.drawable.ic_folder_open_black_48dp;
            documentIcon = R.drawable.ic_description_black_48dp;
            audioIcon = R.drawable.ic_album_black_48dp;
            videoIcon = R.drawable.ic_theaters_black_48dp;
            fileIcon = R.drawable.ic_insert_drive_file_black_48dp;
            imageIcon = R.drawable.ic_insert_photo_black_48dp;
            closeIcon = R.drawable.ic_close_black_48dp;
        }
    }

    /**
     * Dark theme with black background
     */
    static public class DarkTheme extends ThemeResources implements Serializable {
        /**
         * Sets every field of the base class, using white icons on a black background.
         */
        public DarkTheme(){
            backgroundColor = R.color.black_bg;
            textColor = R.color.white_text_color;
            hitBarColor = R.color.hitBar_backgroung_black;

            folderIcon = R.drawable.ic_folder_white_48dp;
            folderOpenIcon = R.drawable.ic_folder_open_white_48dp;
            documentIcon = R.drawable.ic_description_white_48dp;
            audioIcon = R.drawable.ic_album_white_48dp;
            videoIcon = R.drawable.ic_theaters_white_48dp;
            fileIcon = R.drawable.ic_insert_drive_file_white_48dp;
            imageIcon = R.drawable.ic_insert_photo_white_48dp;
            closeIcon = R.drawable.ic_close_white_48dp;
        }
    }

    /**
     * Grey theme, with grey600 icons and grey background and text colors; like the others it sets
     * every field of the base class.
     */
    static public class GreyTheme extends ThemeResources implements Serializable {
        public GreyTheme(){
            backgroundColor = R.color.grey_bg;
            textColor = R.color.grey_text_color;
            hitBarColor = R.color.hitBar_background_grey;

            folderIcon = R.drawable.ic_folder_grey600_48dp;
            folderOpenIcon = R.drawable.ic_folder_open_grey600_48dp;
            documentIcon = R.drawable.ic_description_grey600_48dp;
            audioIcon = R.drawable.ic_album_grey600_48dp;
            videoIcon = R.drawable.ic_theaters_grey600_48dp;
            fileIcon = R.drawable.ic_insert_drive_file_grey600_48dp;
            imageIcon = R.drawable.ic_insert_photo_grey600_48dp;
            closeIcon = R.drawable.ic_close_grey600_48dp;
        }
    }

	/**
	 * Base theme class<br>
     * It includes all the resources in it.
	 */
	static public class ThemeResources implements Serializable {

        //backgroud color of main page
        public int backgroundColor;
        //text color in list items
        public int textColor;
        /**
         * The hit bar background color
         */
        public int hitBarColor;

        //folder icons
        public int folderIcon;
        /**
         * Shown on the entry that leads up one level in a listing.
         */
        public int folderOpenIcon;

        //document icons
        public int documentIcon;

        //audio icon
        public int audioIcon;

        //video icons
        public int videoIcon;

        //other file icons
        public int fileIcon;

        //image icons
        public int imageIcon;

        //close icons
        public int closeIcon;
	}

}
