/*
 * Static setters that give a VoyageOfferActivity a DispatchingAndroidInjector, a session and a
 * ViewModelProvider.Factory by assigning its fields directly; the calls share no state, so their
 * order is free.
 */
package com.bribevan.features.voyage_offer.request;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;

import dagger.android.DispatchingAndroidInjector;

public final class VoyageOfferInjector {
  public static void injectAndroidInjector(VoyageOfferActivity target,
      DispatchingAndroidInjector<Object> androidInjector) {
    target.fragmentInjector = androidInjector;
  }

  public static void injectSession(VoyageOfferActivity target, Session session) {
    target.session = session;
  }

  public static void injectViewModelFactory(VoyageOfferActivity target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
