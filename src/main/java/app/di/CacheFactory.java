/*
 * Adapts AppModule.provideAppPreferences into a Dagger Factory for DarkThemePreferences. Each
 * get() fetches SharedPreferences from the provider and passes it to the static
 * provideDarkThemePreferences, which the generated graph may also call directly. Nothing is cached
 * in this class.
 */
package app.di;

import android.content.SharedPreferences;

import app.data.prefs.DarkThemePreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CacheFactory implements Factory<DarkThemePreferences> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public CacheFactory(AppModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  public static CacheFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new CacheFactory(module, preferencesProvider);
  }

  public static DarkThemePreferences provideDarkThemePreferences(AppModule module,
      SharedPreferences preferences) {
    // The module method called here is provideAppPreferences. A null result throws
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideAppPreferences(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DarkThemePreferences get() {
    return provideDarkThemePreferences(module, preferencesProvider.get());
  }
}
