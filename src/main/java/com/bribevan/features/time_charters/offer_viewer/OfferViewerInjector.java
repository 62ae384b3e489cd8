/*
 * Static setters that give a TimeCharterOfferViewerActivity a LocalBroadcastManager and a view
 * model by assigning its fields directly.
 */
package com.bribevan.features.time_charters.offer_viewer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class OfferViewerInjector {
  /**
   * Writes broadcastManager.
   */
  public static void injectBroadcastManager(TimeCharterOfferViewerActivity target,
      LocalBroadcastManager eventBus) {
    // Any later call replaces the manager stored earlier.
    target.broadcastManager = eventBus;
  }

  public static void injectViewModel(TimeCharterOfferViewerActivity target,
      TimeCharterOfferViewerViewModel viewModel) {
    target.viewModel = viewModel;
  }
}
