/*
 * A Dagger Factory that builds NeedSubscribeViewModel from two Providers, one for the Application
 * and one for SubscriptionApi. The constructor and create only keep the providers. get() reads
 * both providers at call time and passes the values to newInstance, which runs the view model
 * constructor.
 */
package com.bribevan.features.subscribe.need_subscribe;

import android.app.Application;

import app.repository.SubscriptionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NeedSubscribeViewModelFactory implements Factory<NeedSubscribeViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionApi> dataProvider;

  public NeedSubscribeViewModelFactory(
      Provider<Application> applicationProvider, Provider<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public NeedSubscribeViewModel get() {
    // Nothing is cached, so every get() call reads the providers again and returns a new view
    // model.
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static NeedSubscribeViewModelFactory create(
      Provider<Application> applicationProvider, Provider<SubscriptionApi> dataProvider) {
    return new NeedSubscribeViewModelFactory(applicationProvider, dataProvider);
  }

  public static NeedSubscribeViewModel newInstance(
      Application application, SubscriptionApi data) {
    return new NeedSubscribeViewModel(application, data);
  }
}
