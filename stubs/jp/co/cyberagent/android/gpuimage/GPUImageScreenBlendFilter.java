// Stand-in for GPUImage's screen blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's SCREEN blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageScreenBlendFilter() {
        super(android.graphics.BlendMode.SCREEN);
    }
}
