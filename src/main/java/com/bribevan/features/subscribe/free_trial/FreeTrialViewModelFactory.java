/*
 * Supplies FreeTrialViewModel instances for Dagger from an Application provider and a
 * SubscriptionApi provider. The constructor and create just store the two providers; get resolves
 * both on demand and passes them to newInstance, which can also build the view model from values
 * already in hand.
 */
package com.bribevan.features.subscribe.free_trial;

import android.app.Application;

import app.repository.SubscriptionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreeTrialViewModelFactory implements Factory<FreeTrialViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionApi> repositoryProvider;

  public FreeTrialViewModelFactory(Provider<Application> applicationProvider,
      Provider<SubscriptionApi> repositoryProvider) {
    this.applicationProvider = applicationProvider;this.repositoryProvider = repositoryProvider;
  }

  public static FreeTrialViewModelFactory create(Provider<Application> applicationProvider,
      Provider<SubscriptionApi> repositoryProvider) {
    return new FreeTrialViewModelFactory(applicationProvider, repositoryProvider);
  }

  public static FreeTrialViewModel newInstance(Application application,
      SubscriptionApi repository) {
    return new FreeTrialViewModel(application, repository);
  }

  @Override
  public FreeTrialViewModel get() {
    // Both providers are consulted on each call, and a new view model is returned every time.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }
}
