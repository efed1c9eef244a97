// Stand-in for GPUImage's difference blend filter (OpenGL can't run here): the second input is
// blended on the CPU with Android's DIFFERENCE blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageDifferenceBlendFilter() {
        super(android.graphics.BlendMode.DIFFERENCE);
    }
}
