package com.norsalix.dance.ad;

public interface NativeListner {
    /** No native ad could be loaded; the container was left empty. */
    void onAdFailed();
}
