/*
 * Holds one named value that can cross process boundaries as a Parcelable, writing the key, then
 * the value's runtime class name, then a payload that depends on the type. The reader loads that
 * class name through this class's loader and picks the matching decoder, so both sides handle the
 * same four types: Boolean, String, Double and ResourceValue. Any other type is logged on write
 * and gets no payload. On read, a class name that cannot be loaded or is not handled reads nothing
 * more and yields an empty String value.
 */
package com.briverex.alliance.base.data.topic.x;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import autopilot.base.log.Logger2;

/**
 * Key-value pair whose value is a Boolean, String, Double or {@link ResourceValue}.
 *
 * @param <T>
 */
public final class Member<T> implements Parcelable {

    /**
     * Creates instances through the protected Parcel constructor, which must read the fields in
     * the same order writeToParcel wrote them.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    @NonNull
    private final String key;
    @NonNull
    private final T value;

    public Member(@NonNull String key, @NonNull T value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public T getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        // the value's class name tells the reader how to decode it
        dest.writeString(value.getClass().getName());
        if (value instanceof Boolean) {
            // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte((byte) (((Boolean) value) ? 1 : 0));
        } else if (value instanceof String) {
            dest.writeString((String) value);
        } else if (value instanceof Double) {
            dest.writeDouble((double) value);
        } else if (value instanceof ResourceValue) {
            dest.writeParcelable((ResourceValue) value, flags);
        } else {
            Logger2.wtf("Member T type is not supported type!");
        }
    }

    protected Member(Parcel in) {
        key = in.readString();
        final String name = in.readString();
        Class<?> clazz;
        try {
            clazz = getClass().getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            // An unknown class name falls back to Object, which matches none of the branches below
            // and ends in the empty-string case.
            clazz = Object.class;
        }
        if (clazz.equals(Boolean.class)) {
            value = (T) Boolean.valueOf(in.readByte() != 0);
        } else if (clazz.equals(String.class)) {
            value = (T) in.readString();
        } else if (clazz.equals(Double.class)) {
            value = (T) Double.valueOf(in.readDouble());
        } else if (clazz.equals(ResourceValue.class)) {
            //noinspection unchecked
            value = (T) in.readParcelable(ResourceValue.class.getClassLoader());
        } else {
            value = (T) "";
            Logger2.wtf("Member T type is not supported type!");
        }
    }
}
