package com.bribevan.features.subscribe.subscription;

import android.app.Application;

import app.repository.SubscriptionApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new ChooseSubscriptionPlanViewModel on every get(), so a caller that needs one shared
 * instance must hold on to it.
 */
public final class SubscriptionViewModelFactory implements c_2<ChooseSubscriptionPlanViewModel> {
  private final a<Application> applicationProvider;

  private final a<SubscriptionApi> dataProvider;

  public SubscriptionViewModelFactory(
      a<Application> applicationProvider, a<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public ChooseSubscriptionPlanViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static SubscriptionViewModelFactory create(
      a<Application> applicationProvider, a<SubscriptionApi> dataProvider) {
    return new SubscriptionViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Application goes first and data second, matching the view model's constructor.
   */
  public static ChooseSubscriptionPlanViewModel newInstance(
      Application application, SubscriptionApi data) {
    return new ChooseSubscriptionPlanViewModel(application, data);
  }
}
