// Stand-in for GPUImage's luminosity blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's LUMINOSITY blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLuminosityBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageLuminosityBlendFilter() {
        super(android.graphics.BlendMode.LUMINOSITY);
    }
}
