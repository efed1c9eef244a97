/*
 * Static holders for one bitmap and one path, reachable from any class.
 */
package com.norsalix.dance;

import android.graphics.Bitmap;

public class Global {
    public static Bitmap bitmap;
    public static String path;
}
