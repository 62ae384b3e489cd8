package app.di;

import android.content.SharedPreferences;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;

import app.common.Session;
import app.repository.ChatApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds ChatSyncUtils through the module's provideSyncUtils from four providers. Each get()
 * resolves all four again and calls the module anew, with no caching.
 */
public final class NetworkServiceFactory implements Factory<ChatSyncUtils> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Session> appPrefsProvider;

  private final Provider<ChatApi> sessionProvider;

  public NetworkServiceFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> appPrefsProvider, Provider<ChatApi> sessionProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.sessionProvider = sessionProvider;
  }

  public static NetworkServiceFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> appPrefsProvider, Provider<ChatApi> sessionProvider) {
    return new NetworkServiceFactory(module, preferencesProvider, databaseProvider, appPrefsProvider, sessionProvider);
  }

  /**
   * Arguments are passed by position as preferences, database, appPrefs, session. This order must
   * keep matching provideSyncUtils. A null result throws NullPointerException.
   */
  public static ChatSyncUtils provideNetworkService(AppModule module,
      SharedPreferences preferences, AppDatabase database, Session appPrefs,
      ChatApi session) {
    return Preconditions.checkNotNull(module.provideSyncUtils(preferences, database, appPrefs, session), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ChatSyncUtils get() {
    // The four providers are resolved left to right before the module is called.
    return provideNetworkService(module, preferencesProvider.get(), databaseProvider.get(), appPrefsProvider.get(), sessionProvider.get());
  }
}
