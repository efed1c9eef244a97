package daltevel.app.com.makeupeditor.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class MyPath {
    public static RectF computeBounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    /** A copy of the path turned by angle degrees (clockwise on screen) about the rect's centre. */
    public static Path RotatePath(Path path, RectF rect, int angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, rect.centerX(), rect.centerY());
        Path rotated = new Path();
        path.transform(matrix, rotated);
        return rotated;
    }
}
