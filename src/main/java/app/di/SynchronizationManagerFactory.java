/*
 * Builds a SynchronizationManager from an AppModule plus five dependency providers. The
 * constructor and create only store the providers, and nothing is resolved until get, which passes
 * the resolved values to the static provideSynchronizationManager. That static method can also be
 * called directly with ready values, and it turns a null module result into a
 * NullPointerException.
 */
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
 * Supplies SynchronizationManager through AppModule.provideSynchronizationManager and holds no
 * instance, so every get() calls the module again.
 */
public final class SynchronizationManagerFactory implements Factory<SynchronizationManager> {
  private final AppModule module;

  /**
   * Resolved inside get and passed as the preferences argument, ahead of the database.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the AppDatabase handed to the module as its second dependency.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<ReferenceRepository> referenceRepositoryProvider;

  private final Provider<ChatSyncUtils> chatSyncUtilsProvider;

  /**
   * Providers are stored by position: sessionProvider carries the Session,
   * referenceRepositoryProvider the ReferenceRepository, chatSyncUtilsProvider the ChatSyncUtils.
   */
  public SynchronizationManagerFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> sessionProvider, Provider<ReferenceRepository> referenceRepositoryProvider,
      Provider<ChatSyncUtils> chatSyncUtilsProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
    this.referenceRepositoryProvider = referenceRepositoryProvider;
    this.chatSyncUtilsProvider = chatSyncUtilsProvider;
  }

  @Override
  public SynchronizationManager get() {
    // Argument order must match provideSynchronizationManager's parameters; all five providers are
    // resolved anew on each call.
    return provideSynchronizationManager(module, preferencesProvider.get(), databaseProvider.get(), sessionProvider.get(), referenceRepositoryProvider.get(), chatSyncUtilsProvider.get());
  }

  /**
   * Mirrors the constructor's parameter order and only forwards to it; each provider type differs,
   * so a misplaced argument fails to compile.
   */
  public static SynchronizationManagerFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<AppDatabase> databaseProvider,
      Provider<Session> sessionProvider, Provider<ReferenceRepository> referenceRepositoryProvider,
      Provider<ChatSyncUtils> chatSyncUtilsProvider) {
    return new SynchronizationManagerFactory(module, preferencesProvider, databaseProvider, sessionProvider, referenceRepositoryProvider, chatSyncUtilsProvider);
  }

  public static SynchronizationManager provideSynchronizationManager(AppModule instance,
      SharedPreferences preferences, AppDatabase database, Session session,
      ReferenceRepository referenceRepository, ChatSyncUtils syncUtils) {
    // The five values reach the module in the same order as this method's parameters, and a null
    // return throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSynchronizationManager(preferences, database, session, referenceRepository, syncUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
