/*
 * Holds an immutable name, path and scope triple that can cross process or component boundaries as
 * a Parcelable. writeToParcel and the Parcel constructor must keep the same field order, and the
 * scope travels as its enum constant name.
 */
package com.briverex.alliance.module.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ApResource implements Parcelable {

    @NonNull
    private final String name;
    @NonNull
    private final String path;
    @NonNull
    private final Scope scope;

    /**
     * @param name mandatory field
     * @param path mandatory field
     * @param scope mandatory field, resource scope is local or remote
     */
    public ApResource(@NonNull String name, @NonNull String path, @NonNull Scope scope) {
        this.name = name;
        this.path = path;
        this.scope = scope;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        // Scope is written by constant name, so Scope.valueOf on the reading side throws if the
        // name read back is unknown or null.
        dest.writeString(scope.name());
    }

    public static final Creator<ApResource> CREATOR = new Creator<ApResource>() {
        @Override
        public ApResource createFromParcel(Parcel source) {
            return new ApResource(source);
        }

        @Override
        public ApResource[] newArray(int size) {
            return new ApResource[size];
        }
    };

    /**
     * Reads in the same order writeToParcel wrote: name, path, then scope.
     */
    protected ApResource(Parcel in) {
        name = in.readString();
        path = in.readString();
        scope = Scope.valueOf(in.readString());
    }

    public enum Scope {
        REMOTE, LOCAL
    }

}
