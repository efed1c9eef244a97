// Stand-in for GPUImage's color dodge blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's COLOR_DODGE blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorDodgeBlendFilter() {
        super(android.graphics.BlendMode.COLOR_DODGE);
    }
}
