/*
 * Static setters for the cancel-subscription activity: one stores the view-model factory, the
 * other stores a DispatchingAndroidInjector.
 */
package com.bribevan.features.subscribe.cancel_subscription;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public final class CancelSubscriptionActivityMembersInjector {
  public static void injectViewModelFactory(CancelSubscriptionActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAndroidInjector(CancelSubscriptionActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // The injector parameter is stored in the activity's field named fragmentInjector.
    instance.fragmentInjector = androidInjector;
  }
}
