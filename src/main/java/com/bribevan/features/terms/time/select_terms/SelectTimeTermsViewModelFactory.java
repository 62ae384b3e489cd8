/*
 * A Dagger Factory that produces TermsViewModel from an Application provider and an AppDatabase
 * provider. get() resolves both providers, application first and database second, then calls
 * newInstance, which invokes the view model constructor. No result is kept, so every get() returns
 * a new TermsViewModel.
 */
package com.bribevan.features.terms.time.select_terms;

import dagger.internal.Factory;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;

import javax.inject.Provider;

public final class SelectTimeTermsViewModelFactory implements Factory<TermsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppDatabase> databaseProvider;

  public SelectTimeTermsViewModelFactory(
      Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TermsViewModel get() {
    return newInstance(applicationProvider.get(), databaseProvider.get());
  }

  public static SelectTimeTermsViewModelFactory create(
      Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider) {
    // create and the constructor only hold the providers; the database provider is not read until
    // get().
    return new SelectTimeTermsViewModelFactory(applicationProvider, databaseProvider);
  }

  public static TermsViewModel newInstance(Application application, AppDatabase database) {
    return new TermsViewModel(application, database);
  }
}
