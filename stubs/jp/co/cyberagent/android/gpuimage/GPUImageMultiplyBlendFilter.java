// Stand-in for GPUImage's multiply blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's MULTIPLY blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageMultiplyBlendFilter() {
        super(android.graphics.BlendMode.MULTIPLY);
    }
}
