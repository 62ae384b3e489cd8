package app.di;

import android.content.Context;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AsyncLayoutInflater by calling the module's provideAsyncLayoutInflater with the current
 * Context. No instance is kept between get() calls.
 */
public final class ContextBoundAppFactory implements Factory<AsyncLayoutInflater> {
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

  public static AsyncLayoutInflater provideAsyncLayoutInflater(AppModule module, Context context) {
    // A null from provideAsyncLayoutInflater throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideAsyncLayoutInflater(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AsyncLayoutInflater get() {
    return provideAsyncLayoutInflater(module, contextProvider.get());
  }
}
