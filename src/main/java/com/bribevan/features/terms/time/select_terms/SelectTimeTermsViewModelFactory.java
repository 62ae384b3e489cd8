package com.bribevan.features.terms.time.select_terms;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;

import g.a.a;

/**
 * Builds TermsViewModel from the application and AppDatabase, creating a new instance on every
 * get().
 */
public final class SelectTimeTermsViewModelFactory implements e.a.c_2<TermsViewModel> {
  private final a<Application> applicationProvider;

  private final a<AppDatabase> databaseProvider;

  public SelectTimeTermsViewModelFactory(
      a<Application> applicationProvider,
      a<AppDatabase> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TermsViewModel get() {
    return newInstance(applicationProvider.get(), databaseProvider.get());
  }

  public static SelectTimeTermsViewModelFactory create(
      a<Application> applicationProvider,
      a<AppDatabase> databaseProvider) {
    return new SelectTimeTermsViewModelFactory(applicationProvider, databaseProvider);
  }

  /**
   * Application first and database second, as the constructor expects.
   */
  public static TermsViewModel newInstance(Application application, AppDatabase database) {
    return new TermsViewModel(application, database);
  }
}
