/*
 * Supplies SplashScreenViewModel instances for Dagger, each built from seven dependencies: the
 * Application, an AppDatabase, SharedPreferences, a Session, a SynchronizationManager, a
 * ReferenceRepository and ChatSyncUtils. The constructor and create only store one Provider per
 * dependency; get resolves all seven and forwards them to newInstance, which calls the view-model
 * constructor with them in the same order.
 */
package com.bribevan.features.splash_screen;

import android.app.Application;
import android.content.SharedPreferences;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;
import com.bribevan.data.network.SynchronizationManager;

import app.common.Session;
import app.repository.ReferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashScreenViewModelFactory implements Factory<SplashScreenViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<SynchronizationManager> syncManagerProvider;

  private final Provider<ReferenceRepository> repositoryProvider;

  private final Provider<ChatSyncUtils> chatSyncUtilsProvider;

  /**
   * The seven parameters follow the same order as in create, newInstance and the view-model
   * constructor, so each call can pass its arguments on position by position.
   */
  public SplashScreenViewModelFactory(Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<Session> sessionProvider,
      Provider<SynchronizationManager> syncManagerProvider,
      Provider<ReferenceRepository> repositoryProvider,
      Provider<ChatSyncUtils> chatSyncUtilsProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.chatSyncUtilsProvider = chatSyncUtilsProvider;
  }

  public static SplashScreenViewModelFactory create(Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<Session> sessionProvider,
      Provider<SynchronizationManager> syncManagerProvider,
      Provider<ReferenceRepository> repositoryProvider,
      Provider<ChatSyncUtils> chatSyncUtilsProvider) {
    return new SplashScreenViewModelFactory(applicationProvider, databaseProvider, preferencesProvider, sessionProvider, syncManagerProvider, repositoryProvider, chatSyncUtilsProvider);
  }

  /**
   * Takes resolved values instead of Providers, so a caller that already holds every dependency
   * can build the view model without a factory object.
   */
  public static SplashScreenViewModel newInstance(Application application, AppDatabase database,
      SharedPreferences preferences, Session session, SynchronizationManager syncManager,
      ReferenceRepository repository, ChatSyncUtils chatSyncUtils) {
    return new SplashScreenViewModel(application, database, preferences, session, syncManager, repository, chatSyncUtils);
  }

  @Override
  public SplashScreenViewModel get() {
    // Calls get on each Provider in argument order, from application to chatSyncUtils, and builds
    // a new view model on every call; whether the dependencies themselves are shared depends on
    // the providers.
    return newInstance(applicationProvider.get(), databaseProvider.get(), preferencesProvider.get(), sessionProvider.get(), syncManagerProvider.get(), repositoryProvider.get(), chatSyncUtilsProvider.get());
  }
}
