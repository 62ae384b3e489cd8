package app.di;

import com.bribevan.data.network.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * ChatApi comes from NetworkModule.provideWebSocket, not from a method named after ChatApi.
 */
public final class ApiServiceFactory implements Factory<ChatApi> {
  private final NetworkModule module;

  public ApiServiceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ChatApi get() {
    return provideApiService(module);
  }

  public static ApiServiceFactory create(NetworkModule module) {
    return new ApiServiceFactory(module);
  }

  public static ChatApi provideApiService(NetworkModule instance) {
    // A null return throws NullPointerException; nothing is kept between calls.
    return Preconditions.checkNotNull(instance.provideWebSocket(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
