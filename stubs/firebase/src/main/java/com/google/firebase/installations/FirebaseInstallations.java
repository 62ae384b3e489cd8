// Stand-in for com.google.firebase:firebase-installations, whose real client needs a configured
// Firebase project and Google's servers. It talks to nothing: each app process gets one random
// installation token, handed out through a completed Task. Only the members the app calls.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstallations {
  private static FirebaseInstallations instance;

  private InstallationTokenResult token;

  private FirebaseInstallations() {}

  public static synchronized FirebaseInstallations getInstance() {
    if (instance == null) {
      instance = new FirebaseInstallations();
    }
    return instance;
  }

  /** A new token when forceRefresh is set or none was made yet; else the current one. */
  public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
    if (forceRefresh || token == null) {
      token = new InstallationTokenResult(UUID.randomUUID().toString());
    }
    return Tasks.forResult(token);
  }
}
