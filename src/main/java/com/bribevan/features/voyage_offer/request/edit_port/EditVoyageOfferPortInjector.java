/*
 * A single static setter that puts a ViewModelProvider.Factory into an
 * EditVoyageOfferPortActivity's viewModelFactory field, replacing any value there.
 */
package com.bribevan.features.voyage_offer.request.edit_port;

import androidx.lifecycle.ViewModelProvider;

public final class EditVoyageOfferPortInjector {
  public static void injectViewModelFactory(EditVoyageOfferPortActivity target,
      ViewModelProvider.Factory viewModelFactory) {
    target.viewModelFactory = viewModelFactory;
  }
}
