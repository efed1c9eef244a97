package daltevel.app.com.makeupeditor.filters.File;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import daltevel.app.com.makeupeditor.filters.Filter;

/** A picture placed on the photo (finished by the object tools' issue). */
public class FileInsert extends Filter {
    public RectF displayRect = new RectF();
    protected int angle = 0;
    protected double width = 1;
    protected double height = 1;
    protected PointF position = new PointF();

    public void setDisplayRect(float sx, float sy, float ratio) {
        displayRect = new RectF(sx, sy, sx, sy);
    }

    public void draw(Canvas canvas, boolean onPicture) {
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

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void scaleParameters(int width, int height) {
    }
}
