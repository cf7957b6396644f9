/*
 * Immutable Parcelable holder for a members variation result; MembersProcessor builds it, and
 * CREATOR rebuilds it from a Parcel.
 */
package com.briverex.alliance.core.service.isolated.topicConfig.xProcessor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.MembersValue;
import com.briverex.alliance.core.def.ApMembers;

public final class MembersImpl implements ApMembers {
    @NonNull private final String topicId;
    @Nullable private final MembersValue value;
    @NonNull private final String variationName;

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<MembersImpl> CREATOR = new Parcelable.Creator<MembersImpl>() {
        @Override
        public MembersImpl createFromParcel(Parcel source) {
            return new MembersImpl(source);
        }

        @Override
        public MembersImpl[] newArray(int size) {
            return new MembersImpl[size];
        }
    };

    MembersImpl(@NonNull String topicId, @NonNull String variationName, @Nullable MembersValue value) {
        this.topicId = topicId;
        this.variationName = variationName;
        this.value = value;
    }

    @NonNull
    @Override
    public String getTopicId() {
        return topicId;
    }

    @Nullable
    @Override
    public MembersValue getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String getVariationName() {
        return variationName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in the Parcel constructor below: topic
        // id, then variation name, then value.
        dest.writeString(this.topicId);
        dest.writeString(this.variationName);
        dest.writeParcelable(this.value, flags);
    }

    /**
     * readString can return null, so the non-null fields hold only when a non-null topic id and
     * name were written.
     */
    protected MembersImpl(Parcel in) {
        this.topicId = in.readString();
        this.variationName = in.readString();
        // Uses the MembersValue class loader so the value's class can be found when unparceling; a
        // null value round-trips as null.
        this.value = in.readParcelable(MembersValue.class.getClassLoader());
    }

}
