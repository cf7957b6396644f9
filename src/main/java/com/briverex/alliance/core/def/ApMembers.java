/*
 * Parcelable members-type variation result: the topic id, the variation name, and a value that may
 * be null.
 */
package com.briverex.alliance.core.def;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.MembersValue;

public interface ApMembers extends Parcelable {
    @NonNull String getTopicId();
    @Nullable MembersValue getValue();
    @NonNull String getVariationName();
}
