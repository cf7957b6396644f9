/*
 * Wraps a read-only map of Members for Parcel transport. Only the members themselves are written,
 * as an array, and the reader rebuilds the map keyed by each member's own getKey(). After a round
 * trip the map keys therefore always equal the member keys, and iteration order is that of a
 * HashMap.
 */
package com.briverex.alliance.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Members keyed by their names.
 */
public final class MembersValue implements Parcelable {

    public static final Creator<MembersValue> CREATOR = new Creator<MembersValue>() {
        @Override
        public MembersValue createFromParcel(Parcel in) {
            return new MembersValue(in);
        }

        @Override
        public MembersValue[] newArray(int size) {
            return new MembersValue[size];
        }
    };

    @NonNull
    private final Map<String, Member<?>> members;

    public MembersValue(@NonNull Map<String, Member<?>> members) {
        // Collections.unmodifiableMap gives a read-only view, so later changes the caller makes to
        // the passed map still show through.
        this.members = Collections.unmodifiableMap(members);
    }

    @Nullable
    public Member<?> getMember(String key) {
        return members.get(key);
    }

    @NonNull
    public Map<String, Member<?>> getMembers() {
        return members;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(members.values().toArray(new Member[0]), flags);
    }

    protected MembersValue(Parcel in) {
        final Parcelable[] parcelableArray = in.readParcelableArray(Member.class.getClassLoader());
        Map<String, Member<?>> memberMap = new HashMap<>();
        for (Parcelable parcelable : parcelableArray) {
            final Member member = (Member) parcelable;
            // If two members carry the same key, the one later in the array replaces the earlier.
            memberMap.put(member.getKey(), member);
        }
        members = CollectionUtils.unmodifiableMap(memberMap);
    }

}
