package daltevel.app.com.makeupeditor.filters.Tools;

import android.graphics.PointF;

import java.util.Arrays;

import daltevel.app.com.makeupeditor.filters.Filter.EffectType;

/**
 * A run of points: a stroke of the brush, eraser or pencil, or the polyline. points are in bitmap
 * pixels and pointsS their screen copies; the first count entries of both are in use.
 */
public class PencilData {
    public int count = 0;
    public PointF[] points = new PointF[16];
    public PointF[] pointsS = new PointF[16];
    public EffectType type = EffectType.Pencil;
    public int color;
    public int size;

    /** Inserts the point and its screen copy at index (count appends). */
    void insert(int index, PointF p, PointF s) {
        if (count == points.length) {
            points = Arrays.copyOf(points, count * 2);
            pointsS = Arrays.copyOf(pointsS, count * 2);
        }
        System.arraycopy(points, index, points, index + 1, count - index);
        System.arraycopy(pointsS, index, pointsS, index + 1, count - index);
        points[index] = p;
        pointsS[index] = s;
        count++;
    }

    void remove(int index) {
        System.arraycopy(points, index + 1, points, index, count - index - 1);
        System.arraycopy(pointsS, index + 1, pointsS, index, count - index - 1);
        count--;
    }
}
