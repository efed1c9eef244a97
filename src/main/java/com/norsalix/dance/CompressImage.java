package com.norsalix.dance;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the blend screen: fitting a picture to the screen and softening its sides.
 */
public class CompressImage {

    /**
     * Scales the picture to fit within width x height, keeping its aspect ratio.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Returns a copy whose sides fade out over radius pixels: fully see-through at each edge and
     * fully opaque from radius pixels in. The source is left as it is.
     */
    public static Bitmap sideBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int r = Math.max(1, radius);
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int dy = Math.min(y, h - 1 - y);
            for (int x = 0; x < w; x++) {
                int d = Math.min(dy, Math.min(x, w - 1 - x));
                if (d >= r) {
                    continue;
                }
                int i = y * w + x;
                int alpha = (pixels[i] >>> 24) * d / r;
                pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
