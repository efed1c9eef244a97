// Stand-in for GPUImage's overlay blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's OVERLAY blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageOverlayBlendFilter() {
        super(android.graphics.BlendMode.OVERLAY);
    }
}
