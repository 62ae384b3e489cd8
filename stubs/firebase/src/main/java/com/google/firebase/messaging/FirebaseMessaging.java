// Stand-in for com.google.firebase:firebase-messaging's FirebaseMessaging, whose real client needs
// a configured Firebase project and Google's servers. It talks to nothing: each app process gets
// one random registration token, handed out through a completed Task. Only the members the app
// calls.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
  private static FirebaseMessaging instance;

  private final String token = UUID.randomUUID().toString();

  private FirebaseMessaging() {}

  public static synchronized FirebaseMessaging getInstance() {
    if (instance == null) {
      instance = new FirebaseMessaging();
    }
    return instance;
  }

  /** The registration token of this app instance. */
  public Task<String> getToken() {
    return Tasks.forResult(token);
  }
}
