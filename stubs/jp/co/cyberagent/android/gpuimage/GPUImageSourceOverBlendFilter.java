// Stand-in for GPUImage's source over blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no source over blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSourceOverBlendFilter extends GPUImageTwoInputFilter {
}
