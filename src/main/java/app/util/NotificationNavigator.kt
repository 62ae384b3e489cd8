/*
 * Turns push data into a NotificationModel and carries it to MainActivity: parseNotificationBundle
 * or parseNotificationMap builds the model, createOpenPageIntent stores it in an Intent, and
 * getNotificationFromIntent reads it back under the same extra key.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.cargo.freight.NotificationModel
import app.model.common.MessageType
import com.bribevan.features.home.MainActivity

object NotificationNavigator {

    /*CREATE PAGE OPEN INTENT*/

    fun createOpenPageIntent(
        context: Context,
        notificationModel: NotificationModel
    ) =
        Intent(
            context,
            MainActivity::class.java
        ).apply {
            this.action = "OPEN_PAGE_BY_TYPE"
            // The extra key here must match the one read in getNotificationFromIntent, or the
            // model comes back null there.
            this.putExtra("KEY_OBJECT_TYPE", notificationModel)
        }

    /*GET NOTIFICATION FROM INTENT*/

    fun getNotificationFromIntent(intent: Intent):
            NotificationModel? {
        return intent.getParcelableExtra("KEY_OBJECT_TYPE")
    }

    /*PARSE FROM BUNDLE*/

    fun parseNotificationBundle(bundle: Bundle?):
            NotificationModel? {

        val id = bundle?.getString("_id")
        val typeRaw = bundle?.getString("type")
        val type = MessageType.fromApiName(typeRaw)

        // A model is built only when both the _id value and a non-null type from fromApiName are
        // present; a null bundle or a missing key gives null.
        return if (id != null && type != null) {
            NotificationModel(id, type)
        } else null
    }

    /*PARSE FROM MAP*/

    fun parseNotificationMap(map: Map<String, String>?):
            NotificationModel? {

        val id = map?.get("_id")
        val typeRaw = map?.get("type")
        val type = MessageType.fromApiName(typeRaw)

        // Same rule as the Bundle parser, for data that arrives as a string map.
        return if (id != null && type != null) {
            NotificationModel(id, type)
        } else null
    }
}
