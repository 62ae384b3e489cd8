/*
 * Configures a PortDetailsFragment from outside, one static call per member: the inflater, Session
 * and factory go straight into fields, while the showAsChanged flag goes through the fragment's
 * own setter.
 */
package com.bribevan.features.ports.details;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.common.Session;

public final class PortInfoFragmentSetters {
  public static void setAsyncLayoutInflater(PortDetailsFragment instance, AsyncLayoutInflater asyncLayoutInflater) {
    instance.asyncLayoutInflater = asyncLayoutInflater;
  }

  public static void setSession(PortDetailsFragment instance, Session session) {
    instance.session = session;
  }

  public static void setShowAsChanged(PortDetailsFragment instance, boolean showAsChanged) {
    instance.setShowAsChanged(showAsChanged);
  }

  /**
   * Takes the specific PortDetailsViewModel.Factory type, not a general ViewModelProvider.Factory.
   */
  public static void setViewModelFactory(PortDetailsFragment instance,
      PortDetailsViewModel.Factory factory) {
    instance.viewModelFactory = factory;
  }
}
