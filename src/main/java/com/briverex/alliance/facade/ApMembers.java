package com.briverex.alliance.facade;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The members of a topic variation, handed to the client as a Parcelable.
 */
public interface ApMembers extends Parcelable {
    @Nullable
    <T> T getValue(@NonNull String name, Class<T> cls);
}
