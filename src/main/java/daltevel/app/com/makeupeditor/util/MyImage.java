package daltevel.app.com.makeupeditor.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class MyImage {
    public static Rect CreateThumbnail(Bitmap bitmap, int left, int top, int width, int height,
            boolean enlarge) {
        return CreateThumbnail(bitmap.getWidth(), bitmap.getHeight(), left, top, width, height,
                enlarge);
    }

    /**
     * The rect a picture of imageWidth x imageHeight takes when fitted, aspect kept, centred into
     * the area at left/top. A smaller picture is enlarged to fit only when enlarge is set.
     * Example: 200x100 into 400x400 with enlarge gives 400x200 at top 100.
     */
    public static Rect CreateThumbnail(int imageWidth, int imageHeight, int left, int top,
            int width, int height, boolean enlarge) {
        float scale = Math.min((float) width / imageWidth, (float) height / imageHeight);
        if (!enlarge)
            scale = Math.min(1, scale);
        int w = Math.round(imageWidth * scale);
        int h = Math.round(imageHeight * scale);
        int x = left + (width - w) / 2;
        int y = top + (height - h) / 2;
        return new Rect(x, y, x + w, y + h);
    }

    /** A new transparent picture. */
    public static Bitmap NewImage(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static void DisposeBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }
}
