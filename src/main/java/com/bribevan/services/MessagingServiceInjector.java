/*
 * Static setters that put a Session and a SharedPreferences instance into a MessagingService's
 * fields, one direct assignment each, in any order.
 */
package com.bribevan.services;

import android.content.SharedPreferences;

import app.common.Session;

public final class MessagingServiceInjector {
  public static void setSession(MessagingService target, Session session) {
    target.session = session;
  }

  public static void setPreferences(MessagingService target, SharedPreferences preferences) {
    target.preferences = preferences;
  }
}
