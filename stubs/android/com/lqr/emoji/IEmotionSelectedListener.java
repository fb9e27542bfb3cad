/*
 * Stand-in for the LQR emoji library (com.lqr.emoji), which no registry here serves: a panel of emoji that puts the
 * chosen one into its EditText. Only the members the app calls.
 */
package com.lqr.emoji;

public interface IEmotionSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath);
}
