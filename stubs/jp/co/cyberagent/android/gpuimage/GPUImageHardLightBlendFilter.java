// Stand-in for GPUImage's hard light blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's HARD_LIGHT blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageHardLightBlendFilter() {
        super(android.graphics.BlendMode.HARD_LIGHT);
    }
}
