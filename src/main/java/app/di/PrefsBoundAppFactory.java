/*
 * Turns AppModule.provideSession into a Dagger Factory for Session. Each get() obtains
 * SharedPreferences from its provider and passes it through the static provideSession, so this
 * class retains no Session between calls.
 */
package app.di;

import android.content.SharedPreferences;

import app.common.Session;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PrefsBoundAppFactory implements Factory<Session> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PrefsBoundAppFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static PrefsBoundAppFactory create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PrefsBoundAppFactory(module, sharedPreferencesProvider);
  }

  public static Session provideSession(AppModule module,
      SharedPreferences sharedPreferences) {
    // A null Session from the module throws NullPointerException with the message below instead of
    // being injected.
    return Preconditions.checkNotNull(module.provideSession(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Session get() {
    return provideSession(module, sharedPreferencesProvider.get());
  }
}
