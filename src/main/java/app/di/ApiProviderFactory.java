/*
 * Exposes NetworkModule's BribeVanApi as a dagger Factory; get delegates to the static
 * provideBribeVanApi, which calls provideApiRequests on the module.
 */
package app.di;

import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * BribeVanApi is built by NetworkModule.provideApiRequests on every get(), with no caching.
 */
public final class ApiProviderFactory implements Factory<BribeVanApi> {
  private final NetworkModule module;

  public ApiProviderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public BribeVanApi get() {
    return provideBribeVanApi(module);
  }

  public static ApiProviderFactory create(NetworkModule module) {
    return new ApiProviderFactory(module);
  }

  public static BribeVanApi provideBribeVanApi(NetworkModule instance) {
    // A null from provideApiRequests raises NullPointerException carrying this message, so get
    // never returns null.
    return Preconditions.checkNotNull(instance.provideApiRequests(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
