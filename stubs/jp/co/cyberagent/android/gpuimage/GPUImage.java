// Stand-in for GPUImage's GPUImage (a GPU renderer, which can't run here): it holds the picture
// and the filter that GPUImageView gives it and applies the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    Bitmap image;
    GPUImageFilter filter = new GPUImageFilter();

    /**
     * Returns a new bitmap: the current picture with the current filter applied.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }
}
