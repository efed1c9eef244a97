// Stand-in for Google Play services, which can't be had here: thrown when Play services need a
// repair by the user (never the case here, where they are missing altogether).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
