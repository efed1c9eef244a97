package daltevel.app.com.makeupeditor.filters;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A rectangle or oval (boolPar[0]) marquee on the photo, width x height bitmap pixels about its
 * centre at position; displayRect is where it stands on screen. color is the brush colour it is
 * filled with once applied.
 */
public class Selection extends Filter {
    public RectF displayRect = new RectF();
    public int color;
    protected double width;
    protected double height;
    protected PointF position = new PointF();

    public Selection(float width, float height, boolean oval) {
        effectType = EffectType.Selection;
        boolPar = new BoolParameter[] { new BoolParameter(oval) };
        this.width = width;
        this.height = height;
    }

    private RectF rect(float x, float y, float ratio) {
        float w = (float) width * ratio / 2, h = (float) height * ratio / 2;
        return new RectF(x - w, y - h, x + w, y + h);
    }

    public void setDisplayRect(float sx, float sy, float ratio) {
        displayRect = rect(sx, sy, ratio);
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    /** Multiplies the width and height; neither goes below 4 pixels. */
    public void setSize(double width, double height) {
        this.width = Math.max(4, this.width * width);
        this.height = Math.max(4, this.height * height);
    }

    /** The marquee's outline on the working picture. */
    public Path getPath() {
        Path path = new Path();
        RectF rect = rect(position.x, position.y, 1);
        if (boolPar[0].value)
            path.addOval(rect, Path.Direction.CW);
        else
            path.addRect(rect, Path.Direction.CW);
        return path;
    }
}
