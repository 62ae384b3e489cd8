package app.di;

import android.content.SharedPreferences;

import app.common.Session;
import app.repository.ReferenceRepository;
import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;
import com.bribevan.data.network.SynchronizationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SynchronizationManager through AppModule.provideChatSyncService and holds no instance,
 * so every get() calls the module again.
 */
public final class SynchronizationManagerFactory implements Factory<SynchronizationManager> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Session> networkConfigProvider;

  private final Provider<ReferenceRepository> authStoreProvider;

  private final Provider<ChatSyncUtils> interceptorsProvider;

  /**
   * Providers are stored by position: networkConfigProvider carries the Session, authStoreProvider
   * the ReferenceRepository, interceptorsProvider the ChatSyncUtils.
   */
  public SynchronizationManagerFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> networkConfigProvider, Provider<ReferenceRepository> authStoreProvider,
      Provider<ChatSyncUtils> interceptorsProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
    this.networkConfigProvider = networkConfigProvider;
    this.authStoreProvider = authStoreProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public SynchronizationManager get() {
    // Argument order must match provideChatSyncService's parameters; all five providers are
    // resolved anew on each call.
    return provideNetworkService(module, preferencesProvider.get(), databaseProvider.get(), networkConfigProvider.get(), authStoreProvider.get(), interceptorsProvider.get());
  }

  public static SynchronizationManagerFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> networkConfigProvider, Provider<ReferenceRepository> authStoreProvider,
      Provider<ChatSyncUtils> interceptorsProvider) {
    return new SynchronizationManagerFactory(module, preferencesProvider, databaseProvider, networkConfigProvider, authStoreProvider, interceptorsProvider);
  }

  public static SynchronizationManager provideNetworkService(AppModule instance,
      SharedPreferences preferences, AppDatabase database, Session sessionManager,
      ReferenceRepository authRepository, ChatSyncUtils syncUtils) {
    // A null result throws NullPointerException here instead of reaching an injection site.
    return Preconditions.checkNotNull(instance.provideChatSyncService(preferences, database, sessionManager, authRepository, syncUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
