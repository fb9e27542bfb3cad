/*
 * Wraps a drawable in an ImageSpan aligned to the baseline, so the bottom of the emoji meets the
 * baseline of the surrounding text.
 */
package com.norsaro.lib.chat.ui;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji shown in text, sitting on the text's baseline.
 */
public class EmojiImageSpan extends ImageSpan {

    public EmojiImageSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }
}
