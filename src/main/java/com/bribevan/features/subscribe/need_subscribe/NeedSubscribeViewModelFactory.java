package com.bribevan.features.subscribe.need_subscribe;

import android.app.Application;

import app.repository.SubscriptionApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a fresh NeedSubscribeViewModel on every get() call and never caches one.
 */
public final class NeedSubscribeViewModelFactory implements c_2<NeedSubscribeViewModel> {
  private final a<Application> applicationProvider;

  private final a<SubscriptionApi> dataProvider;

  public NeedSubscribeViewModelFactory(
      a<Application> applicationProvider, a<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public NeedSubscribeViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static NeedSubscribeViewModelFactory create(
      a<Application> applicationProvider, a<SubscriptionApi> dataProvider) {
    return new NeedSubscribeViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Arguments pass through in constructor order, application then data, so reordering either side
   * means changing both.
   */
  public static NeedSubscribeViewModel newInstance(
      Application application, SubscriptionApi data) {
    return new NeedSubscribeViewModel(application, data);
  }
}
