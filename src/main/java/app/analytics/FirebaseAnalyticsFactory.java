/*
 * Builds a FirebaseAnalytics object by passing the context and session to the helper's
 * createAnalytics. If that returns null, a NullPointerException is thrown instead of a value being
 * injected.
 */
package app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.Session;

import dagger.internal.Preconditions;

public final class FirebaseAnalyticsFactory {
  public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseAnalyticsHelper instance,
      Context context, Session session) {
    return Preconditions.checkNotNull(instance.createAnalytics(context, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
