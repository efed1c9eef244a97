package daltevel.app.com.makeupeditor.colorspace;

public class ColorUtil {
    /** The colour with its alpha replaced, e.g. getColor(128, 0xFFFF0000) is 0x80FF0000. */
    public static int getColor(int alpha, int color) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
