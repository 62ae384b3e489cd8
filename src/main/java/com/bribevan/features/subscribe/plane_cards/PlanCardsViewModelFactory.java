package com.bribevan.features.subscribe.plane_cards;

import android.app.Application;

import app.repository.SubscriptionApi;

import e.a.c_2;

import g.a.a;

/**
 * Despite the class name, this builds SuggestImproveSubscriptionViewModel, a new one on each get()
 * call.
 */
public final class PlanCardsViewModelFactory implements c_2<SuggestImproveSubscriptionViewModel> {
  private final a<Application> applicationProvider;

  private final a<SubscriptionApi> dataProvider;

  public PlanCardsViewModelFactory(
      a<Application> applicationProvider, a<SubscriptionApi> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public SuggestImproveSubscriptionViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static PlanCardsViewModelFactory create(
      a<Application> applicationProvider, a<SubscriptionApi> dataProvider) {
    return new PlanCardsViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Passes application then data to the constructor in that order, and checks neither argument
   * here.
   */
  public static SuggestImproveSubscriptionViewModel newInstance(
      Application application, SubscriptionApi data) {
    return new SuggestImproveSubscriptionViewModel(application, data);
  }
}
