/*
 * A Dagger Factory that builds SuggestImproveSubscriptionViewModel, not a plan-cards type, from an
 * Application provider and a SubscriptionApi provider. The constructor and create only store the
 * providers and call neither. get() reads both providers on each call and hands the values to
 * newInstance, so every call returns a new view model.
 */
package com.bribevan.features.subscribe.plane_cards;

import android.app.Application;

import app.repository.SubscriptionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanCardsViewModelFactory implements Factory<SuggestImproveSubscriptionViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionApi> dataProvider;

  public PlanCardsViewModelFactory(
      Provider<Application> applicationProvider, Provider<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public SuggestImproveSubscriptionViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static PlanCardsViewModelFactory create(
      Provider<Application> applicationProvider, Provider<SubscriptionApi> dataProvider) {
    return new PlanCardsViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * newInstance takes values that are already resolved, so code that holds them can build the view
   * model without providers.
   */
  public static SuggestImproveSubscriptionViewModel newInstance(
      Application application, SubscriptionApi data) {
    return new SuggestImproveSubscriptionViewModel(application, data);
  }
}
