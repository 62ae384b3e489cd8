package app.di;

import android.content.Context;

import com.bribevan.data.network.BribeVanApi;

import app.util.AttachmentManager;
import app.common.Session;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AttachmentManager through the module's provideAttachmentManager from Context, Session and
 * BribeVanApi providers. All three are resolved afresh on each get(), and no result is cached.
 */
public final class SessionServiceFactory implements Factory<AttachmentManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<BribeVanApi> apiProvider;

  public SessionServiceFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Session> sessionProvider, Provider<BribeVanApi> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.apiProvider = apiProvider;
  }

  public static SessionServiceFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Session> sessionProvider,
      Provider<BribeVanApi> apiProvider) {
    return new SessionServiceFactory(module, contextProvider, sessionProvider, apiProvider);
  }

  /**
   * The parameter order context, session, api must keep matching provideAttachmentManager. A null
   * result throws NullPointerException with the message below.
   */
  public static AttachmentManager provideAttachmentManager(AppModule module, Context context,
      Session session, BribeVanApi api) {
    return Preconditions.checkNotNull(module.provideAttachmentManager(context, session, api), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AttachmentManager get() {
    return provideAttachmentManager(module, contextProvider.get(), sessionProvider.get(), apiProvider.get());
  }
}
