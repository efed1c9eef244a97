package daltevel.app.com.makeupeditor.filters.Shape;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/** A bubble with text and a tail (finished by the object tools' issue). */
public class SpeechBubble extends PathBase {
    public PointF bubblePointS = new PointF();
    public PointF bubblePointS1 = new PointF();
    public PointF bubblePointS2 = new PointF();

    public SpeechBubble() {
        bubble = true;
    }

    public boolean singleTail() {
        return true;
    }

    public boolean doubleTail() {
        return false;
    }

    public boolean setBubblePoint(float sx, float sy, float left, float top, float ratio) {
        return false;
    }

    public void updateBubblePoint(PointF p, int index) {
    }

    public void updateScreenPoints(float left, float top, float ratio) {
    }

    public void drawText(Canvas canvas, float x, float y, float ratio) {
    }

    public RectF getTextArea(float x, float y, float ratio) {
        return new RectF(x, y, x, y);
    }
}
