/*
 * Static setters that give a BankAccountFragment its adapter and a Session, which is written to
 * the fragment's session field.
 */
package com.bribevan.features.settings.accounts;

import app.common.Session;

public final class AccountsMembersInjector {
  public static void injectAdapter(BankAccountFragment instance, BankAccountAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectSessionManager(BankAccountFragment instance, Session sessionManager) {
    instance.session = sessionManager;
  }
}
