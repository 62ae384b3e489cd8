/*
 * Holds four Providers and turns them into a TermsViewModel on request. create wraps them; get()
 * reads each provider once per call and forwards the values to newInstance, which invokes the
 * constructor, so every get() returns a new view model. The view model receives the Application,
 * Session, AppDatabase and SettingsRepository together.
 */
package com.bribevan.features.add_cargo_request.terms;

import android.app.Application;

import app.common.Session;
import app.repository.SettingsRepository;

import com.bribevan.data.db.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds TermsViewModel. The Session comes from sessionProvider and the SettingsRepository from
 * repositoryProvider.
 */
public final class AddCargoRequestRepository_Factory implements Factory<TermsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Session> sessionProvider;

  /**
   * Supplies the AppDatabase, the third constructor argument.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SettingsRepository> repositoryProvider;

  public AddCargoRequestRepository_Factory(Provider<Application> applicationProvider,
      Provider<Session> sessionProvider, Provider<AppDatabase> databaseProvider,
      Provider<SettingsRepository> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.databaseProvider = databaseProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TermsViewModel get() {
    // Providers are read left to right: application, session, database, then settings repository.
    // If any provider throws, the later ones are not read.
    return newInstance(applicationProvider.get(), sessionProvider.get(), databaseProvider.get(), repositoryProvider.get());
  }

  public static AddCargoRequestRepository_Factory create(
      Provider<Application> applicationProvider, Provider<Session> sessionProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<SettingsRepository> repositoryProvider) {
    return new AddCargoRequestRepository_Factory(applicationProvider, sessionProvider, databaseProvider, repositoryProvider);
  }

  /**
   * Direct construction from values already resolved.
   */
  public static TermsViewModel newInstance(Application application, Session session,
      AppDatabase database, SettingsRepository repository) {
    return new TermsViewModel(application, session, database, repository);
  }
}
