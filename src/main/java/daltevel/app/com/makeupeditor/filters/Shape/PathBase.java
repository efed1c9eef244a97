package daltevel.app.com.makeupeditor.filters.Shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import daltevel.app.com.makeupeditor.activity.Globals;
import daltevel.app.com.makeupeditor.filters.Filter;

/** A shape or text object placed on the picture (finished by the object tools' issue). */
public class PathBase extends Filter {
    public boolean bubble = false;
    protected int angle = 0;
    protected int size = 100;
    protected double width = 1;
    protected double height = 1;
    protected PointF position = new PointF();

    public PathBase() {
        // intPar[0]: size limits.
        intPar = new IntParameter[] { new IntParameter(100, 10, Globals.MaxSize()) };
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setSize(double width, double height) {
        this.width *= width;
        this.height *= height;
    }

    public void setSize(int size) {
        this.size = Math.max(intPar[0].getMin(), Math.min(intPar[0].getMax(), size));
    }

    public int getSize() {
        return size;
    }

    public Path getPath(float x, float y, float ratio, boolean onPicture) {
        return new Path();
    }

    public void draw(Canvas canvas, float x, float y, float ratio) {
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void scaleParameters(int width, int height) {
    }
}
