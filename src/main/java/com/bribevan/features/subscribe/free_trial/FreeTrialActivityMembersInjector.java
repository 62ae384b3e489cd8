package com.bribevan.features.subscribe.free_trial;

import androidx.lifecycle.s0;

public final class FreeTrialActivityMembersInjector {
  /**
   * Assigns the field directly, so it must stay visible within this package.
   */
  public static void injectViewModelFactory(FreeTrialActivity instance,
      s0.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
