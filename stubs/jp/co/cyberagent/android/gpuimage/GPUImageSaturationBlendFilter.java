// Stand-in for GPUImage's saturation blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's SATURATION blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageSaturationBlendFilter() {
        super(android.graphics.BlendMode.SATURATION);
    }
}
