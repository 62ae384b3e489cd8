package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies c.c.a.a by calling the module's provideCacheManager with the current Context. No
 * instance is kept between get() calls.
 */
public final class ContextBoundAppFactory implements Factory<c.c.a.a> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ContextBoundAppFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ContextBoundAppFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ContextBoundAppFactory(module, contextProvider);
  }

  public static c.c.a.a provideCalculatorHelper(AppModule module, Context context) {
    // A null from provideCacheManager throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideCacheManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public c.c.a.a get() {
    return provideCalculatorHelper(module, contextProvider.get());
  }
}
