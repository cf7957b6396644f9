package com.briverex.alliance.facade;

import androidx.annotation.Nullable;

/**
 * Facade of a named account that can log it in (setStage) and out (setLevel).
 */
public interface SdkSession extends SdkFacade {
    void setStage(@Nullable Callback callback);

    void setLevel(@Nullable Callback callback);

    interface Callback {
        void onResult(boolean success, @Nullable Stage stage);
    }
}
