// Stand-in for GPUImage's add blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's PLUS blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAddBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageAddBlendFilter() {
        super(android.graphics.BlendMode.PLUS);
    }
}
