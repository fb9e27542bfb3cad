/*
 * Stand-in for the LQR emoji library (com.lqr.emoji), which no registry here serves: a panel of emoji that puts the
 * chosen one into its EditText. Only the members the app calls.
 */
package com.lqr.emoji;

import android.content.Context;

public class LQREmotionKit {
    private static IImageLoader imageLoader;

    public static void init(Context context, IImageLoader loader) {
        imageLoader = loader;
    }
}
