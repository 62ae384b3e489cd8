/*
 * Exposes the Application held by AppModule as a Dagger Factory. Both get() and the static
 * provideApplication read module.getApplication() again on each call and need no other inputs.
 */
package app.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  /**
   * Provides the Application from the module
   */
  public static Application provideApplication(AppModule module) {
    // A null Application fails here with NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }
}
