package com.bribevan.features.time_charters.offer_viewer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Static setters for TimeCharterOfferViewerActivity.
 */
public final class OfferViewerInjector {
  /**
   * Writes broadcastManager, not a view model field.
   */
  public static void injectViewerModel(TimeCharterOfferViewerActivity target,
      LocalBroadcastManager eventBus) {
    target.broadcastManager = eventBus;
  }

  public static void injectViewModelFactory(TimeCharterOfferViewerActivity target,
      TimeCharterOfferViewerViewModel viewModelFactory) {
    target.viewModel = viewModelFactory;
  }
}
