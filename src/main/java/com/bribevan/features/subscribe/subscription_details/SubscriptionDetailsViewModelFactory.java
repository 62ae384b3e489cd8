package com.bribevan.features.subscribe.subscription_details;

import android.app.Application;

import app.repository.SubscriptionApi;

import e.a.c_2;

import g.a.a;

/**
 * Needs three sources, and each get() reads all three to build a new SubscriptionDetailsViewModel.
 */
public final class SubscriptionDetailsViewModelFactory implements c_2<SubscriptionDetailsViewModel> {
  private final a<Application> applicationProvider;

  private final a<c.s.a.a> sessionProvider;

  private final a<SubscriptionApi> dataProvider;

  public SubscriptionDetailsViewModelFactory(
      a<Application> applicationProvider,
      a<c.s.a.a > sessionProvider,
      a<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public SubscriptionDetailsViewModel get() {
    // The order is application, session, data, matching newInstance and the view model's
    // constructor.
    return newInstance(applicationProvider.get(), sessionProvider.get(), dataProvider.get());
  }

  public static SubscriptionDetailsViewModelFactory create(
      a<Application> applicationProvider,
      a<c.s.a.a > sessionProvider,
      a<SubscriptionApi> dataProvider) {
    return new SubscriptionDetailsViewModelFactory(
        applicationProvider, sessionProvider, dataProvider);
  }

  /**
   * Builds directly from values already in hand, without reading any of the three sources.
   */
  public static SubscriptionDetailsViewModel newInstance(
      Application application, c.s.a.a session, SubscriptionApi data) {
    return new SubscriptionDetailsViewModel(application, session, data);
  }
}
