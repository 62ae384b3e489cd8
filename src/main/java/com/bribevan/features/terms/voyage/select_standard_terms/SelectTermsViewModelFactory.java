package com.bribevan.features.terms.voyage.select_standard_terms;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;

import g.a.a;

/**
 * Builds StandardTermsViewModel from the application and AppDatabase, a new one on each get().
 */
public final class SelectTermsViewModelFactory implements e.a.c_2<StandardTermsViewModel> {
  private final a<Application> applicationProvider;

  private final a<AppDatabase> databaseProvider;

  public SelectTermsViewModelFactory(
      a<Application> applicationProvider,
      a<AppDatabase> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public StandardTermsViewModel get() {
    return newInstance(applicationProvider.get(), databaseProvider.get());
  }

  public static SelectTermsViewModelFactory create(
      a<Application> applicationProvider,
      a<AppDatabase> databaseProvider) {
    return new SelectTermsViewModelFactory(applicationProvider, databaseProvider);
  }

  /**
   * Application first, then database, so this order must follow StandardTermsViewModel's
   * constructor.
   */
  public static StandardTermsViewModel newInstance(Application application, AppDatabase database) {
    return new StandardTermsViewModel(application, database);
  }
}
