/*
 * Glide wrappers that load a URL into an ImageView. load and loadWithContext give rounded images
 * with a 200 dp target size. loadWithAppContext always uses the application context and applies
 * only centerInside plus optional drawables. A resource id of 0 means no placeholder or error
 * drawable in the options.
 */
package com.selrivex.devkit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selrivex.devkit.util.AppUtils;

public class ImageLoader {

    /**
     * Mutable shared radius in dp, read at each request, so a change affects only later loads.
     */
    public static int cornerRadius = 16;

    /**
     * 直接通过AppContext
     */
    public static void load(String url, int placeholder, int errorImage, ImageView imageView) {
        loadWithContext(AppUtils.getAppContext(), url, placeholder, errorImage, imageView);
    }

    public static void loadWithAppContext(String url, int placeholder, int errorImage, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (errorImage != 0) {
            options.error(errorImage);
        }
        Glide.with(AppUtils.getAppContext()).load(url).centerInside().apply(options).into(imageView);
    }


    public static void loadWithContext(Context context, String url, int placeholder, int errorImage, ImageView imageView) {
        // Rounding uses cornerRadius converted to pixels, and override sets a 200 by 200 dp target
        // size.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(cornerRadius)))
                .override(AppUtils.dpToPx(200), AppUtils.dpToPx(200));
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        if (errorImage != 0) {
            options.error(errorImage);
        }
        // On failure Glide runs a separate rounded, 200 dp request for a drawable resource as the
        // fallback image.
        Glide.with(context).load(url).centerInside().error(buildPlaceholder(imageView.getContext(), placeholder))
                .error(buildPlaceholder(imageView.getContext(), errorImage)).apply(options).into(imageView);
    }

    /**
     * Builds a rounded, 200 dp request for a drawable resource, matching the main request's look.
     */
    private static RequestBuilder<Drawable> buildPlaceholder(Context context, @DrawableRes int res) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(cornerRadius)))
                .override(AppUtils.dpToPx(200), AppUtils.dpToPx(200));

        return Glide.with(context).load(res).centerInside().apply(options);
    }


}
