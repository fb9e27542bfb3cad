/*
 * Resolves a color resource id to its color value through the context's resources.
 */
package zhou.tools.fileselector.utils;

import android.content.Context;

public class ColorUtils {
	
	@SuppressWarnings("deprecation")
	public static int getColor(Context con, int color) {
		return con.getResources().getColor(color);
	}

}
