// Stand-in for GPUImage's color burn blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's COLOR_BURN blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorBurnBlendFilter() {
        super(android.graphics.BlendMode.COLOR_BURN);
    }
}
