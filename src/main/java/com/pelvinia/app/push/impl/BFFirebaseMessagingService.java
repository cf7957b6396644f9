package com.pelvinia.app.push.impl;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvinia.prefs.PreferenceStore;

/**
 * Receives Firebase messages with the default FirebaseMessagingService behavior, and keeps each new
 * token where PushTokenManager reads it; a new token is valid again after an app upgrade.
 */
public class BFFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        PreferenceStore store = PreferenceStore.getDefault(getApplicationContext());
        store.putString("hs.app.push.device_token", token);
        store.putBoolean("hs.app.push.device_token_invalid", false);
    }
}
