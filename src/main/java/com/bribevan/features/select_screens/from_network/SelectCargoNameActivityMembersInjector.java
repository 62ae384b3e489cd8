package com.bribevan.features.select_screens.from_network;

import androidx.lifecycle.s0;

public final class SelectCargoNameActivityMembersInjector {
  /**
   * Assigns the field directly, so it must stay visible within this package.
   */
  public static void injectViewModelFactory(SelectCargoNameActivity instance,
      s0.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
