// Stand-in for FirebaseMessagingService (firebase-messaging, an AAR no registry serves as a jar):
// the service base class; onNewToken is called with a new registration token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
