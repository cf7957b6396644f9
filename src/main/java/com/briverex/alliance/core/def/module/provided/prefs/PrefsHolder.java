/*
 * Provided module that exposes a ResultView and a PrefsEditor for changing preference values.
 */
package com.briverex.alliance.core.def.module.provided.prefs;

import androidx.annotation.NonNull;

import autopilot.base.ProvidedModule;
import app.engine.result.ResultView;

public abstract class PrefsHolder extends ProvidedModule {
    @NonNull public abstract ResultView getResultView();
    @NonNull public abstract PrefsEditor getEditor();
}
