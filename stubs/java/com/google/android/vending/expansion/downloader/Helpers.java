package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Stand-in for the expansion downloader library, which is not served here: the file's path only. */
public class Helpers {
    /** The file under external storage's Android/obb/<package>/. */
    public static String generateSaveFileName(Context context, String fileName) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + context.getPackageName() + "/" + fileName).getPath();
    }
}
