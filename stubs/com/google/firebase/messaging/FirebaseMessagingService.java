// Stand-in for Firebase's FirebaseMessagingService (com.google.firebase:firebase-messaging), which
// Maven Central does not serve. Firebase's part, which receives a push and calls onMessageReceived
// with a RemoteMessage, is the host's: a test plays it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
