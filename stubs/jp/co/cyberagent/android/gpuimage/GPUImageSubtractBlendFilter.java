// Stand-in for GPUImage's subtract blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no subtract blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {
}
