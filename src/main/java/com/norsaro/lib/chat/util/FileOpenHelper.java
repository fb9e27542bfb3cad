/*
 * Builds a view intent for a local file, picking the MIME type from the extension in the file
 * name. When no app can open the file, or the launch is refused, it shows a short toast of the
 * file name.
 */
package com.norsaro.lib.chat.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a received file with an app that shows its type.
 */
public class FileOpenHelper {

    public static void openFile(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        // Takes the text after the last dot and lower-cases it with a fixed locale: "Report.PDF"
        // gives "pdf", and a name with no dot gives an empty extension.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown extension leaves type null, so the wildcard type lets any viewer offer
        // itself.
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // Starting an activity from a context that is not an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        }
    }
}
