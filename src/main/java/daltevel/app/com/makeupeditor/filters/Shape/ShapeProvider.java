/*
 * Builds an Android Path for one ShapeType drawn into the box at x, y of size w by h, then mirrors
 * it about the box's centre when asked, so the result stays in the same box. Each shape is a set
 * of separate closed contours: rectangles, straight-edged polygons or cubic curves, with arrowHead
 * adding the four-way arrow's triangles. A type no branch matches, such as null, yields an empty
 * path.
 */
package daltevel.app.com.makeupeditor.filters.Shape;

import android.graphics.Matrix;
import android.graphics.Path;

public class ShapeProvider {

    /** The shape filling the box at x, y of w x h, mirrored left-right and/or upside down. */
    public static Path GetPath(ShapeType type, float x, float y, float w, float h,
            boolean flipX, boolean flipY) {
        Path path = new Path();
        if (type == ShapeType.ArrowQuad) {
            // A cross with an arrow head at each of its four ends.
            float cx = x + w / 2, cy = y + h / 2, t = w / 12, hw = w / 6, hh = h / 5;
            // The bars are 2t thick and stop hh short of the edges, where the heads begin. With w
            // = h = 120 at 0, 0: t = 10, hw = 20 and hh = 24, so the upright bar spans x 50 to 70
            // and y 24 to 96.
            path.addRect(cx - t, y + hh, cx + t, y + h - hh, Path.Direction.CW);
            path.addRect(x + hh, cy - t, x + w - hh, cy + t, Path.Direction.CW);
            arrowHead(path, cx, y, cx - hw, y + hh, cx + hw, y + hh);
            arrowHead(path, cx, y + h, cx - hw, y + h - hh, cx + hw, y + h - hh);
            arrowHead(path, x, cy, x + hh, cy - hw, x + hh, cy + hw);
            arrowHead(path, x + w, cy, x + w - hh, cy - hw, x + w - hh, cy + hw);
        } else if (type == ShapeType.Bin) {
            // Lid with a handle over a tapering can.
            path.addRect(x + w * 0.4f, y, x + w * 0.6f, y + h * 0.1f, Path.Direction.CW);
            path.addRect(x + w * 0.1f, y + h * 0.1f, x + w * 0.9f, y + h * 0.2f,
                    Path.Direction.CW);
            path.moveTo(x + w * 0.18f, y + h * 0.25f);
            path.lineTo(x + w * 0.82f, y + h * 0.25f);
            path.lineTo(x + w * 0.74f, y + h);
            path.lineTo(x + w * 0.26f, y + h);
            path.close();
        } else if (type == ShapeType.Heart) {
            // Two lobes meeting at the top middle and the bottom tip.
            float cx = x + w / 2;
            path.moveTo(cx, y + h * 0.3f);
            path.cubicTo(cx, y, x, y, x, y + h * 0.3f);
            path.cubicTo(x, y + h * 0.6f, cx, y + h * 0.8f, cx, y + h);
            path.cubicTo(cx, y + h * 0.8f, x + w, y + h * 0.6f, x + w, y + h * 0.3f);
            path.cubicTo(x + w, y, cx, y, cx, y + h * 0.3f);
            path.close();
        } else if (type == ShapeType.Star) {
            // Five points, the first straight up; inner corners at 0.4 of the outer radius.
            for (int i = 0; i < 10; i++) {
                // Ten corners 36 degrees apart, starting at -90 degrees so that i = 0 points
                // straight up. Even i are outer points at half the box and odd i are inner ones.
                double a = Math.PI * i / 5 - Math.PI / 2;
                float r = i % 2 == 0 ? 0.5f : 0.2f;
                // The radius is scaled by w and h separately, so a box that isn't square stretches
                // the star. The lowest points sit sin 54° × 0.5 ≈ 0.405 h below the centre,
                // leaving about a tenth of the box empty at the bottom.
                float px = x + w / 2 + (float) Math.cos(a) * r * w;
                float py = y + h / 2 + (float) Math.sin(a) * r * h;
                if (i == 0)
                    path.moveTo(px, py);
                else
                    path.lineTo(px, py);
            }
            path.close();
        } else if (type == ShapeType.Diamond) {
            path.moveTo(x + w / 2, y);
            path.lineTo(x + w, y + h / 2);
            path.lineTo(x + w / 2, y + h);
            path.lineTo(x, y + h / 2);
            path.close();
        }
        if (flipX || flipY) {
            Matrix m = new Matrix();
            // Scaling by -1 about the box centre mirrors in place: with x = 0 and w = 100, a point
            // at 10 moves to 90.
            m.setScale(flipX ? -1 : 1, flipY ? -1 : 1, x + w / 2, y + h / 2);
            path.transform(m);
        }
        return path;
    }

    private static void arrowHead(Path path, float tipX, float tipY, float x1, float y1, float x2,
            float y2) {
        // moveTo starts a new contour, so each triangle closes on itself and does not join the
        // bars.
        path.moveTo(tipX, tipY);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();
    }
}
