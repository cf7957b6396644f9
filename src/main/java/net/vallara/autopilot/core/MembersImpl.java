/*
 * Holds one topic variation's member values in a Bundle and returns them by name as double,
 * boolean or string. When a name is missing, the getter falls back to the caller's default. Values
 * go in through the put methods and come out through the getters, which log a message tagged with
 * the topic and variation whenever they fall back. The whole object, Bundle included, can cross
 * process boundaries as a Parcelable.
 */
package net.vallara.autopilot.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.utils.AutopilotLogger;
import net.vallara.autopilot.utils.ValueConverter;

public class MembersImpl implements Parcelable, autopilot.sdk.api.Members {
    public static final Creator<MembersImpl> CREATOR = new Creator<MembersImpl>() {
        @Override
        public MembersImpl createFromParcel(Parcel in) {
            return new MembersImpl(in);
        }

        @Override
        public MembersImpl[] newArray(int size) {
            return new MembersImpl[size];
        }
    };
    /**
     * Keyed by member name; holds the Boolean, Double, String or Resource values given to the put
     * methods.
     */
    private final Bundle bundle;
    private final String topicId;
    private final String variationName;

    @SuppressLint("ParcelClassLoader")
    private MembersImpl(Parcel in) {
        // Read order must match writeToParcel: bundle first, then topic id, then variation name.
        bundle = in.readBundle();
        // The Bundle gets the class loader that loaded Resource so that Resource parcelables
        // stored in it can be unparcelled when a value is read.
        bundle.setClassLoader(Resource.class.getClassLoader());
        topicId = in.readString();
        variationName = in.readString();
    }

    public MembersImpl(String topicId, String variationName) {
        bundle = new Bundle();
        bundle.setClassLoader(Resource.class.getClassLoader());
        this.topicId = topicId;
        this.variationName = variationName;
    }

    @Override
    public double getDouble(@NonNull String name, double defaultValue) {
        // A missing key and a key stored with a null value both read as null here, so both return
        // the default.
        Object obj = bundle.get(name);
        if (obj == null) {
            logMemberNotFound(name);
            return defaultValue;
        }

        // Only a NumberFormatException from the conversion becomes the default; getBoolean and
        // getString catch nothing around their conversions.
        try {
            return ValueConverter.toDouble(obj);
        } catch (NumberFormatException e) {
            logValueError(name, e.toString());
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(@NonNull String name, boolean defaultValue) {
        Object obj = bundle.get(name);
        if (obj == null) {
            logMemberNotFound(name);
            return defaultValue;
        }
        return ValueConverter.toBoolean(obj);
    }

    @Override
    @NonNull
    public String getString(@NonNull String name, @NonNull String defaultValue) {
        Object obj = bundle.get(name);
        if (obj == null) {
            logMemberNotFound(name);
            return defaultValue;
        }
        return ValueConverter.toStringValue(obj);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; changing one without the
        // other misreads every field.
        dest.writeBundle(bundle);
        dest.writeString(topicId);
        dest.writeString(variationName);
    }

    private void logMemberNotFound(String name) {
        // Includes the topic id and variation name so a miss can be traced to the variation that
        // lacked the member.
        AutopilotLogger.log(AppContextProvider.getContext(),
                "getMember error: member '" + name + "' is not found in topic '" + topicId + "'" + ", variation '" + variationName + "'");
    }

    private void logValueError(String name, String msg) {
        AutopilotLogger.log(AppContextProvider.getContext(), "valueWithMemberName error occur" + ", topicID:" + topicId + " variationName:"
                + variationName + " memberName:" + name + " msg:" + msg);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void putDouble(String key, double value) {
        bundle.putDouble(key, value);
    }

    /**
     * Stored as a parcelable and read back through the class loader set in both constructors.
     */
    public void putResource(String key, Resource obj) {
        bundle.putParcelable(key, obj);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }
}
