package daltevel.app.com.makeupeditor.filters.Shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A white oval bubble round a text, with one tail (or two, when tails is 2) whose points stay
 * where they are put on the picture: bubblePoint (bubblePoint1, bubblePoint2) in bitmap pixels
 * and the S fields their screen copies. The width and height factors stretch the bubble and the
 * text shrinks with the smaller one.
 */
public class SpeechBubble extends PathBase {
    public int tails = 1;
    public PointF bubblePoint = null;
    public PointF bubblePoint1 = null;
    public PointF bubblePoint2 = null;
    public PointF bubblePointS = new PointF();
    public PointF bubblePointS1 = new PointF();
    public PointF bubblePointS2 = new PointF();

    public SpeechBubble(String text) {
        bubble = true;
        effectType = EffectType.SpeechBubble;
        this.text = text;
        color = Color.BLACK;
    }

    public boolean singleTail() {
        return tails == 1;
    }

    public boolean doubleTail() {
        return tails == 2;
    }

    /**
     * Places the tails the first time the bubble is drawn at sx, sy (below it, to the left and
     * right), the picture's origin on screen at left, top; false once they are placed.
     */
    public boolean setBubblePoint(float sx, float sy, float left, float top, float ratio) {
        if (bubblePoint != null)
            return false;
        RectF area = getTextArea(sx, sy, ratio);
        float x = (sx - left) / ratio, y = (area.bottom - top) / ratio + area.height() / ratio;
        bubblePoint = new PointF(x - area.width() / 2 / ratio, y);
        bubblePoint1 = new PointF(bubblePoint.x, y);
        bubblePoint2 = new PointF(x + area.width() / 2 / ratio, y);
        updateScreenPoints(left, top, ratio);
        return true;
    }

    /** Moves the tail point: index 0 the single tail's, 1 and 2 the double tail's. */
    public void updateBubblePoint(PointF p, int index) {
        if (bubblePoint == null)
            return;
        if (index == 0)
            bubblePoint.set(p);
        else if (index == 1)
            bubblePoint1.set(p);
        else if (index == 2)
            bubblePoint2.set(p);
    }

    public void updateScreenPoints(float left, float top, float ratio) {
        if (bubblePoint == null)
            return;
        bubblePointS.set(left + bubblePoint.x * ratio, top + bubblePoint.y * ratio);
        bubblePointS1.set(left + bubblePoint1.x * ratio, top + bubblePoint1.y * ratio);
        bubblePointS2.set(left + bubblePoint2.x * ratio, top + bubblePoint2.y * ratio);
    }

    /** The bubble with its tails, white with a black outline, centred on x, y. */
    @Override
    public void draw(Canvas canvas, float x, float y, float ratio) {
        draw(canvas, x, y, ratio, bubblePointS, bubblePointS1, bubblePointS2);
    }

    /** The bubble with its tails to the points p, p1, p2 (in the canvas's coordinates). */
    private void draw(Canvas canvas, float x, float y, float ratio, PointF p, PointF p1,
            PointF p2) {
        RectF area = getTextArea(x, y, ratio);
        // The oval through the text area's corners.
        float dx = area.width() * 0.21f, dy = area.height() * 0.21f;
        Path path = new Path();
        path.addOval(new RectF(area.left - dx, area.top - dy, area.right + dx, area.bottom + dy),
                Path.Direction.CW);
        if (bubblePoint != null) {
            if (singleTail())
                path.op(tail(x, y, area, p), Path.Op.UNION);
            else {
                path.op(tail(x, y, area, p1), Path.Op.UNION);
                path.op(tail(x, y, area, p2), Path.Op.UNION);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, size * ratio / 12));
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /** A wedge from the bubble's middle, a quarter of its width at the base, to the point. */
    private static Path tail(float x, float y, RectF area, PointF point) {
        Path path = new Path();
        path.moveTo(x - area.width() / 8, y);
        path.lineTo(point.x, point.y);
        path.lineTo(x + area.width() / 8, y);
        path.close();
        return path;
    }

    public void drawText(Canvas canvas, float x, float y, float ratio) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize(ratio));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /** The text's box at the bubble's unstretched size, stretched by the factors, centred on x, y. */
    public RectF getTextArea(float x, float y, float ratio) {
        paint.setTextSize(size * ratio);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float w = (float) (paint.measureText(text) * width) / 2;
        float h = (float) ((fm.descent - fm.ascent) * height) / 2;
        return new RectF(x - w, y - h, x + w, y + h);
    }

    private float textSize(float ratio) {
        return (float) (size * ratio * Math.min(width, height));
    }

    /** Draws the bubble and text at the position on the working picture, tails at their points. */
    @Override
    public void drawOnPicture(Canvas canvas) {
        draw(canvas, position.x, position.y, 1, bubblePoint, bubblePoint1, bubblePoint2);
        drawText(canvas, position.x, position.y, 1);
    }
}
