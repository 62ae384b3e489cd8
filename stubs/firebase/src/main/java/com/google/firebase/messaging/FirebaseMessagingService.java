// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessagingService (the real client
// needs a configured Firebase project and Google's servers). It takes the intents that deliver
// FCM events to the app's service: a message (action com.google.firebase.MESSAGING_EVENT) goes to
// onMessageReceived, a new registration token (action com.google.firebase.messaging.NEW_TOKEN,
// extra "token") to onNewToken; then the service stops itself. Only the members the app uses.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
  static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
  static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

  public void onMessageReceived(RemoteMessage remoteMessage) {}

  public void onNewToken(String token) {}

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
        onNewToken(intent.getStringExtra("token"));
      } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
      }
    }
    stopSelfResult(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
