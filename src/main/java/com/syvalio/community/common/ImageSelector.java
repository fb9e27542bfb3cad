/*
 * Lets an activity obtain an image file path from the camera or a gallery pick, optionally passed
 * through the system crop activity, and reports it to a ResultCallback. showChooser opens a
 * dialog; openCamera and openAlbum launch activities with request codes 1000 and 2000, and the
 * host must forward its onActivityResult here. With cropping on, the first result starts the crop
 * activity with code 3000, and the cropped file is reported when that result comes back. fileName,
 * lastFileName and outputUri carry the pending file across these calls, and reset starts a fresh
 * timestamp name. PathResolver turns the returned URIs into filesystem paths.
 */
package com.syvalio.community.common;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.syvalio.community.R;

import java.io.File;
import java.io.IOException;

public class ImageSelector {
    /**
     * May be null; then onActivityResult reports nothing and also skips the reset calls inside its
     * callback checks.
     */
    ResultCallback callback;
    Activity activity;

    /**
     * Aspect ratio and output size in pixels passed to the crop activity as aspectX/aspectY and
     * outputX/outputY.
     */
    private int aspectX = 1000;
    private int aspectY = 1001;
    private int outputX = 400;//值越大输出图片越大
    private int outputY = 400;

    /**
     * Set by createImageFile; the camera writes the photo here, and case 3000 resolves the cropped
     * file from it.
     */
    private Uri outputUri;
    /**
     * Name of the current photo under external storage/<package name>/. Case 1000 rebuilds the
     * File from it, so it must stay unchanged between openCamera and that result.
     */
    private String fileName;
    /**
     * Name of the file being cropped, recorded when the crop output needed a new name; case 3000
     * deletes that file.
     */
    private String lastFileName;
    private boolean cropEnabled = false;//是否裁剪
    private boolean scaleCrop = true;//是否保持图片原始比例裁剪
    /**
     * Only reset writes this, always false; when true, createImageFile picks a new name instead of
     * deleting an existing file.
     */
    private boolean reuseFile = false;//是否复用文件
    private int requestCode;

    /**
     * reset gives the first selection its own timestamp file name.
     */
    public ImageSelector(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
        reset();
    }

    /**
     * Without a callback, results are dropped until setCallback is called.
     */
    public ImageSelector(Activity activity) {
        this(activity, null);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns this for chaining. onActivityResult reads the flag when the result arrives, so a
     * change after opening the picker still counts.
     */
    public ImageSelector setCrop(boolean b) {
        cropEnabled = b;
        return this;
    }

    /**
     * Clears per-selection file names and the output URI, and picks a new timestamp file name.
     */
    public void reset() {
        reuseFile = false;
        fileName = System.currentTimeMillis() + ".jpg";
        lastFileName = null;
        outputUri = null;
    }

    /**
     * Item 0 opens the camera and item 1 the album; no other index is acted on.
     */
    public void showChooser() {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.select_upload_type))
                .setItems(new String[]{activity.getString(R.string.txt_camera), activity.getString(R.string.album)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            openCamera();
                        } else if (i == 1) {
                            openAlbum();
                        }
                    }
                }).show();
    }


    /**
     * 创建照片文件
     * 若文件已存在，按需删除或换用新文件名
     */

    private void createImageFile(boolean isCrop) {
        //创建目录
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
        // Ensures <external storage>/<package name> is a directory, deleting a plain file of that
        // name first.
        if (!dir.exists()) {
            dir.mkdir();
        } else if (!dir.isDirectory()) {
            dir.delete();
            dir.mkdir();
        }

        //创建文件
        File targetFile = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/" + fileName);

        try {
            // If the target exists and this is for a crop, its name goes to lastFileName and a new
            // timestamp name is tried, so the crop output never overwrites its own input. Example:
            // the camera wrote 1700.jpg; cropImage then sets lastFileName to 1700.jpg and recurses
            // with a new name. A gallery pick never creates fileName, so its crop writes straight
            // to it and lastFileName stays null.
            if (targetFile.exists()) {
                if (reuseFile || isCrop) {
                    //换用新文件名
                    if (isCrop) {
                        lastFileName = fileName;
                    }
                    fileName = System.currentTimeMillis() + ".jpg";
                    createImageFile(isCrop);
                    return;
                } else {
                    // For the camera, an existing file of the same name is replaced by a new empty
                    // one.
                    targetFile.delete();
                }
            }
            targetFile.createNewFile();
        } catch (IOException e) {
            // The exception is only printed; outputUri is still set below.
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isCrop) {
            this.outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", targetFile);
        } else {
            this.outputUri = Uri.fromFile(targetFile);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The empty target file and outputUri must exist before the camera is asked to write into
        // them through EXTRA_OUTPUT.
        createImageFile(false);
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, 1000);
            // Set after startActivityForResult, so a launch failure caught below leaves the
            // previous value.
            requestCode = 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The URI picked here comes back as case 2000 and is resolved through PathResolver.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2000);
        requestCode = 2000;
    }

    /**
     * 裁剪图片
     */
    private void cropImage(Uri uri) {
        // Gets a fresh output file and file URI for the crop before the intent is built.
        createImageFile(true);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪：YES
        intent.putExtra("crop", "true");
        // 裁剪宽高比
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // 裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        //保存裁剪后的图片
        intent.putExtra("scale", scaleCrop);//是否保持比例缩放或拉伸
        // With return-data false the crop writes to EXTRA_OUTPUT and no bitmap travels in the
        // intent; the grant flags let the crop app read a content input URI and write the output.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 3000);
    }


    /**
     * 在activity中的onActivityResult方法中添加此行代码
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are ignored: no callback, and the
        // pending state is kept.
        File f;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // Rebuilt from fileName, the same name createImageFile used for the camera
                    // output.
                    f = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/" + fileName);
                    if (cropEnabled) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(f);
                        } else {
                            // This content URI hands the photo to the crop activity, as on N and
                            // later in createImageFile.
                            uri = FileProvider.getUriForFile(activity, "com.syvalio.community.fileprovider", f);
                        }
                        cropImage(uri);
                    } else {
                        if (callback != null) {
                            // reset runs before onSuccess, so the next selection starts with a new
                            // file name.
                            reset();
                            callback.onSuccess(requestCode, f.getAbsolutePath());
                        }
                    }
                    break;
                case 2000:
                    // An empty resolved path is reported as onError with a NullPointerException.
                    Uri uri = data.getData();
                    String path = PathResolver.getPathFromUri(activity, uri);
                    if (TextUtils.isEmpty(path)) {
                        if (callback != null) {
                            reset();
                            callback.onError(new NullPointerException("没有找到对应的路径"));
                        }
                        break;
                    }

                    if (cropEnabled) {
                        // The picked image is cropped in place of the original path; it is not
                        // deleted afterwards, since lastFileName is only set when fileName already
                        // existed.
                        f = new File(path);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(f);
                        } else {
                            uri = FileProvider.getUriForFile(activity, "com.syvalio.community.fileprovider", f);
                        }
                        cropImage(uri);
                    } else {
                        // Unlike the other success branches, reset is not called here, so the
                        // pending file name is kept.
                        if (callback != null) {
                            callback.onSuccess(requestCode, path);
                        }
                    }
                    break;
                case 3000:
                    // outputUri is a file URI here, so the path comes from uri.getPath.
                    path = PathResolver.getPathFromUri(activity, this.outputUri);
                    // lastFileName is set only when cropping had to move off an existing file. That
                    // file, the photo that was cropped, is deleted now that the crop is done.
                    if (!TextUtils.isEmpty(lastFileName)) {
                        new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/" + lastFileName).delete();
                    }
                    if (TextUtils.isEmpty(path)) {
                        if (callback != null) {
                            reset();
                            callback.onError(new NullPointerException("没有找到对应的路径"));
                        }
                        break;
                    }
                    if (callback != null) {
                        reset();
                        callback.onSuccess(requestCode, path);
                    }
                    break;
            }
        }
    }

    public static class PathResolver {
        /**
         * Reads the "_data" column of the first row only; returns null if there is no cursor, no
         * row or no such column. The finally block closes the cursor even on the early return.
         */
        public static String queryDataColumn(Context context, Uri uri, String selection) {
            Cursor cursor = null;
            String column = "_data";
            String[] projection = {column};
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(column);
                    if (index != -1) {
                        return cursor.getString(index);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        /**
         * Returns null for a null context or URI, for unknown schemes and for document authorities
         * other than media and downloads.
         */
        public static String getPathFromUri(Context ctx, Uri uri) {
            if (ctx == null || uri == null) {
                return null;
            }
            String ret = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (DocumentsContract.isDocumentUri(ctx, uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        // A media document id such as "image:42" is split on ':' and the part
                        // after it used as the image _ID, giving the selection "_id=42" against
                        // the external images table.
                        String[] split = docId.split(":");
                        String selection = MediaStore.Images.Media._ID + "=" + split[1];
                        ret = queryDataColumn(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI , selection);
                    } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                        // A numeric download id is looked up in the public downloads. A "raw:" id
                        // carries the path itself, and any other id is queried through the URI.
                        if (docId.startsWith("raw:")) {
                            // Drops the four-character "raw:" prefix, leaving the path itself.
                            ret = docId.substring(4);
                        } else if (TextUtils.isDigitsOnly(docId)) {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                            ret = queryDataColumn(ctx, contentUri, null);
                        } else {
                            ret = queryDataColumn(ctx, uri, null);
                        }
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    ret = queryDataColumn(ctx, uri, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    ret = uri.getPath();
                }
            } else {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    ret = queryDataColumn(ctx, uri, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    ret = uri.getPath();
                }
            }
            return ret;
        }
    }

    /**
     * onSuccess gets the request code of the step that made the final file: 1000 for a camera
     * photo, 2000 for an album pick, 3000 after a crop.
     */
    public interface ResultCallback {
        public void onSuccess(int requestCode, String filePath);

        /**
         * In this class it is only called with a NullPointerException when no path could be
         * resolved.
         */
        public void onError(Exception e);
    }
}
