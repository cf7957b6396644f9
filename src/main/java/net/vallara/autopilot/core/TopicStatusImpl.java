/*
 * Records whether a topic has obtained a variation and whether it came from remote config, as a
 * small Parcelable whose toString reports both flags.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopicStatusImpl implements Parcelable {
    public static final Parcelable.Creator<TopicStatusImpl> CREATOR = new Parcelable.Creator<TopicStatusImpl>() {
        @Override
        public TopicStatusImpl createFromParcel(Parcel in) {
            return new TopicStatusImpl(in);
        }

        @Override
        public TopicStatusImpl[] newArray(int size) {
            return new TopicStatusImpl[size];
        }
    };
    /**
     * Flags are kept as 1 or 0 so they pass through the parcel as ints and print as numbers, e.g.
     * new TopicStatusImpl(true, false) prints {hasGotVariation=1, isRemoteConfig=0}.
     */
    private final int hasGotVariation;
    private final int isRemoteConfig;

    public TopicStatusImpl(boolean hasGotVariation, boolean isRemoteConfig) {
        this.hasGotVariation = hasGotVariation ? 1 : 0;
        this.isRemoteConfig = isRemoteConfig ? 1 : 0;
    }

    /**
     * Reads the two ints in the order writeToParcel writes them.
     */
    private TopicStatusImpl(Parcel in) {
        hasGotVariation = in.readInt();
        isRemoteConfig = in.readInt();
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("hasGotVariation", hasGotVariation);
        map.put("isRemoteConfig", isRemoteConfig);
        return map.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasGotVariation);
        dest.writeInt(isRemoteConfig);
    }
}
