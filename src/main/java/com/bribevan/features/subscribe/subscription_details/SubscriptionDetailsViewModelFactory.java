/*
 * A Dagger Factory that builds SubscriptionDetailsViewModel from three providers: the Application,
 * a LocalBroadcastManager and a SubscriptionApi. The constructor and create only keep the
 * providers. get() asks each provider for a value and passes the three values to newInstance,
 * which runs the view model constructor. Nothing is cached, so every get() call makes a new view
 * model and reads all three providers again.
 */
package com.bribevan.features.subscribe.subscription_details;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.repository.SubscriptionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionDetailsViewModelFactory implements Factory<SubscriptionDetailsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<LocalBroadcastManager> broadcastManagerProvider;

  private final Provider<SubscriptionApi> dataProvider;

  public SubscriptionDetailsViewModelFactory(
      Provider<Application> applicationProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.broadcastManagerProvider = broadcastManagerProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public SubscriptionDetailsViewModel get() {
    // The order is application, broadcast manager, data, matching newInstance and the view model's
    // constructor.
    return newInstance(applicationProvider.get(), broadcastManagerProvider.get(), dataProvider.get());
  }

  public static SubscriptionDetailsViewModelFactory create(
      Provider<Application> applicationProvider,
      Provider<LocalBroadcastManager> broadcastManagerProvider,
      Provider<SubscriptionApi> dataProvider) {
    return new SubscriptionDetailsViewModelFactory(
        applicationProvider, broadcastManagerProvider, dataProvider);
  }

  /**
   * newInstance takes the three values already resolved, for callers that build the view model
   * without providers. Changing its parameter list means changing get() to match.
   */
  public static SubscriptionDetailsViewModel newInstance(
      Application application, LocalBroadcastManager broadcastManager, SubscriptionApi data) {
    return new SubscriptionDetailsViewModel(application, broadcastManager, data);
  }
}
