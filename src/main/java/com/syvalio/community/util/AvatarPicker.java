/*
 * Offers camera or gallery in a list dialog and starts the chosen activity for a result on the
 * given activity, which must handle request codes 1 and 2 itself.
 */
package com.syvalio.community.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.syvalio.community.R;
import com.syvalio.community.common.PathUtils;

import java.io.File;

/**
 * Picks an avatar: a photo from the camera (request code 1, taken into avatarFile) or an image from the gallery
 * (request code 2, whose URI the caller resolves).
 */
public class AvatarPicker {
    /**
     * Static so the caller can read it in onActivityResult. It is set only when the camera is
     * chosen, keeps its old value after a gallery pick, and is lost if the process ends.
     */
    public static File avatarFile;

    public static void pick(final Activity activity) {
        String[] items = {activity.getString(R.string.txt_camera), activity.getString(R.string.album)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    avatarFile = new File(PathUtils.getFilePath(System.currentTimeMillis() + ".jpg"));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", avatarFile));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(intent, 1);
                } else {
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                }
            }
        }).show();
    }
}
