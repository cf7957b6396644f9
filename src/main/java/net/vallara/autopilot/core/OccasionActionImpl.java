/*
 * Carries one occasion action's type, id, key and numeric value as a Parcelable with getters and
 * no setters, plus a readable string form. Instances are made only by unparcelling, so whoever
 * writes the parcel must use the order the private constructor reads: type, id, key, value.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OccasionActionImpl implements Parcelable, autopilot.sdk.api.OccasionAction {

    public static final Creator<OccasionActionImpl> CREATOR = new Creator<OccasionActionImpl>() {
        @Override
        public OccasionActionImpl createFromParcel(Parcel in) {
            return new OccasionActionImpl(in);
        }

        @Override
        public OccasionActionImpl[] newArray(int size) {
            return new OccasionActionImpl[size];
        }
    };
    @NonNull
    private String actionId;
    @NonNull
    private String actionKey;
    private double value;
    private int occasionType;

    /**
     * The only constructor, reached through CREATOR; a parcel whose four values come in another
     * order misreads every field after the first mismatch.
     */
    private OccasionActionImpl(Parcel in) {
        occasionType = in.readInt();
        actionId = in.readString();
        actionKey = in.readString();
        value = in.readDouble();
    }

    @NonNull
    @Override
    public String getActionKey() {
        return actionKey;
    }

    @Override
    public int getOccasionType() {
        return occasionType;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps keys in insertion order, e.g. type 2 with value 1.0 prints
        // {OccasionType=background, ActionId=<id>, ActionKey=<key>, Value=1.0}.
        Map<String, Object> map = new LinkedHashMap<>();
        // occasion type 2 is a background occasion, anything else is in-app
        map.put("OccasionType", occasionType == 2 ? "background" : "in_app");
        map.put("ActionId", actionId);
        map.put("ActionKey", actionKey);
        map.put("Value", value);
        return map.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(occasionType);
        dest.writeString(actionId);
        dest.writeString(actionKey);
        dest.writeDouble(value);
    }
}
