/*
 * A Dagger Factory that creates TermDetailsViewModel from an Application provider and a
 * TermDetailsRepository provider. The constructor and create store the providers without calling
 * them. get() reads both providers at call time and forwards the values to newInstance, so each
 * call builds a new view model.
 */
package com.bribevan.features.terms.terms_details;

import android.app.Application;

import app.repository.TermDetailsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TermDetailsViewModelFactory implements Factory<TermDetailsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<TermDetailsRepository> dataProvider;

  public TermDetailsViewModelFactory(
      Provider<Application> applicationProvider,
      Provider<TermDetailsRepository> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TermDetailsViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static TermDetailsViewModelFactory create(
      Provider<Application> applicationProvider,
      Provider<TermDetailsRepository> dataProvider) {
    return new TermDetailsViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Callers that already hold an Application and a repository can use newInstance directly and
   * skip the providers.
   */
  public static TermDetailsViewModel newInstance(
      Application application, TermDetailsRepository data) {
    return new TermDetailsViewModel(application, data);
  }
}
