/*
 * Static setters that fill two fields of an existing SuggestImproveSubscriptionActivity:
 * fragmentInjector gets a DispatchingAndroidInjector and viewModelFactory gets a
 * ViewModelProvider.Factory. The two setters are independent, can run in either order and store
 * their argument as given.
 */
package com.bribevan.features.subscribe.plane_cards;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public final class SuggestImproveSubscriptionActivityMembersInjector {
  public static void injectAndroidInjector(
      SuggestImproveSubscriptionActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }

  public static void injectViewModelFactory(
      SuggestImproveSubscriptionActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
