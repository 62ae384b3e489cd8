// Stand-in for com.google.firebase:firebase-installations (see FirebaseInstallations): the token
// of this app installation.
package com.google.firebase.installations;

public class InstallationTokenResult {
  private final String token;

  InstallationTokenResult(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }
}
