/*
 * Sets a Session and a ViewModelProvider.Factory on a NeedConfirmEmailActivity; injectDependency
 * is the method that writes the session field.
 */
package com.bribevan.features.authentication.need_confirm_email;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;

public final class NeedConfirmEmailActivity_MembersInjector {
  public static void injectDependency(NeedConfirmEmailActivity instance, Session session) {
    instance.session = session;
  }

  public static void injectViewModelFactory(NeedConfirmEmailActivity instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
