/*
 * Writes the supplied view-model factory into the free-trial activity's viewModelFactory field;
 * nothing else is injected.
 */
package com.bribevan.features.subscribe.free_trial;

import androidx.lifecycle.ViewModelProvider;

public final class FreeTrialActivityMembersInjector {
  public static void injectViewModelFactory(FreeTrialActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
