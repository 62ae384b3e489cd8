/*
 * A Dagger Factory that makes ChooseSubscriptionPlanViewModel from an Application provider and a
 * SubscriptionApi provider. get() asks the application provider first and the data provider
 * second, then passes both values to newInstance, which calls the view model constructor. No
 * instance is cached, so each get() call yields a separate view model.
 */
package com.bribevan.features.subscribe.subscription;

import android.app.Application;

import app.repository.SubscriptionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionViewModelFactory implements Factory<ChooseSubscriptionPlanViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionApi> dataProvider;

  public SubscriptionViewModelFactory(
      Provider<Application> applicationProvider, Provider<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public ChooseSubscriptionPlanViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  /**
   * create only wraps the providers; neither provider is called until get().
   */
  public static SubscriptionViewModelFactory create(
      Provider<Application> applicationProvider, Provider<SubscriptionApi> dataProvider) {
    return new SubscriptionViewModelFactory(applicationProvider, dataProvider);
  }

  public static ChooseSubscriptionPlanViewModel newInstance(
      Application application, SubscriptionApi data) {
    return new ChooseSubscriptionPlanViewModel(application, data);
  }
}
