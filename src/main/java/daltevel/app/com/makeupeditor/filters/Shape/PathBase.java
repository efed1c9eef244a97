package daltevel.app.com.makeupeditor.filters.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import daltevel.app.com.makeupeditor.activity.Globals;
import daltevel.app.com.makeupeditor.filters.Filter;
import daltevel.app.com.makeupeditor.util.MyPath;

/**
 * A shape (effectType ClipArt1, the ShapeType in shape) or a text (effectType Text) placed on the
 * picture, filled with color. Sizes and the position are in bitmap pixels; a screen path is the
 * bitmap one times ratio. A shape's path is centred on the given point; a text's starts there and
 * is centred on it vertically.
 */
public class PathBase extends Filter {
    public boolean bubble = false;
    public ShapeType shape = ShapeType.Heart;
    public String text = "";
    public int color = 0xFFFF0000;
    protected int angle = 0;
    /** Text size. */
    protected int size = 0;
    /** The shape's box: base times the width and height factors. */
    protected float base = 100;
    protected double width = 1;
    protected double height = 1;
    /** The object's centre. */
    protected PointF position = new PointF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PathBase() {
        effectType = EffectType.ClipArt1;
        // intPar[0]: size limits, for the text size and the shape's sides.
        intPar = new IntParameter[] { new IntParameter(100, 8, Globals.MaxSize()) };
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    /** Multiplies the shape's width and height, each side held within the size limits. */
    public void setSize(double width, double height) {
        this.width = limit(this.width * width);
        this.height = limit(this.height * height);
    }

    private double limit(double factor) {
        double side = factor * base;
        if (!(side > intPar[0].getMin()))
            side = intPar[0].getMin();
        return Math.min(side, intPar[0].getMax()) / base;
    }

    public void setSize(int size) {
        this.size = Math.max(intPar[0].getMin(), Math.min(intPar[0].getMax(), size));
    }

    public int getSize() {
        return size;
    }

    /** The screen path at x, y; turned by the angle when rotated is set. */
    public Path getPath(float x, float y, float ratio, boolean rotated) {
        Path path;
        if (effectType == EffectType.Text) {
            paint.setTextSize(size * ratio);
            Paint.FontMetrics fm = paint.getFontMetrics();
            path = new Path();
            paint.getTextPath(text, 0, text.length(), x, y - (fm.ascent + fm.descent) / 2, path);
        } else {
            float w = (float) (base * width * ratio), h = (float) (base * height * ratio);
            path = ShapeProvider.GetPath(shape, x - w / 2, y - h / 2, w, h, false, false);
        }
        return rotated ? MyPath.RotatePath(path, MyPath.computeBounds(path), angle) : path;
    }

    public void draw(Canvas canvas, float x, float y, float ratio) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(getPath(x, y, ratio, true), paint);
    }

    /** Draws the object at its position on the working picture (or a canvas scaled from it). */
    public void drawOnPicture(Canvas canvas) {
        float x = position.x;
        if (effectType == EffectType.Text)
            x -= MyPath.computeBounds(getPath(0, 0, 1, false)).width() / 2;
        draw(canvas, x, position.y, 1);
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    /** Fits the shape's box and a new text's size to a picture of width x height. */
    public void scaleParameters(int width, int height) {
        base = Math.min(width, height) / 4f;
        if (size == 0)
            setSize((int) (base / 2));
    }
}
