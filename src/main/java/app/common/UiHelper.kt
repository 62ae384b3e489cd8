/*
 * Stateless helpers for the app's screens: they build spanned text for list summaries and port
 * links, match strings without regard to case, name and locate contract files, build notification
 * intents and open a port's details. The authorization header comes from getAuthToken, which reads
 * the persisted "token" cookie before the session's own token. enableFocusClearing installs
 * handleTouch, which goes through hideKeyboard, and the AreaParentAware overload of openPort
 * converts to a Port and routes through the Port overload. Several functions only forward, under a
 * second name, to another one here or to ViewUtils.
 */
package app.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import app.contracts.AreaParentAware
import app.contracts.Refreshable
import app.cargo.freight.Port
import app.util.ViewUtils
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.bribevan.R
import com.bribevan.data.network.models.NotificationData
import com.bribevan.data.network.models.responses.limitations.LimitationItem
import com.bribevan.features.notification_screens.NotificationActivity
import com.bribevan.features.ports.details.PortInfoActivity
import com.bribevan.features.regions.details.AreaDetailsActivity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.Locale

object UiHelper {

    /**
     * Returning false leaves the touch unconsumed, so the keyboard is hidden without stopping the
     * view's usual touch handling.
     */
    private fun handleTouch(root: ViewGroup, view: View, motionEvent: MotionEvent): Boolean {
        this.hideKeyboard(root.context, view)
        return false
    }

    /**
     * For ["Rotterdam", "Hamburg", "Antwerp"] the result is bold "Rotterdam" followed by " +2" in
     * the accent color; a null or empty list gives bold "---", and a one-item list gets no count.
     */
    fun buildSpannedList(context: Context, items: List<String>?, isBiddingScreen: Boolean): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        // The start argument is read before append runs, so the span covers exactly the appended
        // text.
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), spannableStringBuilder.length, spannableStringBuilder.append(items?.getOrNull(0) ?: "---").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (items != null && items.size > 1) {
            val color = if (isBiddingScreen) {
                Color.parseColor("#82C3FF")
            } else {
                ContextCompat.getColor(context, R.color.primaryColor)
            }
            spannableStringBuilder.setSpan(ForegroundColorSpan(color), spannableStringBuilder.length, spannableStringBuilder.append(" +" + (items.size - 1)).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableStringBuilder
    }

    /**
     * Both sides are lower-cased with one fixed locale, so the match does not change with the
     * device language; a null on either side gives false, and an empty containingText matches any
     * non-null text.
     */
    fun containsIgnoreCase(text: String?, containingText: String?): Boolean = text != null && containingText != null && text.toLowerCase(Locale.UK).contains(containingText.toLowerCase(Locale.UK))

    /**
     * Without its own JVM name this extension would compile to the same containsIgnoreCase(String,
     * String) signature as the function above and clash with it.
     */
    @JvmName("containsIgnoreCaseOf")
    fun String?.containsIgnoreCase(containingText: String?): Boolean = containsIgnoreCase(this, containingText)

    fun containsQuery(text: String?, query: String?): Boolean = containsIgnoreCase(text, query)

    // Falls back to the first index when nothing matches.
    fun indexOfIgnoreCase(list: List<*>, item: String?): Int {
        // Elements are compared through toString, so any element type works; a null item matches
        // nothing and so also ends at 0.
        for (i in list.indices) {
            if (list[i].toString().equals(item, true)) {
                return i
            }
        }
        return 0
    }

    /**
     * Items are joined with the default ", " separator, e.g. ["a", "b"] gives "a, b"; null gives
     * an empty string.
     */
    fun joinStrings(items: List<String>?): String = items?.joinToString() ?: ""

    // Lower-cases the text and capitalizes each space-separated word.
    fun normalizeWords(text: String): String = text.toLowerCase().split(" ").joinToString(separator = " ") { it.capitalize() }

    /**
     * When the session is not authorized the token is empty, and the header is just "JWT ".
     */
    fun getAuthorizationHeader(context: Context, session: Session): String = "JWT " + getAuthToken(context, session)

    /**
     * Resolves one theme attribute at index 0 and recycles the TypedArray before returning; the !!
     * throws when the theme gives no drawable for the attribute.
     */
    fun getThemeDrawable(context: Context, @AttrRes attributeId: Int): Drawable {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attributeId))

        @SuppressLint("ResourceType")
        val drawable = a.getDrawable(0)
        a.recycle()
        return drawable!!
    }

    /**
     * Every item equal to exceptItem is dropped, duplicates included; a null list gives a new
     * empty list.
     */
    fun getEmailsExcept(items: java.util.ArrayList<LimitationItem>?, exceptItem: LimitationItem?): java.util.ArrayList<String> = items
        ?.filter { it != exceptItem }
        ?.map { it.email } as java.util.ArrayList<String>? ?: java.util.ArrayList()

    fun emailsExcept(items: java.util.ArrayList<LimitationItem>?, exceptItem: LimitationItem?) = getEmailsExcept(items, exceptItem)

    /**
     * start and end are offsets of text the caller already put in builder; an exclusive span does
     * not grow when text is inserted at either edge.
     */
    fun appendPortLink(activity: Activity, builder: SpannableStringBuilder, port: AreaParentAware?, start: Int, end: Int) {
        // Areas named "WWR" get no link, and a null port leaves the text plain.
        if (port != null && !TextUtils.equals(port.name, "WWR")) {
            builder.setSpan(PortLinkSpan(activity, port), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun rotateDrawable(d: Drawable, rotationAngleDegree: Int): Drawable = RotatedLayerDrawable(rotationAngleDegree, d, arrayOf(d))

    fun openPort(activity: Activity, areaParent: AreaParentAware?) {
        // areaParent must not be null: the !! throws before any screen opens.
        val port = Port.fromPort(areaParent!!)
        openPort(activity, port)
    }

    fun getFileType(contractFileName: String): String = getContractUrl(contractFileName)

    fun getFileName(contractName: String): String = toContractFileName(contractName)

    fun getContractUrl(contractFileName: String): String = "https://freight-app.example/sample_contracts/$contractFileName"

    /**
     * Only spaces are replaced, e.g. "Charter Party" becomes "Charter_Party.pdf".
     */
    fun toContractFileName(contractName: String): String {
        val fileTitle = contractName.replace(" ", "_")
        return "$fileTitle.pdf"
    }

    // Prefers the "token" cookie and falls back to the token kept in the session.
    fun getAuthToken(context: Context, session: Session): String {
        var authToken: String? = null
        if (session.isAuthorized) {
            // The jar is rebuilt from the persisted cookies on every call; only cookies stored for
            // the app's host are searched, and the name is compared without case.
            val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))
            "https://freight-app.example".toHttpUrlOrNull()?.let {
                authToken = cookieJar.loadForRequest(it).find {
                    it.name.equals("token", true)
                }?.value
            }
            // An empty cookie value falls back to the session's token as well.
            if (TextUtils.isEmpty(authToken)) {
                authToken = session.token
            }
        }
        return authToken ?: ""
    }

    fun hideKeyboard(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A required update yields only its own intent. Otherwise the notification's message is added
     * only when its addedAt differs from the stored one, followed by the general message if there
     * is one, so at most two intents result. The stored value is written here: stored "A" with
     * addedAt "B" adds an intent and stores "B", and a second call with "B" adds none. A null
     * addedAt with nothing stored counts as equal and adds nothing.
     */
    fun buildNotificationIntents(context: Context, notificationData: NotificationData, sharedPreferences: SharedPreferences): List<Intent> {
        val intents: MutableList<Intent> = java.util.ArrayList(3)
        if (notificationData.isRequiredUpdate) {
            intents.add(NotificationActivity.createIntent(context, notificationData.message, true, true))
        } else {
            if (notificationData.notification != null) {
                val notification = notificationData.notification
                if (!TextUtils.equals(sharedPreferences.getString("PreferencesHelper.PREF_NOTIFICATION_LAST_ADDED_AT", null), notification.addedAt)) {
                    intents.add(NotificationActivity.createIntent(context, notification.message, false, false))
                    val editor = sharedPreferences.edit()
                    editor.putString("PreferencesHelper.PREF_NOTIFICATION_LAST_ADDED_AT", notification.addedAt)
                    editor.apply()
                }
            }
            if (!TextUtils.isEmpty(notificationData.message)) {
                intents.add(NotificationActivity.createIntent(context, notificationData.message, true, false))
            }
        }
        return intents
    }

    // Lets the container take focus and hides the keyboard when it is touched.
    @SuppressLint("ClickableViewAccessibility")
    fun enableFocusClearing(viewGroup: ViewGroup) {
        viewGroup.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        viewGroup.isFocusable = true
        viewGroup.isFocusableInTouchMode = true
        viewGroup.setOnTouchListener { view: View, motionEvent: MotionEvent -> handleTouch(viewGroup, view, motionEvent) }
    }

    fun openPortDetails(activity: Activity, port: Port) = openPort(activity, port)

    /**
     * True when the link's path starts with the given path, e.g. "/bill-of-lading/42".
     */
    fun hasPath(path: String?, expectedPath: String): Boolean = path?.startsWith(expectedPath) == true

    /**
     * Area parents open the area screen with the whole port; any other port opens by its id, and
     * the !! throws when it has none.
     */
    fun openPort(activity: Activity, port: Port) {
        if (port.isAreaParent) {
            AreaDetailsActivity.start(activity, port)
        } else {
            PortInfoActivity.start(activity, port.id!!)
        }
    }

    /* THE INPUT HELPERS OF VIEWUTILS, UNDER THE NAME SOME FORMS CALL THEM BY */

    fun trimmedText(text: CharSequence?): String = ViewUtils.trimmedText(text)

    fun editTextTrimmed(editText: EditText): String = ViewUtils.editTextTrimmed(editText)

    fun textViewToDouble(textView: TextView): Double = ViewUtils.textViewToDouble(textView)

    fun setProgressVisible(refreshable: Refreshable, show: Boolean) = ViewUtils.setProgressVisible(refreshable, show)

    fun showErrorSnackbar(rootView: View, e: Throwable) = ViewUtils.showErrorSnackbar(rootView, e)
}
