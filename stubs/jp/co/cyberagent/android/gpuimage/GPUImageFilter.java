// Stand-in for GPUImage's plain filter (the GPUImage library renders with OpenGL, which can't
// run here): it passes the picture through unchanged, applied on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /**
     * Returns a new mutable ARGB_8888 bitmap holding image with this filter applied.
     */
    Bitmap apply(Bitmap image) {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
