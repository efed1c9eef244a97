// Stand-in for GPUImage's exclusion blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's EXCLUSION blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageExclusionBlendFilter() {
        super(android.graphics.BlendMode.EXCLUSION);
    }
}
