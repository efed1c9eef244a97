// Stand-in for GPUImage's hue blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's HUE blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageHueBlendFilter() {
        super(android.graphics.BlendMode.HUE);
    }
}
