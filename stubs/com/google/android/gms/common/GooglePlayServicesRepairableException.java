// Stand-in for GooglePlayServicesRepairableException (play-services-basement, an AAR).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
