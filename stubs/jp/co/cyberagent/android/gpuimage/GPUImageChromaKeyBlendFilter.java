// Stand-in for GPUImage's chroma key blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no chroma key blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageChromaKeyBlendFilter extends GPUImageTwoInputFilter {
}
