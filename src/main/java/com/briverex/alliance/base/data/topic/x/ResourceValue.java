/*
 * Bundles a resource name, its string value and a ResourceType for Parcel transport.
 */
package com.briverex.alliance.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ResourceValue implements Parcelable {

    public static final Creator<ResourceValue> CREATOR = new Creator<ResourceValue>() {
        @Override
        public ResourceValue createFromParcel(Parcel in) {
            return new ResourceValue(in);
        }

        @Override
        public ResourceValue[] newArray(int size) {
            return new ResourceValue[size];
        }
    };

    @NonNull
    private final String name;
    @NonNull
    private final String value;
    @NonNull
    private final ResourceType type;

    public ResourceValue(@NonNull String name, @NonNull String value, @NonNull ResourceType type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    public ResourceType getType() {
        return type;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, value and then type; the Parcel constructor must read them back in this
        // same order.
        dest.writeString(name);
        dest.writeString(value);
        // writeParcelable records the class name along with the type's data, and reading it back
        // goes through ResourceType.CREATOR, so the type arrives as one of that class's shared
        // constants.
        dest.writeParcelable(type, flags);
    }

    protected ResourceValue(Parcel in) {
        name = in.readString();
        value = in.readString();
        // ResourceType's class loader is passed so the reader can resolve the recorded class name.
        type = in.readParcelable(ResourceType.class.getClassLoader());
    }
}
