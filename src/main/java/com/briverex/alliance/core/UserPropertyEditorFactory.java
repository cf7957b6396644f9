/*
 * Hands out a fresh `UserPropertyEditor` bound to the stored `Context` on every `newBuilder` call,
 * so builders never share pending values.
 */
package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;

import autopilot.RequestFactory;

/**
 * The {@link RequestFactory} to edit user properties.
 */
public final class UserPropertyEditorFactory implements RequestFactory {
    @NonNull
    private final Context context;

    public UserPropertyEditorFactory(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public RequestFactory.RequestBuilder newBuilder() {
        return UserPropertyEditor.create(context);
    }
}
