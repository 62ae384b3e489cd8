package app.di;

import android.content.Context;

import com.bribevan.data.network.BribeVanApi;

import app.util.AttachmentManager;
import app.common.Session;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AttachmentManager through the module's provideRequestHandler from Context, Session and
 * BribeVanApi providers. All three are resolved afresh on each get(), and no result is cached.
 */
public final class SessionServiceFactory implements Factory<AttachmentManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Session> prefsProvider;

  private final Provider<BribeVanApi> networkProvider;

  public SessionServiceFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Session> prefsProvider, Provider<BribeVanApi> networkProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.networkProvider = networkProvider;
  }

  public static SessionServiceFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Session> prefsProvider,
      Provider<BribeVanApi> networkProvider) {
    return new SessionServiceFactory(module, contextProvider, prefsProvider, networkProvider);
  }

  /**
   * The parameter order context, prefs, network must keep matching provideRequestHandler. A null
   * result throws NullPointerException with the message below.
   */
  public static AttachmentManager provideSessionService(AppModule module, Context context,
      Session prefs, BribeVanApi network) {
    return Preconditions.checkNotNull(module.provideRequestHandler(context, prefs, network), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AttachmentManager get() {
    return provideSessionService(module, contextProvider.get(), prefsProvider.get(), networkProvider.get());
  }
}
