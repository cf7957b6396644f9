package com.briverex.alliance.core;

import android.content.Context;

import androidx.annotation.NonNull;

import autopilot.sdk.api.EditorFactory;

/**
 * The {@link EditorFactory} to edit user properties.
 */
public final class UserPropertyEditorFactory implements EditorFactory {
    @NonNull
    private final Context context;

    public UserPropertyEditorFactory(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public EditorFactory.PropertyEditor newEditor() {
        return UserPropertyEditor.create(context);
    }
}
