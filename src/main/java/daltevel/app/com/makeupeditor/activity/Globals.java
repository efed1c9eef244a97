package daltevel.app.com.makeupeditor.activity;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The picture handed to the editor: the main screen sets both before it opens the editor.
 */
public class Globals {
    public static Uri orgUri;
    public static Bitmap srcImg;

    /** The largest picture side, in pixels, the editor works at; a larger picture is scaled down. */
    public static int MaxSize() {
        return 1024;
    }
}
