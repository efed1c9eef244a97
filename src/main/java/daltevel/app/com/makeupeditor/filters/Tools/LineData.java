package daltevel.app.com.makeupeditor.filters.Tools;

/** A straight line: start and stop in bitmap pixels, and their screen copies (the S fields). */
public class LineData {
    public float startX, startY, stopX, stopY;
    public float startSX, startSY, stopSX, stopSY;
    public int color;
    public int size;
}
