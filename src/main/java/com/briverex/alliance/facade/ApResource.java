package com.briverex.alliance.facade;

import android.os.Parcelable;

/**
 * A resource value of a topic, handed to the client as a Parcelable.
 */
public interface ApResource extends Parcelable {
}
