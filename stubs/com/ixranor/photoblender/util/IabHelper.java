// Stand-in for the in-app billing helper (Google Play billing can't be had here): no purchase
// flow is ever started, so no activity result is the helper's and none counts as a purchase.
package com.ixranor.photoblender.util;

import android.content.Intent;

public class IabHelper {

    /**
     * Returns whether the result belonged to a purchase flow and was handled: never here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
