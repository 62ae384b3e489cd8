/*
 * Wraps AppModule.provideAppContext as a Dagger Factory for Context. get() asks the module again
 * on every call and takes no other inputs.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProviderFactory implements Factory<Context> {
  private final AppModule module;

  public ContextProviderFactory(AppModule module) {
    this.module = module;
  }

  public static ContextProviderFactory create(AppModule module) {
    return new ContextProviderFactory(module);
  }

  public static Context provideContext(AppModule module) {
    // A null Context from the module throws NullPointerException here.
    return Preconditions.checkNotNull(module.provideAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideContext(module);
  }
}
