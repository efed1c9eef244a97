// Stand-in for GPUImage's lighten blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's LIGHTEN blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageLightenBlendFilter() {
        super(android.graphics.BlendMode.LIGHTEN);
    }
}
