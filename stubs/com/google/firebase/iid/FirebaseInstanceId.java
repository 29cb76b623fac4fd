// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), which Maven Central
// does not serve. getToken() gives this install's push token: made once, at the first call, and kept
// in the app's SharedPreferences, as Firebase keeps it for the install.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId istanza;

    public static synchronized FirebaseInstanceId getInstance() {
        if (istanza == null) {
            istanza = new FirebaseInstanceId();
        }
        return istanza;
    }

    /**
     * Never null here; Firebase's getToken() may give null until the token is ready.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
