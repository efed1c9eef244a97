package daltevel.app.com.makeupeditor.filters.Tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.Arrays;

import daltevel.app.com.makeupeditor.filters.Filter;

/**
 * The drawing tools' work: strokes of the colour brush, eraser and pencil, straight lines and one
 * polyline (closed when made with the Polygon tool). Everything is kept in bitmap pixels; the
 * screen copies are rebuilt by updateScreenPoints. effectType is the active tool.
 */
public class LineBase extends Filter {

    /** A tap this far (in screen pixels) from a polyline segment inserts a point into it. */
    private static final float SEGMENT_TOUCH_DP = 16;

    private PencilData[] pencils = new PencilData[8];
    public int pencilCount = 0;
    private LineData[] lines = new LineData[8];
    public int lineCount = 0;
    public PencilData polyLineData = new PencilData();

    /** The colour of new pencil strokes, lines and polylines. */
    public int color = Color.RED;
    /** What the brush paints (the picture blended with the brush colour); null until set. */
    public Bitmap effectImg = null;
    /** The eraser's backdrop tile on screen (a checkerboard, for "transparent"). */
    public Bitmap backgroundImg = null;

    private Bitmap scaledImg = null;
    private float scaledLeft, scaledTop;
    private float tileLeft, tileTop;
    private float screenLeft = 0, screenTop = 0, screenRatio = 1;
    /** addLine was called: the next two-point setLine starts a new line. */
    private boolean newLine = false;
    private boolean closed = false;
    private final Paint paint = new Paint();

    public LineBase() {
        effectType = EffectType.Effectbrush;
        // intPar[0]: stroke width in bitmap pixels.
        intPar = new IntParameter[] { new IntParameter(20, 1, 200) };
        // Only boolPar[3] is read: the brush paints the source over the effect image.
        boolPar = new BoolParameter[] { new BoolParameter(false), new BoolParameter(false),
                new BoolParameter(false), new BoolParameter(false) };
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * effectImg is what the brush paints; scaledImg is its copy at screen size, placed at
     * left/top. A null scaledImg keeps the screen copy.
     */
    public void setShader(Bitmap effectImg, Bitmap scaledImg, float left, float top) {
        this.effectImg = effectImg;
        if (scaledImg != null) {
            this.scaledImg = scaledImg;
            scaledLeft = left;
            scaledTop = top;
        }
    }

    /** The tile is copied, so its owner may dispose of it. */
    public void setBackgroundShader(Bitmap tile, float left, float top) {
        backgroundImg = tile.copy(Bitmap.Config.ARGB_8888, false);
        tileLeft = left;
        tileTop = top;
    }

    // Pencil strokes

    public void addPencil() {
        if (pencilCount == pencils.length)
            pencils = Arrays.copyOf(pencils, pencilCount * 2);
        PencilData pencil = new PencilData();
        pencil.type = effectType;
        pencil.color = color;
        pencil.size = intPar[0].value;
        pencils[pencilCount++] = pencil;
    }

    /** Adds a point to the stroke begun by the last addPencil. */
    public void setPencilPoint(PointF p) {
        if (pencilCount > 0) {
            PencilData pencil = pencils[pencilCount - 1];
            pencil.insert(pencil.count, p, toScreen(p));
        }
    }

    // Lines

    /** Begins a new line; it appears with the first two-point setLine. */
    public void addLine() {
        newLine = true;
    }

    public LineData getLastLine() {
        return lineCount > 0 ? lines[lineCount - 1] : null;
    }

    public void setLine(PointF start, PointF stop) {
        if (newLine) {
            newLine = false;
            if (lineCount == lines.length)
                lines = Arrays.copyOf(lines, lineCount * 2);
            LineData line = new LineData();
            line.color = color;
            line.size = intPar[0].value;
            lines[lineCount++] = line;
        }
        LineData line = getLastLine();
        if (line == null)
            return;
        line.startX = start.x;
        line.startY = start.y;
        line.stopX = stop.x;
        line.stopY = stop.y;
        updateLine(line);
    }

    /** Moves one end of the last line: index 0 the start, 1 the stop. */
    public void setLine(PointF p, int index) {
        LineData line = getLastLine();
        if (line == null)
            return;
        if (index == 0) {
            line.startX = p.x;
            line.startY = p.y;
        } else {
            line.stopX = p.x;
            line.stopY = p.y;
        }
        updateLine(line);
    }

    public void moveLine(float dx, float dy) {
        LineData line = getLastLine();
        if (line == null)
            return;
        line.startX += dx;
        line.startY += dy;
        line.stopX += dx;
        line.stopY += dy;
        updateLine(line);
    }

    /** The last line's midpoint on screen. */
    public PointF getLineCenterPoint() {
        LineData line = getLastLine();
        return new PointF((line.startSX + line.stopSX) / 2, (line.startSY + line.stopSY) / 2);
    }

    // Polyline

    public void addPolyline(PointF p) {
        if (polyLineData.count == 0) {
            closed = effectType == EffectType.Polygon;
            polyLineData.color = color;
            polyLineData.size = intPar[0].value;
        }
        polyLineData.insert(polyLineData.count, p, toScreen(p));
    }

    public void insertPolyline(PointF p, int index) {
        polyLineData.insert(index, p, toScreen(p));
    }

    /** Moves the last point. */
    public void updatePolyline(PointF p) {
        if (polyLineData.count > 0)
            updatePolyline(p, polyLineData.count - 1);
    }

    public void updatePolyline(PointF p, int index) {
        polyLineData.points[index] = p;
        polyLineData.pointsS[index] = toScreen(p);
    }

    public void movePolyline(float dx, float dy) {
        for (int i = 0; i < polyLineData.count; i++) {
            PointF p = polyLineData.points[i];
            updatePolyline(new PointF(p.x + dx, p.y + dy), i);
        }
    }

    public void deletePolyline(int index) {
        if (index >= 0 && index < polyLineData.count)
            polyLineData.remove(index);
    }

    /** The centre of the polyline's bounds on screen. */
    public PointF getPolyLineCenterPoint() {
        PencilData d = polyLineData;
        float left = d.pointsS[0].x, right = left, top = d.pointsS[0].y, bottom = top;
        for (int i = 1; i < d.count; i++) {
            left = Math.min(left, d.pointsS[i].x);
            right = Math.max(right, d.pointsS[i].x);
            top = Math.min(top, d.pointsS[i].y);
            bottom = Math.max(bottom, d.pointsS[i].y);
        }
        return new PointF((left + right) / 2, (top + bottom) / 2);
    }

    /**
     * The index at which p is to be inserted when it lies near a segment (the segment ending at
     * that index; for a polygon the closing segment gives count), or -1. The nearest segment wins.
     */
    public int getNearestPoint(PointF p) {
        PencilData d = polyLineData;
        float best = SEGMENT_TOUCH_DP * Resources.getSystem().getDisplayMetrics().density
                / screenRatio;
        int index = -1;
        int segments = closed && d.count > 2 ? d.count : d.count - 1;
        for (int i = 1; i <= segments; i++) {
            PointF a = d.points[i - 1];
            PointF b = d.points[i % d.count];
            float dx = b.x - a.x, dy = b.y - a.y;
            float length2 = dx * dx + dy * dy;
            if (length2 == 0)
                continue;
            // Position of p's foot along the segment, 0 at a and 1 at b; only the inner part counts.
            float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / length2;
            if (t <= 0 || t >= 1)
                continue;
            float distance = (float) Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
            if (distance < best) {
                best = distance;
                index = i;
            }
        }
        return index;
    }

    /** Removes every stroke, line and polyline point. */
    public void clear() {
        pencilCount = 0;
        lineCount = 0;
        newLine = false;
        polyLineData = new PencilData();
    }

    // Screen and drawing

    /** Rebuilds the screen copies for a picture shown at left/top with ratio screen px per px. */
    public void updateScreenPoints(float left, float top, float ratio) {
        screenLeft = left;
        screenTop = top;
        screenRatio = ratio;
        for (int i = 0; i < pencilCount; i++)
            updatePoints(pencils[i]);
        for (int i = 0; i < lineCount; i++)
            updateLine(lines[i]);
        updatePoints(polyLineData);
    }

    /**
     * Draws everything: on the screen (onPicture false, using the screen copies) or, for saving,
     * on a picture ratio times the size of the bitmap the points are in. On the picture the eraser
     * clears pixels; on the screen it shows the backdrop tile.
     */
    public void draw(Canvas canvas, boolean onPicture, float ratio) {
        Shader brush = effectImg == null || effectImg.isRecycled() ? null
                : brushShader(canvas, onPicture);
        Shader tile = null;
        if (!onPicture && backgroundImg != null) {
            tile = new BitmapShader(backgroundImg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix m = new Matrix();
            m.setTranslate(tileLeft, tileTop);
            tile.setLocalMatrix(m);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < pencilCount; i++) {
            PencilData pencil = pencils[i];
            paint.setXfermode(null);
            paint.setShader(null);
            paint.setColor(pencil.color);
            if (pencil.type == EffectType.Effectbrush) {
                if (brush == null)
                    continue;
                paint.setShader(brush);
            } else if (pencil.type == EffectType.Eraser) {
                if (onPicture)
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                else if (tile == null)
                    continue;
                else
                    paint.setShader(tile);
            }
            drawPoints(canvas, pencil, onPicture, ratio, false);
        }
        paint.setXfermode(null);
        paint.setShader(null);
        for (int i = 0; i < lineCount; i++) {
            LineData line = lines[i];
            paint.setColor(line.color);
            paint.setStrokeWidth(line.size * ratio);
            if (onPicture)
                canvas.drawLine(line.startX * ratio, line.startY * ratio, line.stopX * ratio,
                        line.stopY * ratio, paint);
            else
                canvas.drawLine(line.startSX, line.startSY, line.stopSX, line.stopSY, paint);
        }
        if (polyLineData.count > 0) {
            paint.setColor(polyLineData.color);
            drawPoints(canvas, polyLineData, onPicture, ratio, closed);
        }
    }

    private void drawPoints(Canvas canvas, PencilData data, boolean onPicture, float ratio,
            boolean close) {
        PointF[] points = onPicture ? data.points : data.pointsS;
        float f = onPicture ? ratio : 1;
        Path path = new Path();
        path.moveTo(points[0].x * f, points[0].y * f);
        for (int i = 1; i < data.count; i++)
            path.lineTo(points[i].x * f, points[i].y * f);
        if (data.count == 1)
            path.lineTo(points[0].x * f, points[0].y * f);
        if (close)
            path.close();
        paint.setStrokeWidth(data.size * ratio);
        canvas.drawPath(path, paint);
    }

    /**
     * The brush's paint source: on a picture effectImg stretched over it; on the screen the
     * screen-size copy when it still matches the picture's place, else effectImg mapped there.
     */
    private Shader brushShader(Canvas canvas, boolean onPicture) {
        Matrix m = new Matrix();
        Bitmap source = effectImg;
        if (onPicture) {
            m.setScale((float) canvas.getWidth() / effectImg.getWidth(),
                    (float) canvas.getHeight() / effectImg.getHeight());
        } else if (scaledImg != null && !scaledImg.isRecycled() && scaledLeft == screenLeft
                && scaledTop == screenTop
                && Math.abs(scaledImg.getWidth() - effectImg.getWidth() * screenRatio) < 1) {
            source = scaledImg;
            m.setTranslate(scaledLeft, scaledTop);
        } else {
            m.setScale(screenRatio, screenRatio);
            m.postTranslate(screenLeft, screenTop);
        }
        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        return shader;
    }

    private PointF toScreen(PointF p) {
        return new PointF(screenLeft + p.x * screenRatio, screenTop + p.y * screenRatio);
    }

    private void updatePoints(PencilData data) {
        for (int i = 0; i < data.count; i++)
            data.pointsS[i] = toScreen(data.points[i]);
    }

    private void updateLine(LineData line) {
        line.startSX = screenLeft + line.startX * screenRatio;
        line.startSY = screenTop + line.startY * screenRatio;
        line.stopSX = screenLeft + line.stopX * screenRatio;
        line.stopSY = screenTop + line.stopY * screenRatio;
    }
}
