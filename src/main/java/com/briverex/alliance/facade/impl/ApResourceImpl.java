package com.briverex.alliance.facade.impl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.briverex.alliance.base.data.topic.x.ResourceType;
import com.briverex.alliance.facade.ApResource;

/**
 * Facade wrapper that exposes a module-level resource through the public ApResource type and can
 * travel inside a Parcel.
 */
public final class ApResourceImpl implements ApResource, Parcelable {


    @NonNull
    private final com.briverex.alliance.module.base.ApResource resource;

    public ApResourceImpl(@NonNull com.briverex.alliance.module.base.ApResource resource) {
        this.resource = resource;
    }

    public ApResourceImpl(@NonNull String location, @NonNull String name,
                   @NonNull ResourceType scope) {
        // Only the local type (TYPE_A) maps to the LOCAL scope; every other resource type becomes
        // REMOTE.
        com.briverex.alliance.module.base.ApResource.Scope resScope = scope
                .equals(ResourceType.TYPE_A) ?
                com.briverex.alliance.module.base.ApResource.Scope.LOCAL :
                com.briverex.alliance.module.base.ApResource.Scope.REMOTE;
        this.resource = new com.briverex.alliance.module.base.ApResource(location, name, resScope);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped resource is written, so the parcel layout is exactly one nested
        // Parcelable that the Parcel constructor reads back.
        dest.writeParcelable(this.resource, flags);
    }

    protected ApResourceImpl(Parcel in) {
        // The wrapped class's loader is passed so the nested Parcelable can be found when
        // unparcelling.
        this.resource = in.readParcelable(com.briverex.alliance.module.base.ApResource.class.getClassLoader());
    }

    public static final Parcelable.Creator<ApResourceImpl> CREATOR = new Parcelable.Creator<ApResourceImpl>() {
        @Override
        public ApResourceImpl createFromParcel(Parcel source) {
            return new ApResourceImpl(source);
        }

        @Override
        public ApResourceImpl[] newArray(int size) {
            return new ApResourceImpl[size];
        }
    };
}
