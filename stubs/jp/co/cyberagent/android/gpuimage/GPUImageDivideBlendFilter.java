// Stand-in for GPUImage's divide blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no divide blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDivideBlendFilter extends GPUImageTwoInputFilter {
}
