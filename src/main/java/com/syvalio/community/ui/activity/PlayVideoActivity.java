/*
 * Plays the video whose path or URL comes in the "url" extra, using a VideoView with a standard
 * MediaController, and starts it as soon as the screen is set up; onDestroy suspends the view.
 */
package com.syvalio.community.ui.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseActivity;

public class PlayVideoActivity extends AppBaseActivity {
    @BindView(R.id.video_view)
    VideoView mVideoView;

    private MediaController controller;

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        String videoUrl = bundle.getString("url");
        controller = new MediaController(this);
        mVideoView.setMediaController(controller);
        // The link is made in both directions so that the controller's play, pause and seek
        // buttons act on this VideoView.
        controller.setMediaPlayer(mVideoView);
        mVideoView.setVideoPath(videoUrl);
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // suspend releases the view's media player when the activity is destroyed.
            mVideoView.suspend();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }
}
