/*
 * Turns each incoming push message into a system notification whose text is the payload's
 * messaggio value and whose tap opens MainActivity. Before posting, it loads the logged-in user's
 * name, phone and email from UserLocalStore into fields.
 */
package com.valvarex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    String nomeString ;
    String telString ;
    String emailString ;
    String messaggioString = "Nuovo Messaggio!";

    UserLocalStore userLocalStore;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        // Requires a logged-in user: if getLoggedInUser returns null, displayUserDetails throws
        // before any notification is shown.
        displayUserDetails();
        // A message without a messaggio key produces null content text.
        showNotification(remoteMessage.getData().get("messaggio"));



    }

    private void showNotification(String message){
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent i = new Intent(this,MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
        // stacking another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent in = new Intent(this,MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setContentTitle("Notifica!");
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.ball);
        builder.setSound(alarmSound);
        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. Distinct ids let
        // notifications stack, and a repeated id replaces the earlier notification.
        int m = 1000 + new Random().nextInt(8999);

        manager.notify(m, builder.build());

    }

    private void displayUserDetails() {
        userLocalStore = new UserLocalStore(this);
        UserLogin user = userLocalStore.getLoggedInUser();

        nomeString = user.nome;
        telString = user.tel;
        emailString = user.email;
    }

}
