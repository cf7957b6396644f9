/*
 * Names a resource kind and compares types by that name. Unparcelling never creates a new object:
 * it reads the name and maps it through fromName to one of the shared constants. A type built with
 * any name other than "a" or "b" therefore comes back as TYPE_ERROR after a round trip.
 */
package com.briverex.alliance.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import autopilot.base.log.Logger2;

/**
 * ResourceType.
 */
public class ResourceType implements Parcelable {

    public static final ResourceType TYPE_A = new ResourceType("a");
    public static final ResourceType TYPE_B = new ResourceType("b");
    public static final ResourceType TYPE_ERROR = new ResourceType("error");

    public static final Creator<ResourceType> CREATOR = new Creator<ResourceType>() {
        @Override
        public ResourceType createFromParcel(Parcel in) {
            final String name = in.readString();
            return ResourceType.fromName(name);
        }

        @Override
        public ResourceType[] newArray(int size) {
            return new ResourceType[size];
        }
    };

    @NonNull
    private final String name;

    public ResourceType(@NonNull String name) {
        this.name = name;
    }

    /**
     * Returns the shared constant for "a" or "b"; every other name, including "error" itself, is
     * logged and mapped to TYPE_ERROR.
     */
    public static ResourceType fromName(@NonNull String name) {
        switch (name) {
            case "a":
                return TYPE_A;
            case "b":
                return TYPE_B;
            default:
                Logger2.wtf("err: unsupported resource type '%s'.", name);
                return TYPE_ERROR;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof ResourceType) {
            // Equality rests on the name alone, matching hashCode, so new ResourceType("a") equals
            // TYPE_A and can stand in for it as a map key.
            return TextUtils.equals(name, ((ResourceType) o).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
