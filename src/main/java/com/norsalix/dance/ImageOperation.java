package com.norsalix.dance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves finished pictures.
 */
public class ImageOperation {

    /**
     * Writes bitmap as a JPEG named from name and the current time into the pictures folder and
     * returns its path, or null when it could not be written.
     */
    public static String takeScreenshot(Activity activity, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("takeScreenshot", "Could not save " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
