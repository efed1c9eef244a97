// Stand-in for GPUImage's dissolve blend filter (OpenGL can't run here): the second input is
// blended on the CPU with source-over, as Android has no dissolve blend mode.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {
}
