package com.bribevan.features.splash_screen;

import android.app.Application;
import android.content.SharedPreferences;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;
import com.bribevan.data.network.SynchronizationManager;

import app.common.Session;
import app.repository.ReferenceRepository;

import e.a.c_2;

import g.a.a;

/**
 * Holds one source per SplashScreenViewModel constructor argument; every get() resolves all seven
 * and builds a new view model.
 */
public final class SplashScreenViewModelFactory implements c_2<SplashScreenViewModel> {
  private final a<Application> applicationProvider;

  private final a<AppDatabase> databaseProvider;

  private final a<SharedPreferences> preferencesProvider;

  private final a<Session> sessionProvider;

  private final a<SynchronizationManager> syncManagerProvider;

  private final a<ReferenceRepository> settingsProvider;

  private final a<ChatSyncUtils> apiConfigProvider;

  /**
   * All seven parameter types differ, so a swapped argument fails to compile instead of wiring the
   * wrong value.
   */
  public SplashScreenViewModelFactory(a<Application> applicationProvider,
      a<AppDatabase> databaseProvider,
      a<SharedPreferences> preferencesProvider, a<Session> sessionProvider,
      a<SynchronizationManager> syncManagerProvider,
      a<ReferenceRepository> settingsProvider,
      a<ChatSyncUtils> apiConfigProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.settingsProvider = settingsProvider;
    this.apiConfigProvider = apiConfigProvider;
  }

  public static SplashScreenViewModelFactory create(a<Application> applicationProvider,
      a<AppDatabase> databaseProvider,
      a<SharedPreferences> preferencesProvider, a<Session> sessionProvider,
      a<SynchronizationManager> syncManagerProvider,
      a<ReferenceRepository> settingsProvider,
      a<ChatSyncUtils> apiConfigProvider) {
    return new SplashScreenViewModelFactory(applicationProvider, databaseProvider, preferencesProvider, sessionProvider, syncManagerProvider, settingsProvider, apiConfigProvider);
  }

  /**
   * Lets callers build the view model from values they already hold; argument order must match the
   * SplashScreenViewModel constructor.
   */
  public static SplashScreenViewModel newInstance(Application application, AppDatabase database,
      SharedPreferences preferences, Session session, SynchronizationManager syncManager,
      ReferenceRepository settings, ChatSyncUtils apiConfig) {
    return new SplashScreenViewModel(application, database, preferences, session, syncManager, settings, apiConfig);
  }

  @Override
  public SplashScreenViewModel get() {
    // All seven values are resolved on each call and passed on without null checks.
    return newInstance(applicationProvider.get(), databaseProvider.get(), preferencesProvider.get(), sessionProvider.get(), syncManagerProvider.get(), settingsProvider.get(), apiConfigProvider.get());
  }
}
