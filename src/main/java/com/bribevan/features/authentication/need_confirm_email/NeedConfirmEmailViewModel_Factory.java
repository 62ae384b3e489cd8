/*
 * Builds a NeedConfirmEmailViewModel from the Application and an AuthApi. The Factory keeps the
 * two Providers given to create; each get() reads both and calls newInstance, constructing a new
 * view model each time.
 */
package com.bribevan.features.authentication.need_confirm_email;

import android.app.Application;

import app.repository.AuthApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NeedConfirmEmailViewModel_Factory implements Factory<NeedConfirmEmailViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * This provider yields the AuthApi that becomes the view model's second constructor argument.
   */
  private final Provider<AuthApi> repositoryProvider;

  public NeedConfirmEmailViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AuthApi> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NeedConfirmEmailViewModel get() {
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }

  public static NeedConfirmEmailViewModel_Factory create(
      Provider<Application> applicationProvider, Provider<AuthApi> repositoryProvider) {
    return new NeedConfirmEmailViewModel_Factory(applicationProvider, repositoryProvider);
  }

  /**
   * Builds from ready values without providers.
   */
  public static NeedConfirmEmailViewModel newInstance(Application application, AuthApi repository) {
    return new NeedConfirmEmailViewModel(application, repository);
  }
}
