/*
 * A Dagger Factory that builds StandardTermsViewModel from an Application provider and an
 * AppDatabase provider. The constructor and create only keep the providers. Each get() pulls one
 * value from each provider and passes both to newInstance, which calls the view model constructor,
 * so a new view model is made per call.
 */
package com.bribevan.features.terms.voyage.select_standard_terms;

import dagger.internal.Factory;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;

import javax.inject.Provider;

public final class SelectTermsViewModelFactory implements Factory<StandardTermsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppDatabase> databaseProvider;

  public SelectTermsViewModelFactory(
      Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public StandardTermsViewModel get() {
    return newInstance(applicationProvider.get(), databaseProvider.get());
  }

  public static SelectTermsViewModelFactory create(
      Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider) {
    return new SelectTermsViewModelFactory(applicationProvider, databaseProvider);
  }

  /**
   * newInstance lets code that holds both values build the view model without going through
   * providers.
   */
  public static StandardTermsViewModel newInstance(Application application, AppDatabase database) {
    return new StandardTermsViewModel(application, database);
  }
}
