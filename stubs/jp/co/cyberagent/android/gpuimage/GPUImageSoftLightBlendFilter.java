// Stand-in for GPUImage's soft light blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's SOFT_LIGHT blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageSoftLightBlendFilter() {
        super(android.graphics.BlendMode.SOFT_LIGHT);
    }
}
