// Stand-in for com.flurry.android.FlurryEventRecordStatus (Flurry SDK, an AAR).
package com.flurry.android;

public enum FlurryEventRecordStatus {
    kFlurryEventFailed,
    kFlurryEventRecorded
}
