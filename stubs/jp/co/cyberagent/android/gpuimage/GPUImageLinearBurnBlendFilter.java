// Stand-in for GPUImage's linear burn blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no linear burn blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLinearBurnBlendFilter extends GPUImageTwoInputFilter {
}
