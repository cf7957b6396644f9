package com.briverex.alliance.facade.impl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.Member;
import com.briverex.alliance.base.data.topic.x.MembersValue;
import com.briverex.alliance.base.data.topic.x.ResourceValue;
import com.briverex.alliance.facade.ApMembers;
import com.briverex.alliance.facade.ApResource;

import autopilot.base.log.Logger2;

/**
 * Read-only view of one topic variation's members, parcelable as topic id, variation name and
 * member set.
 */
public class MembersImpl implements ApMembers, Parcelable {

    private void logValueError(String name, String msg) {
        Logger2.error("AP_MembersImpl", "valueWithMemberName error occur, topicID: '%s', variationName = '%s', memberName = '%s', " +
                "msg = '%s'.", topicId, variationName, name, msg);
    }

    private void logMemberNotFound(@NonNull String name) {
        Logger2.error("AP_MembersImpl", "getMember error: member '%s' is not found in topic '%s', variation " +
                "'%s'", name, topicId, variationName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: topic id, variation
        // name, members.
        dest.writeString(this.topicId);
        dest.writeString(this.variationName);
        dest.writeParcelable(this.members, flags);
    }

    protected MembersImpl(Parcel in) {
        this.topicId = in.readString();
        this.variationName = in.readString();
        this.members = in.readParcelable(MembersValue.class.getClassLoader());
    }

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

    @NonNull
    private final String topicId;
    @NonNull
    private final String variationName;
    @Nullable
    private final MembersValue members;

    MembersImpl(@NonNull com.briverex.alliance.core.def.ApMembers members) {
        this.topicId = members.getTopicId();
        this.variationName = members.getVariationName();
        this.members = members.getValue();
    }

    /**
     * Returns null when there is no member set, the member is absent, or reading its value throws;
     * only the throwing case logs a value error.
     */
    private <T> T getMemberValue(@NonNull String memberName, @NonNull Class<T> cls) {
        if (members == null)
            return null;

        Member member = members.getMember(memberName);
        if (member == null) {
            return null;
        }

        try {
            // This cast is unchecked, so a mismatched type passes here and only fails where the
            // caller uses the result.
            return (T) member.getValue();
        } catch (Exception e) {
            logValueError(memberName, e.toString());
        }
        return null;
    }

    @Nullable
    @Override
    public <T> T getValue(@NonNull String name, Class<T> cls) {

        Object res;
        // Resource members are stored as ResourceValue and are rebuilt as a facade ApResourceImpl,
        // not returned raw.
        if (ApResource.class.equals(cls)) {
            ResourceValue resVal = getMemberValue(name, ResourceValue.class);
            if (resVal != null) {
                res = new ApResourceImpl(resVal.getValue(), resVal.getName(),
                        resVal.getType());
            } else {
                res = null;
            }
        } else {
            res = getMemberValue(name, cls);
        }
        // Any null outcome is logged as member-not-found, including an absent member set or a
        // value that failed to read.
        if (res == null) {
            logMemberNotFound(name);
            return null;
        }
        return (T) res;
    }
}
