package com.selrivex.devkit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.d.f;
import com.bumptech.glide.load.resource.a.t;
import com.selrivex.devkit.common.AppUtils;

public class ImageLoader {

    public static int cornerRadius = 16;

    /**
     * 直接通过AppContext
     */
    public static void load(String url, int placeholder, int errorImage, ImageView imageView) {
        loadWithContext(AppUtils.getAppContext(), url, placeholder, errorImage, imageView);
    }

    public static void loadWithAppContext(String url, int placeholder, int errorImage, ImageView imageView) {
        f options = new f();
        if (placeholder != 0) {
            options.a(placeholder);
        }
        if (errorImage != 0) {
            options.b(errorImage);
        }
        Glide.with(AppUtils.getAppContext()).load(url).j().a(options).into(imageView);
    }


    public static void loadWithContext(Context context, String url, int placeholder, int errorImage, ImageView imageView) {
        f options = f.b(new t(AppUtils.dp2px(cornerRadius)))
                .a(AppUtils.dp2px(200), AppUtils.dp2px(200));
        if (placeholder != 0) {
            options.a(placeholder);
        }
        if (errorImage != 0) {
            options.b(errorImage);
        }
        Glide.with(context).load(url).j().a(buildPlaceholder(imageView.getContext(), placeholder))
                .a(buildPlaceholder(imageView.getContext(), errorImage)).a(options).into(imageView);
    }

    private static RequestBuilder<Drawable> buildPlaceholder(Context context, @DrawableRes int res) {
        f options = f.b(new t(AppUtils.dp2px(cornerRadius)))
                .a(AppUtils.dp2px(200), AppUtils.dp2px(200));

        return Glide.with(context).load(res).j().a(options);
    }


}
