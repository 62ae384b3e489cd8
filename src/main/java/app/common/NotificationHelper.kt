/*
 * Turns incoming Firebase push messages into Android notifications and manages the channels they
 * are posted on. Each helper wraps the application context, creates its channels during
 * construction on Android O and later, and keeps the icon, colour and sound resources used by
 * every builder. handleMessage parses the message data into a NotificationModel, picks a channel
 * from its MessageType, builds a tap intent, and posts with the channel id as tag and the object
 * id's hash as numeric id. cancelNotification rebuilds that same tag and id pair, so the two must
 * stay in step.
 */
package app.common

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.cargo.freight.NotificationModel
import app.model.common.MessageType
import app.util.NotificationNavigator
import com.google.firebase.messaging.RemoteMessage
import com.bribevan.R
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.home.MainActivity
import java.util.concurrent.TimeUnit

/**
 * Wraps the application context, so builders and PendingIntents can use this as their Context
 * without holding on to an Activity.
 */
class NotificationHelper(context: Context): ContextWrapper(context.applicationContext) {

	companion object NotificationHelperCompanion {

		/**
		 * Maps a message type to a channel id that must match one registered in createChannels. A
		 * null type, or any type not listed here, falls back to the default channel id from
		 * resources.
		 */
		private fun resolveChannelId(context: Context, type: MessageType?): String {
			return when (type) {
				MessageType.CHAT -> "com.bribevan.CHAT"
				MessageType.BILL_OF_LADING -> "com.bribevan.BL"
				MessageType.FREIGHT_REQUEST, MessageType.FREIGHT_OFFER, MessageType.TC_OFFER,
				MessageType.TC_CONTRACT_CHANGE, MessageType.VOYAGE_CONTRACT_CHANGE -> "com.bribevan.BID"
				else                                   -> context.getString(R.string.default_notification_channel_id)
			}
		}

		fun cancelAll(context: Context) {
			// Each companion call builds a fresh helper, so channel creation and icon decoding run
			// again on every call.
			NotificationHelper(context).notificationManager.cancelAll()
		}

		fun cancelNotification(context: Context, objectId: String, type: MessageType) {
			// Uses the same tag (channel id) and numeric id (objectId hash) as handleMessage, so
			// passing a different type for the same object will not match the posted notification.
			NotificationHelper(context).notificationManager.cancel(resolveChannelId(context, type), objectId.hashCode())
		}

		fun handleMessage(context: Context, remoteMessage: RemoteMessage) {
			NotificationHelper(context).handleMessage(remoteMessage)
		}
	}

	private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
	private val smallIcon = R.drawable.ic_notification_icon
	private val accentColor = ContextCompat.getColor(context, R.color.primaryColor)
	private val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
	/**
	 * Decoded once per helper and reused as the large icon on every notification it builds.
	 */
	private val largeIcon: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo)

	init {
		// On Android O and later a notification needs an existing channel, so the channels are
		// created before anything can be posted.
		createChannels()
	}

	private fun createChannels() {
		// create android channels
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return
		}

		val notificationChannels = mutableListOf(
				createChannel("com.bribevan.CHAT", getString(R.string.chanel_chat)),
				createChannel("com.bribevan.BID", getString(R.string.chanel_bid)),
				createChannel("com.bribevan.BL", getString(R.string.chanel_bl)),
				createChannel("com.bribevan.DOWNLOADS", getString(R.string.chanel_downloads))
		)

		// The foreground-service channel uses low importance and has its sound cleared, so the
		// ongoing service notification stays silent, unlike the default-importance channels above.
		notificationChannels += NotificationChannel("com.bribevan.FOREGROUND_SERVICE", getString(R.string.chanel_update_info),
				NotificationManager.IMPORTANCE_LOW
		).apply {
			setSound(null, null)
		}

		notificationManager.createNotificationChannels(notificationChannels)
	}

	@TargetApi(26)
	private fun createChannel(channelId: String, channelName: String): NotificationChannel {
		// Default importance, with lights in the accent colour; private lockscreen visibility
		// hides the content on a secure lock screen.
		return NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
			enableLights(true)
			lightColor = accentColor
			lockscreenVisibility = Notification.VISIBILITY_PRIVATE
		}
	}

	private fun getDefaultNotificationBuilder(channelId: String): NotificationCompat.Builder {
		// Common base for push notifications. The sound and lights set here matter on devices
		// before O; on newer versions the channel's own settings apply instead.
		return NotificationCompat.Builder(this, channelId)
				.setSmallIcon(smallIcon)
				.setLargeIcon(largeIcon)
				.setSound(soundUri)
				.setLights(accentColor, 500, 500)
	}

	private fun createContentIntent(model: NotificationModel): PendingIntent {
		val objectId = model.objectId
		val type = model.type

		// Chat messages open the chat screen for that object; every other type gets its intent
		// from NotificationNavigator.
		val intent = when {
			type == MessageType.CHAT -> ChatMessagesActivity.createIntent(this, objectId)
			else -> NotificationNavigator.createOpenPageIntent(this, model)
		}.apply {
			// CLEAR_TOP together with SINGLE_TOP reuses a running instance of the target activity
			// instead of stacking a new copy.
			addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
		}

		// PendingIntent with custom requestCode to allow multiple pending intents
		return PendingIntent.getActivity(this, objectId.hashCode(), intent, 0)
	}

	// Build notification for the foreground notification channel.
	fun buildForegroundNotification(): Notification {

		val intent = Intent(this, MainActivity::class.java).apply {
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
		}

		// Uses a fixed request code of 0, so the service notification always gets the same
		// PendingIntent for MainActivity.
		val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

		// The three-minute timeout removes the notification on its own, which matches the text
		// shown to the user.
		return NotificationCompat.Builder(this, "com.bribevan.FOREGROUND_SERVICE")
				.setOngoing(true)
				.setSmallIcon(smallIcon)
				.setLargeIcon(largeIcon)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(pendingIntent)
				.setContentTitle("Instant Update Service")
				.setContentText("The service will be automatically stopped if you do not return to the application within 3 minutes")
				.setTimeoutAfter(TimeUnit.MINUTES.toMillis(3))
				.build()
	}

	fun getNotificationManager(): NotificationManagerCompat {
		return notificationManager
	}

	fun handleMessage(remoteMessage: RemoteMessage) {
		// Messages with no notification payload (data-only) are ignored here.
		val notification = remoteMessage.notification ?: return

		val data = NotificationNavigator.parseNotificationMap(remoteMessage.data)
		// If the data cannot be parsed, contentIntent stays null and tapping the notification
		// opens nothing.
		val contentIntent = data?.let{ createContentIntent(data) }
		val channelId = resolveChannelId(this, data?.type)
		val notificationBuilder = getDefaultNotificationBuilder(channelId)
				.setAutoCancel(true)
				.setContentTitle(notification.title)
				.setContentText(notification.body)
				.setContentIntent(contentIntent)
		// When data is null, Kotlin's hashCode on a null value returns 0. All unparsed messages on
		// the default channel therefore share id 0, and each one replaces the last.
		notificationManager.notify(channelId, data?.objectId.hashCode(), notificationBuilder.build())
	}
}
