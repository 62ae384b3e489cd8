/*
 * Builds the analytics instance for a context and tags it with the session's id as its user id
 * before handing it back.
 */
package app.analytics

import android.content.Context
import app.common.Session
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsHelper {

    fun createAnalytics(context: Context, session: Session): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
            .apply {
                // Hands the session id to the analytics instance.
                setUserId(session.id)
            }
    }
}
