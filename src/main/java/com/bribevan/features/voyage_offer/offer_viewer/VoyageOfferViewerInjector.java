/*
 * Static setters that hand a VoyageOfferViewerActivity a LocalBroadcastManager, Dagger's
 * DispatchingAndroidInjector and a view model factory by writing its fields directly, one field
 * per call.
 */
package com.bribevan.features.voyage_offer.offer_viewer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.android.DispatchingAndroidInjector;

public final class VoyageOfferViewerInjector {
  public static void injectBroadcastManager(VoyageOfferViewerActivity target,
      LocalBroadcastManager eventBus) {
    target.broadcastManager = eventBus;
  }

  public static void injectAndroidInjector(VoyageOfferViewerActivity target,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Stored as given; each call replaces any injector held before.
    target.fragmentInjector = androidInjector;
  }

  public static void injectViewModelFactory(VoyageOfferViewerActivity target,
      VoyageOfferViewerViewModel.ViewModelFactory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
