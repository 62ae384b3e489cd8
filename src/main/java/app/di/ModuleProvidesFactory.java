package app.di;

import app.socket.SocketStatusLiveData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SocketStatusLiveData from AppModule.provideSocketStatusLiveData and caches nothing, so
 * each get() goes through the module again.
 */
public final class ModuleProvidesFactory implements Factory<SocketStatusLiveData> {
  private final AppModule module;

  private final Provider<LocalBroadcastManager> sourceProvider;

  public ModuleProvidesFactory(AppModule module, Provider<LocalBroadcastManager> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public SocketStatusLiveData get() {
    // The source is fetched from its provider on every call, not once at construction.
    return provideSocketStatusLiveData(module, sourceProvider.get());
  }

  public static ModuleProvidesFactory create(AppModule module, Provider<LocalBroadcastManager> sourceProvider) {
    return new ModuleProvidesFactory(module, sourceProvider);
  }

  public static SocketStatusLiveData provideSocketStatusLiveData(AppModule instance, LocalBroadcastManager source) {
    // A null from provideSocketStatusLiveData throws NullPointerException with this message rather
    // than being injected.
    return Preconditions.checkNotNull(instance.provideSocketStatusLiveData(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
