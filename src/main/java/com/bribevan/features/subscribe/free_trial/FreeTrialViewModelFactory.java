package com.bribevan.features.subscribe.free_trial;

import android.app.Application;

import app.repository.SubscriptionApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new FreeTrialViewModel on every get(); nothing is cached between calls.
 */
public final class FreeTrialViewModelFactory implements c_2<FreeTrialViewModel> {
  private final a<Application> applicationProvider;

  private final a<SubscriptionApi> repositoryProvider;

  public FreeTrialViewModelFactory(a<Application> applicationProvider,
      a<SubscriptionApi> repositoryProvider) {
    this.applicationProvider = applicationProvider;this.repositoryProvider = repositoryProvider;
  }

  public static FreeTrialViewModelFactory create(a<Application> applicationProvider,
      a<SubscriptionApi> repositoryProvider) {
    return new FreeTrialViewModelFactory(applicationProvider, repositoryProvider);
  }

  /**
   * Lets callers build the view model from values they already hold, bypassing the stored fields.
   */
  public static FreeTrialViewModel newInstance(Application application,
      SubscriptionApi repository) {
    return new FreeTrialViewModel(application, repository);
  }

  @Override
  public FreeTrialViewModel get() {
    // Passes values in constructor order without null checks.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }
}
