package app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.Session;

import e.a.c_2;
import e.a.f_2;

public final class FirebaseAnalyticsFactory implements c_2<FirebaseAnalytics> {
  /**
   * The analytics instance depends on both context and session; a null instance is not allowed
   * here.
   */
  public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseAnalyticsHelper instance,
      Context context, Session session) {
    return f_2.c(instance.createAnalytics(context, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
