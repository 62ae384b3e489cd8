/*
 * Builds CancelSubscriptionViewModel objects from three Providers: the Application, a
 * SubscriptionApi repository and a Session. The constructor and create only keep the providers;
 * get resolves all three in that order and passes them to newInstance, which forwards them to the
 * view-model constructor.
 */
package com.bribevan.features.subscribe.cancel_subscription;

import android.app.Application;

import app.common.Session;
import app.repository.SubscriptionApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CancelSubscriptionViewModelFactory implements Factory<CancelSubscriptionViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionApi> repositoryProvider;

  private final Provider<Session> sessionProvider;

  public CancelSubscriptionViewModelFactory(Provider<Application> applicationProvider,
      Provider<SubscriptionApi> repositoryProvider, Provider<Session> sessionProvider) {
    this.applicationProvider = applicationProvider;this.repositoryProvider = repositoryProvider;this.sessionProvider = sessionProvider;
  }

  public static CancelSubscriptionViewModelFactory create(Provider<Application> applicationProvider,
      Provider<SubscriptionApi> repositoryProvider, Provider<Session> sessionProvider) {
    return new CancelSubscriptionViewModelFactory(applicationProvider, repositoryProvider, sessionProvider);
  }

  public static CancelSubscriptionViewModel newInstance(Application application,
      SubscriptionApi repository, Session sessionManager) {
    // The Session argument is named sessionManager here but is the same value the session provider
    // supplies.
    return new CancelSubscriptionViewModel(application, repository, sessionManager);
  }

  @Override
  public CancelSubscriptionViewModel get() {
    // Every call resolves the three providers again and returns a new view model.
    return newInstance(applicationProvider.get(), repositoryProvider.get(), sessionProvider.get());
  }
}
