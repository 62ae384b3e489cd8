/*
 * Provides SharedPreferences through AppModule.provideSharedPreferences, taking a Context from the
 * injected provider on every get(). This class stores only the module and that provider.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static SharedPreferencesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  /**
   * Provides SharedPreferences for the given context
   */
  public static SharedPreferences provideSharedPreferences(AppModule module, Context context) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNull(module.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched before the module is called, so a failing Context provider surfaces
    // before provideSharedPreferences runs.
    return provideSharedPreferences(module, contextProvider.get());
  }
}
