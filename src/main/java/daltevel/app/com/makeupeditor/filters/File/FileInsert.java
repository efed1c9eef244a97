package daltevel.app.com.makeupeditor.filters.File;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import daltevel.app.com.makeupeditor.activity.Globals;
import daltevel.app.com.makeupeditor.filters.Filter;

/**
 * A picture placed on the photo, turned by the angle about its centre. Its longer side is base
 * times the width and height factors, in bitmap pixels, as is the position of its centre;
 * displayRect is where it stands on screen, unturned.
 */
public class FileInsert extends Filter {
    public RectF displayRect = new RectF();
    protected final Bitmap image;
    protected int angle = 0;
    protected float base = 100;
    protected double width = 1;
    protected double height = 1;
    protected PointF position = new PointF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FileInsert(Bitmap image, EffectType type) {
        this.image = image;
        effectType = type;
    }

    /** The picture's unturned rect centred on x, y at ratio screen pixels per bitmap pixel. */
    private RectF rect(float x, float y, float ratio) {
        float k = base * ratio / Math.max(image.getWidth(), image.getHeight());
        float w = (float) (image.getWidth() * k * width) / 2;
        float h = (float) (image.getHeight() * k * height) / 2;
        return new RectF(x - w, y - h, x + w, y + h);
    }

    public void setDisplayRect(float sx, float sy, float ratio) {
        displayRect = rect(sx, sy, ratio);
    }

    /** Draws the picture at displayRect, or onPicture at its position on the working picture. */
    public void draw(Canvas canvas, boolean onPicture) {
        RectF rect = onPicture ? rect(position.x, position.y, 1) : displayRect;
        canvas.save();
        canvas.rotate(angle, rect.centerX(), rect.centerY());
        canvas.drawBitmap(image, null, rect, paint);
        canvas.restore();
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    /** Multiplies the width and height, each held between 4 pixels and twice MaxSize. */
    public void setSize(double width, double height) {
        this.width = limit(this.width * width);
        this.height = limit(this.height * height);
    }

    private double limit(double factor) {
        double side = factor * base;
        if (!(side > 4))
            side = 4;
        return Math.min(side, 2 * Globals.MaxSize()) / base;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    /** Sizes the picture to a sixth of a picture of width x height (its shorter side). */
    public void scaleParameters(int width, int height) {
        base = Math.min(width, height) / 6f;
    }
}
