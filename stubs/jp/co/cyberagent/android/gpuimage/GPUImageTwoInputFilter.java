// Stand-in for GPUImage's two-input filter (OpenGL can't run here): the second input, set by
// setBitmap, is drawn over the picture on the CPU, stretched to the picture's size as the second
// texture is, with the android.graphics blend mode closest to the filter's shader.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private final BlendMode mode;
    private Bitmap bitmap;

    /**
     * For blends that Android has no mode for: the second input is drawn source-over.
     */
    GPUImageTwoInputFilter() {
        this(BlendMode.SRC_OVER);
    }

    GPUImageTwoInputFilter(BlendMode mode) {
        this.mode = mode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    Bitmap apply(Bitmap image) {
        Bitmap result = super.apply(image);
        if (bitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setBlendMode(mode);
            new Canvas(result).drawBitmap(bitmap, null,
                    new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }
}
