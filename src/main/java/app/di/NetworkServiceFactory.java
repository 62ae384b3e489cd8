/*
 * Dagger factory that builds ChatSyncUtils from four dependencies: SharedPreferences, AppDatabase,
 * Session and ChatApi. The constructor and create only store the module and the four providers.
 * Every get() resolves each provider and hands the values to the static provideChatSyncUtils,
 * which forwards them to AppModule.provideSyncUtils. No result is stored in this class, so each
 * get() makes a fresh module call.
 */
package app.di;

import android.content.SharedPreferences;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;

import app.common.Session;
import app.repository.ChatApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkServiceFactory implements Factory<ChatSyncUtils> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<ChatApi> chatApiProvider;

  /**
   * Providers are stored unresolved; none of them is called until get() runs.
   */
  public NetworkServiceFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> sessionProvider, Provider<ChatApi> chatApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
    this.chatApiProvider = chatApiProvider;
  }

  public static NetworkServiceFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> sessionProvider, Provider<ChatApi> chatApiProvider) {
    return new NetworkServiceFactory(module, preferencesProvider, databaseProvider, sessionProvider, chatApiProvider);
  }

  /**
   * Arguments are passed by position as preferences, database, session, chatApi. This order must
   * keep matching provideSyncUtils. A null result throws NullPointerException.
   */
  public static ChatSyncUtils provideChatSyncUtils(AppModule module,
      SharedPreferences preferences, AppDatabase database, Session session,
      ChatApi chatApi) {
    return Preconditions.checkNotNull(module.provideSyncUtils(preferences, database, session, chatApi), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ChatSyncUtils get() {
    // Java evaluates the arguments left to right, so the providers run in the order preferences,
    // database, session, chat API. If one of them throws, the providers after it are never called
    // and the module is not reached.
    return provideChatSyncUtils(module, preferencesProvider.get(), databaseProvider.get(), sessionProvider.get(), chatApiProvider.get());
  }
}
