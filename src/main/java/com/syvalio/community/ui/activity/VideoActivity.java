/*
 * Launches the system camera as soon as the activity is created, recording into a new file named
 * from the current time. When recording ends it returns that file's path if it succeeded, and
 * finishes either way.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.syvalio.community.common.PathUtils;

import java.io.File;

/**
 * Records a video with the camera and returns its path as "VIDEO_FILEPATH".
 */
public class VideoActivity extends android.app.Activity {
    private File videoFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoFile = new File(PathUtils.getFilePath(System.currentTimeMillis() + ".mp4"));
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera writes through a FileProvider URI, so the authority must match the provider
        // the app declares; the write grant added below lets the camera app open that URI.
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile));
        // Caps recording at 60 seconds.
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: after a cancel, or if the file is missing, no result is set, so
        // the caller sees the default RESULT_CANCELED.
        if (resultCode == RESULT_OK && videoFile.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("VIDEO_FILEPATH", videoFile.getPath()));
        }
        finish();
    }
}
