// Stand-in for GPUImage's GPUImageView (a GLSurfaceView, which can't render here): an ImageView
// that shows its picture with its filter applied on the CPU, drawn again on each change.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.filter = filter;
        requestRender();
    }

    /**
     * Shows the filtered picture; with no picture yet there is nothing to draw.
     */
    public void requestRender() {
        if (gpuImage.image != null) {
            setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        }
    }

    // No GL context or render thread exists here, so there is nothing to keep, pause or resume.
    public void setPreserveEGLContextOnPause(boolean preserve) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
