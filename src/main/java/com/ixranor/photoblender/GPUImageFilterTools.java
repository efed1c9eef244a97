/*
 * Maps each blend mode in FilterType to a new GPUImage two-input blend filter and hands it the
 * bitmap to blend. A caller picks a FilterType, passes it with the overlay bitmap to
 * createFilterForType, and applies the returned filter to the base picture. Every call builds a
 * new filter, so callers never share a filter instance. Nothing is cached or kept in fields: the
 * class holds only this enum and one static method.
 */
package com.ixranor.photoblender;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Makes the GPUImage blend filter for each blend mode of the editor's blend gallery.
 */
public class GPUImageFilterTools {

    /**
     * Blend modes that createFilterForType can build, with one switch case per constant; a
     * constant added here without a matching case reaches the default branch and throws.
     */
    public enum FilterType {
        BLEND_ADD,
        BLEND_ALPHA,
        BLEND_CHROMA_KEY,
        BLEND_COLOR_BURN,
        BLEND_COLOR_DODGE,
        BLEND_DARKEN,
        BLEND_DIFFERENCE,
        BLEND_DISSOLVE,
        BLEND_DIVIDE,
        BLEND_EXCLUSION,
        BLEND_HARD_LIGHT,
        BLEND_HUE,
        BLEND_LIGHTEN,
        BLEND_LINEAR_BURN,
        BLEND_LUMINOSITY,
        BLEND_MULTIPLY,
        BLEND_OVERLAY,
        BLEND_SATURATION,
        BLEND_SCREEN,
        BLEND_SOFT_LIGHT,
        BLEND_SOURCE_OVER,
        BLEND_SUBTRACT
    }

    /**
     * Returns the blend filter of the given type with bitmap as its second input, blended over
     * the picture that the filter is applied to.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type, Bitmap bitmap) {
        // Declared as the two-input base type rather than GPUImageFilter so that setBitmap, which
        // only two-input filters have, can be called once after the switch instead of in every
        // case.
        GPUImageTwoInputFilter filter;
        // A null type throws NullPointerException here, as switching on a null enum reference
        // does, before any case runs.
        switch (type) {
            case BLEND_ADD:
                filter = new GPUImageAddBlendFilter();
                break;
            case BLEND_ALPHA:
                filter = new GPUImageAlphaBlendFilter();
                break;
            case BLEND_CHROMA_KEY:
                filter = new GPUImageChromaKeyBlendFilter();
                break;
            case BLEND_COLOR_BURN:
                filter = new GPUImageColorBurnBlendFilter();
                break;
            case BLEND_COLOR_DODGE:
                filter = new GPUImageColorDodgeBlendFilter();
                break;
            case BLEND_DARKEN:
                filter = new GPUImageDarkenBlendFilter();
                break;
            case BLEND_DIFFERENCE:
                filter = new GPUImageDifferenceBlendFilter();
                break;
            case BLEND_DISSOLVE:
                filter = new GPUImageDissolveBlendFilter();
                break;
            case BLEND_DIVIDE:
                filter = new GPUImageDivideBlendFilter();
                break;
            case BLEND_EXCLUSION:
                filter = new GPUImageExclusionBlendFilter();
                break;
            case BLEND_HARD_LIGHT:
                filter = new GPUImageHardLightBlendFilter();
                break;
            case BLEND_HUE:
                filter = new GPUImageHueBlendFilter();
                break;
            case BLEND_LIGHTEN:
                filter = new GPUImageLightenBlendFilter();
                break;
            case BLEND_LINEAR_BURN:
                filter = new GPUImageLinearBurnBlendFilter();
                break;
            case BLEND_LUMINOSITY:
                filter = new GPUImageLuminosityBlendFilter();
                break;
            case BLEND_MULTIPLY:
                filter = new GPUImageMultiplyBlendFilter();
                break;
            case BLEND_OVERLAY:
                filter = new GPUImageOverlayBlendFilter();
                break;
            case BLEND_SATURATION:
                filter = new GPUImageSaturationBlendFilter();
                break;
            case BLEND_SCREEN:
                filter = new GPUImageScreenBlendFilter();
                break;
            case BLEND_SOFT_LIGHT:
                filter = new GPUImageSoftLightBlendFilter();
                break;
            case BLEND_SOURCE_OVER:
                filter = new GPUImageSourceOverBlendFilter();
                break;
            case BLEND_SUBTRACT:
                filter = new GPUImageSubtractBlendFilter();
                break;
            // Every current constant has its own case, so this branch only runs for a constant
            // that lacks one, and the message names that constant.
            default:
                throw new IllegalStateException("No filter for " + type);
        }
        // GPUImage's setBitmap loads the bitmap as the filter's second input texture, the layer
        // blended onto whatever image the filter is later run over. One call serves all modes,
        // since the modes differ only in how their shaders combine the two inputs.
        filter.setBitmap(bitmap);
        // Returned as a plain GPUImageFilter so callers can set it on a GPUImage view or chain it
        // without knowing which blend mode was chosen.
        return filter;
    }
}
