/*
 * Shows one image full screen. newInstance stores the image URL in the arguments, onCreate reads
 * it back, and onActivityCreated loads it with Glide, scaled with fitCenter, into the view found
 * in initView. Tapping anywhere on the root view closes the hosting activity.
 */
package com.syvalio.community.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseFragment;

public class PreviewImageFragment extends AppBaseFragment {
    private String url;
    private ImageView imageView;

    public static PreviewImageFragment newInstance(String imageUrl) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preview_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, url stays null and Glide is asked to load null.
            url = getArguments().getString("url");
        }
    }

    @Override
    public void initView(View rootView) {
        // onActivityCreated uses this field later, so it depends on initView having run first.
        imageView = (ImageView) rootView.findViewById(R.id.image);
        rootView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        Glide.with(this).asBitmap().load(url).apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into((imageView));
    }
}
