/*
 * Exposes NetworkModule's CalculatorApi as a dagger Factory: create builds the wrapper and get
 * delegates to the static provideCalculatorApi, which callers may also use directly.
 */
package app.di;

import com.bribevan.data.network.CalculatorApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces CalculatorApi through NetworkModule.provideCalculatorApi on every get(); nothing is cached
 * here.
 */
public final class ApiClientFactory implements Factory<CalculatorApi> {
  private final NetworkModule module;

  public ApiClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CalculatorApi get() {
    return provideCalculatorApi(module);
  }

  public static ApiClientFactory create(NetworkModule module) {
    return new ApiClientFactory(module);
  }

  public static CalculatorApi provideCalculatorApi(NetworkModule instance) {
    // A null from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideCalculatorApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
