package app.di;

import android.content.Context;

import com.bribevan.data.network.BackendApi;

import app.util.AttachmentManager;
import app.common.Session;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AttachmentManager through the module's provideRequestHandler from Context, Session and
 * BackendApi providers. All three are resolved afresh on each get(), and no result is cached.
 */
public final class SessionServiceFactory implements Factory<AttachmentManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Session> prefsProvider;

  private final Provider<BackendApi> networkProvider;

  public SessionServiceFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Session> prefsProvider, Provider<BackendApi> networkProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.networkProvider = networkProvider;
  }

  public static SessionServiceFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Session> prefsProvider,
      Provider<BackendApi> networkProvider) {
    return new SessionServiceFactory(module, contextProvider, prefsProvider, networkProvider);
  }

  /**
   * The parameter order context, prefs, network must keep matching provideRequestHandler. A null
   * result throws NullPointerException with the message below.
   */
  public static AttachmentManager provideSessionService(AppModule module, Context context,
      Session prefs, BackendApi network) {
    return Preconditions.checkNotNull(module.provideRequestHandler(context, prefs, network), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AttachmentManager get() {
    return provideSessionService(module, contextProvider.get(), prefsProvider.get(), networkProvider.get());
  }
}
