/*
 * The static provideLocalBroadcastManager lets the generated graph obtain the manager without a
 * factory instance. get() feeds it the Context from contextProvider, and create is equivalent to
 * calling the constructor.
 */
package app.di;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies LocalBroadcastManager from the module's provideLocalBroadcastManager, given the current Context. A
 * fresh module call happens on every get().
 */
public final class ToolbarAppFactory implements Factory<LocalBroadcastManager> {
  private final AppModule module;

  /**
   * Queried once per get(); the Context it returns is passed straight to the module.
   */
  private final Provider<Context> contextProvider;

  public ToolbarAppFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ToolbarAppFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ToolbarAppFactory(module, contextProvider);
  }

  public static LocalBroadcastManager provideLocalBroadcastManager(AppModule module, Context context) {
    // A null from the module throws NullPointerException, so injection sites never receive a null
    // LocalBroadcastManager.
    return Preconditions.checkNotNull(module.provideLocalBroadcastManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocalBroadcastManager get() {
    return provideLocalBroadcastManager(module, contextProvider.get());
  }
}
