// Stand-in for GPUImage's darken blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's DARKEN blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageDarkenBlendFilter() {
        super(android.graphics.BlendMode.DARKEN);
    }
}
