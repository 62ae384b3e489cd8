/*
 * Dagger factory for NotificationHelper that stores only the module and a Context provider. The
 * constructor and create do the same thing. get() passes a freshly fetched Context to the static
 * provideNotificationHelper, which the generated graph can also call directly without an instance.
 */
package app.di;

import android.content.Context;

import app.common.NotificationHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Yields a NotificationHelper from the module's provideNotificationHelper using the provided Context.
 * Nothing is cached between get() calls.
 */
public final class AppConfigFactory implements Factory<NotificationHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppConfigFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AppConfigFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppConfigFactory(module, contextProvider);
  }

  public static NotificationHelper provideNotificationHelper(AppModule module, Context context) {
    // A null from the module becomes a NullPointerException here, so a null helper never reaches
    // an injection site.
    return Preconditions.checkNotNull(module.provideNotificationHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationHelper get() {
    return provideNotificationHelper(module, contextProvider.get());
  }
}
