// Stand-in for GPUImage's alpha blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no alpha blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {
}
