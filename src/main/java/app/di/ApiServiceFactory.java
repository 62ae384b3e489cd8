/*
 * Exposes NetworkModule's ChatApi as a dagger Factory, where get passes its stored module to the
 * static provideChatApi.
 */
package app.di;

import com.bribevan.data.network.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * ChatApi comes from NetworkModule.provideChatApi on every get(), with no caching.
 */
public final class ApiServiceFactory implements Factory<ChatApi> {
  private final NetworkModule module;

  public ApiServiceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ChatApi get() {
    return provideChatApi(module);
  }

  public static ApiServiceFactory create(NetworkModule module) {
    return new ApiServiceFactory(module);
  }

  public static ChatApi provideChatApi(NetworkModule instance) {
    // If the module yields null, checkNotNull throws NullPointerException with this message rather
    // than returning it.
    return Preconditions.checkNotNull(instance.provideChatApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
