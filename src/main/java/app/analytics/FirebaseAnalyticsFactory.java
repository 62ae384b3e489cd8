package app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.Session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final FirebaseAnalyticsHelper module;

  private final Provider<Context> contextProvider;

  private final Provider<Session> sessionProvider;

  public FirebaseAnalyticsFactory(FirebaseAnalyticsHelper module, Provider<Context> contextProvider,
      Provider<Session> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
  }

  public static FirebaseAnalyticsFactory create(FirebaseAnalyticsHelper module,
      Provider<Context> contextProvider, Provider<Session> sessionProvider) {
    return new FirebaseAnalyticsFactory(module, contextProvider, sessionProvider);
  }

  /**
   * The analytics instance depends on both context and session; a null instance is not allowed
   * here.
   */
  public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseAnalyticsHelper instance,
      Context context, Session session) {
    return Preconditions.checkNotNull(instance.createAnalytics(context, session), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module, contextProvider.get(), sessionProvider.get());
  }
}
