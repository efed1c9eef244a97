// Stand-in for Google Play services, which can't be had here: thrown when Play services are
// missing, with their status code.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available (status " + errorCode + ")");
        this.errorCode = errorCode;
    }
}
