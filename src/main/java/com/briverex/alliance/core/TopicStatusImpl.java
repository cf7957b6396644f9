/*
 * Parcelable TopicStatus holding two flags, stored as the ints 1 or 0 so they parcel as plain
 * ints. isActive reports only the isRemoteConfig flag, while hasGotVariation appears only in
 * toString and the Parcel payload.
 */
package com.briverex.alliance.core;

import android.os.Parcel;
import android.os.Parcelable;

import autopilot.TopicStatus;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopicStatusImpl implements Parcelable, TopicStatus {

    /**
     * With isRemoteConfig true, isActive() returns true for this default even though no variation
     * was obtained.
     */
    public static final TopicStatusImpl DEFAULT_STATUS = new TopicStatusImpl(false, true); //not a variant version

    public static final Parcelable.Creator<TopicStatusImpl> CREATOR = new Parcelable.Creator<TopicStatusImpl>() {
        @Override
        public TopicStatusImpl createFromParcel(Parcel source) {
            return new TopicStatusImpl(source);
        }

        @Override
        public TopicStatusImpl[] newArray(int size) {
            return new TopicStatusImpl[size];
        }
    };

    private final int hasGotVariation;
    private final int isRemoteConfig;

    public TopicStatusImpl(boolean hasGotVariation, boolean isRemoteConfig) {
        this.hasGotVariation = hasGotVariation ? 1 : 0;
        this.isRemoteConfig = isRemoteConfig ? 1 : 0;
    }

    @Override
    public boolean isActive() {
        return isRemoteConfig == 1;
    }

    @Override
    public String toString() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("hasGotVariation", this.hasGotVariation);
        result.put("isRemoteConfig", this.isRemoteConfig);
        // LinkedHashMap keeps insertion order, so DEFAULT_STATUS prints as {hasGotVariation=0,
        // isRemoteConfig=1}.
        return result.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads the same two ints back in this order.
        dest.writeInt(this.hasGotVariation);
        dest.writeInt(this.isRemoteConfig);
    }

    private TopicStatusImpl(Parcel in) {
        this.hasGotVariation = in.readInt();
        this.isRemoteConfig = in.readInt();
    }

}
