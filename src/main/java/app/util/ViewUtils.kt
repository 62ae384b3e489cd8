/*
 * Nearly every helper forwards to one of a few core functions. trimmedText is used for text,
 * parseDoubleOrNull for numbers, setSafeClickListener for clicks and makeErrorSnackbar for errors.
 * Progress goes through setProgressVisible, which calls a screen's Refreshable callbacks. blurred
 * and blurFilter handle the blur. Extension forms that share a name with a plain function carry a
 * @JvmName, because both compile to the same JVM signature. The object keeps no state besides the
 * fade duration, so calls need no particular order.
 */
package app.util

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.MaskFilterSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.SafeClickListener
import app.common.UiHelper
import app.common.Session
import app.contracts.Identifiable
import app.contracts.Refreshable
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.google.android.material.snackbar.Snackbar

/**
 * View and input helpers shared by the screens: reading numbers and trimmed text from fields,
 * progress and error snackbars, click debouncing, and blurring text that an unpaid or signed-out
 * user may not read. Most helpers come both as a call on ViewUtils and as an extension used inside
 * `with(ViewUtils)`.
 */
object ViewUtils {

    /**
     * Returns the object itself.
     */
    val shared: ViewUtils get() = this

    /* TEXT AND NUMBERS */

    fun trimmedText(text: CharSequence?): String = text?.toString()?.trim() ?: ""

    /**
     * Like every trimmed helper here, null text gives "" rather than null.
     */
    fun trimmedChars(text: CharSequence?): String = trimmedText(text)

    /**
     * The JVM name keeps this extension from clashing with trimmedChars(CharSequence?) above.
     */
    @JvmName("trimmedCharsOf")
    fun CharSequence?.trimmedChars(): String = trimmedText(this)

    /**
     * Property form, read inside with(ViewUtils) without parentheses.
     */
    val CharSequence?.trimmedChars: String get() = trimmedText(this)

    /**
     * A null EditText gives "" too.
     */
    fun editTextTrimmed(editText: EditText?): String = trimmedText(editText?.text)

    @JvmName("editTextTrimmedOf")
    fun EditText.editTextTrimmed(): String = trimmedText(text)

    val EditText.editTextTrimmed: String get() = trimmedText(text)

    fun EditText.getTextTrimmed(): String = trimmedText(text)

    fun getTrimmedString(editText: EditText): String = trimmedText(editText.text)

    fun textViewTrimmed(textView: TextView): String = trimmedText(textView.text)

    fun getTextViewTrimmed(textView: TextView): String = trimmedText(textView.text)

    fun trimmed(textView: TextView): String = trimmedText(textView.text)

    /**
     * Unlike its neighbours, this keeps leading and trailing whitespace.
     */
    fun getText(editText: EditText): String = editText.text.toString()

    /**
     * True for empty text and for text of only spaces.
     */
    fun EditText.isBlank(): Boolean = text.isNullOrBlank()

    /** Keeps the digits only: "24 hrs" gives "24". */
    fun digitsOnly(text: String?): String = text?.filter { it.isDigit() } ?: ""

    /** A comma is read as the decimal separator too; text that is no number gives null. */
    fun parseDoubleOrNull(text: CharSequence?): Double? =
        text?.toString()?.trim()?.replace(',', '.')?.toDoubleOrNull()

    /**
     * Both "" and "abc" give 0.0, so the result cannot tell them from "0".
     */
    fun parseDouble(text: String?): Double = parseDoubleOrNull(text) ?: 0.0

    /** "12.7" gives 12; empty text or no number gives 0. */
    fun parseInt(text: String?): Int = parseIntegerOrNull(text) ?: 0

    /**
     * The fraction is cut toward zero: "-3,9" gives -3.9 and then -3. Values beyond Int range are
     * clamped, so "1e10" gives Int.MAX_VALUE.
     */
    fun parseIntegerOrNull(text: String?): Int? = parseDoubleOrNull(text)?.toInt()

    /**
     * The editable and TextView forms below all end in parseDoubleOrNull, so a comma counts as a
     * decimal point in each of them.
     */
    fun editableToDouble(editable: CharSequence?): Double = parseDouble(editable?.toString())

    fun editableToDoubleOrNull(editable: CharSequence?): Double? = parseDoubleOrNull(editable)

    fun editableToInt(editable: CharSequence?): Int = parseInt(editable?.toString())

    fun editableToInteger(editable: CharSequence?): Int? = parseIntegerOrNull(editable?.toString())

    fun textViewToDouble(textView: TextView): Double = editableToDouble(textView.text)

    @JvmName("textViewToDoubleOf")
    fun TextView.textViewToDouble(): Double = editableToDouble(text)

    fun textViewToDoubleOrNull(textView: TextView): Double? = parseDoubleOrNull(textView.text)

    @JvmName("textViewToDoubleOrNullOf")
    fun TextView.textViewToDoubleOrNull(): Double? = parseDoubleOrNull(text)

    fun textViewToInt(textView: TextView): Int = editableToInt(textView.text)

    @JvmName("textViewToIntOf")
    fun TextView.textViewToInt(): Int = editableToInt(text)

    fun textViewToInteger(textView: TextView): Int? = editableToInteger(textView.text)

    fun toDouble(textView: TextView): Double = textViewToDouble(textView)

    fun toDoubleOrNull(textView: TextView): Double? = textViewToDoubleOrNull(textView)

    fun toInteger(textView: TextView): Int? = textViewToInteger(textView)

    /** The field's text with a comma decimal separator turned into a dot. */
    fun decimalText(editText: EditText): String? = editText.text?.toString()?.trim()?.replace(',', '.')

    /** Replaces a typed comma with a dot, so the field always holds a parsable number. */
    fun fixDecimalSeparator(editText: EditText, editable: Editable) {
        // Only the first comma is replaced in a call, and the cursor then moves to the end.
        val index = editable.indexOf(',')
        if (index >= 0) {
            editable.replace(index, index + 1, ".")
            editText.setSelection(editText.length())
        }
    }

    /**
     * True for null, 0 and 0.0; -0.0 also counts, as it equals 0.0.
     */
    fun isNullOrZero(value: Number?): Boolean = value == null || value.toDouble() == 0.0

    /** The number in full, or empty text when there is none. */
    fun formatInteger(value: Int?): String = value?.toString() ?: ""

    /**
     * Both this and dashIfNull forward the same call to app.common.formatInteger.
     */
    fun formatIntegerOr(value: Int?, defaultValue: String?): String? = app.common.formatInteger(value, defaultValue)

    fun dashIfNull(value: Int?, defaultValue: String?): String? = app.common.formatInteger(value, defaultValue)

    fun formatPeriod(value: Int?, zeroValue: String?, nullValue: String?): String? =
        app.common.formatIntegerOr(value, zeroValue, nullValue)

    fun idOf(item: Identifiable?): String? = item?.id

    fun nameOf(item: Identifiable?): String? = item?.name

    /* CURSOR, CLICKS, ENABLING */

    fun moveCursorToEnd(editText: EditText) {
        editText.setSelection(editText.length())
    }

    @JvmName("moveCursorToEndOf")
    fun EditText.moveCursorToEnd() = moveCursorToEnd(this)

    fun setSafeClickListener(view: View, onSafeClick: (View) -> Unit) {
        // Replaces any click listener the view had before.
        view.setOnClickListener(SafeClickListener(onSafeCLick = onSafeClick))
    }

    fun setSafeClickListener(view: View, listener: View.OnClickListener) {
        // The listener is wrapped in a lambda, so it passes through the same SafeClickListener.
        setSafeClickListener(view) { listener.onClick(it) }
    }

    @JvmName("setSafeClickListenerOf")
    fun View.setSafeClickListener(onSafeClick: (View) -> Unit) = setSafeClickListener(this, onSafeClick)

    fun setSafeClick(view: View, onSafeClick: (View) -> Unit) = setSafeClickListener(view, onSafeClick)

    fun setOnClick(view: View, onClick: (View) -> Unit) = setSafeClickListener(view, onClick)

    /** Sets the group and every view inside it enabled or disabled. */
    fun setChildrenEnabled(view: View, enabled: Boolean) {
        // Depth-first over the whole tree: a layout holding a card with two fields sets all four
        // views.
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setChildrenEnabled(view.getChildAt(i), enabled)
            }
        }
    }

    fun enable(viewGroup: ViewGroup) = setChildrenEnabled(viewGroup, true)

    fun disable(viewGroup: ViewGroup) = setChildrenEnabled(viewGroup, false)

    fun enableFocusClearing(viewGroup: ViewGroup) = UiHelper.enableFocusClearing(viewGroup)

    fun underline(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    fun tintMenuIcon(context: Context?, menuItem: MenuItem?, @ColorRes colorRes: Int) {
        context ?: return
        val icon = menuItem?.icon ?: return
        // mutate gives the icon its own state, so the tint does not reach other drawables from the
        // same resource.
        val wrapped = DrawableCompat.wrap(icon).mutate()
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
        menuItem.icon = wrapped
    }

    /** Rebinds the rows on screen, e.g. to update the time left that they show. */
    fun refreshVisibleItems(adapter: RecyclerView.Adapter<*>, layoutManager: LinearLayoutManager?) {
        // Does nothing without a layout manager.
        layoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION means no rows are visible. Rows 3 to 7 give a count of 7 - 3 + 1 = 5.
        if (first != RecyclerView.NO_POSITION && last >= first) {
            adapter.notifyItemRangeChanged(first, last - first + 1)
        }
    }

    /* SHOWING AND HIDING */

    fun expand(view: View) {
        view.visibility = View.VISIBLE
    }

    fun collapse(view: View) {
        view.visibility = View.GONE
    }

    fun fadeIn(view: View) {
        // Alpha drops to 0 before the view shows, so it always fades in from transparent.
        // setListener(null) removes a listener left on the view's animator from earlier.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null)
    }

    fun fadeOut(view: View) {
        // The view becomes GONE only after the animation ends and stays at alpha 0; fadeIn resets
        // that.
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction { view.visibility = View.GONE }
    }

    /** The screen's own Refreshable callbacks show or hide its progress. */
    fun setProgressVisible(refreshable: Refreshable, show: Boolean) {
        // Showing calls onRefreshed and hiding calls reset. For two flags, null counts as idle, so
        // true and null shows progress. An empty array shows nothing.
        if (show) refreshable.onRefreshed() else refreshable.reset()
    }

    @JvmName("setProgressVisibleOf")
    fun Refreshable.setProgressVisible(show: Boolean) = setProgressVisible(this, show)

    /** For a screen fed by two view models: progress shows while either of them is busy. */
    fun setProgressVisible(refreshable: Refreshable, show: Boolean?, otherShow: Boolean?) =
        setProgressVisible(refreshable, show == true || otherShow == true)

    /** Progress shows while any of the flags is set. */
    fun setProgressVisible(refreshable: Refreshable, shows: Array<Boolean>) = setProgressVisible(refreshable, shows.any { it })

    fun showProgress(refreshable: Refreshable, show: Boolean) = setProgressVisible(refreshable, show)

    /* MESSAGES */

    fun showErrorSnackbar(rootView: View, e: Throwable) {
        // The message text comes from ApiClient.getErrorMessage.
        Snackbar.make(rootView, ApiClient.getErrorMessage(e), Snackbar.LENGTH_LONG).show()
    }

    @JvmName("showErrorSnackbarOf")
    fun View.showErrorSnackbar(e: Throwable) = showErrorSnackbar(this, e)

    /** A snackbar that stays until its retry action runs or another replaces it; not shown yet. */
    fun makeErrorSnackbar(rootView: View, e: Throwable, action: () -> Unit): Snackbar =
        Snackbar.make(rootView, ApiClient.getErrorMessage(e), Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.retry) { action() }

    /**
     * makeErrorSnackbar returns the snackbar unshown; the caller must call show().
     */
    fun makeSnackbarWithAction(rootView: View, e: Throwable, action: () -> Unit): Snackbar =
        makeErrorSnackbar(rootView, e, action)

    fun showErrorSnackbarWithAction(rootView: View, e: Throwable, action: () -> Unit) {
        makeErrorSnackbar(rootView, e, action).show()
    }

    @JvmName("showErrorSnackbarWithActionOf")
    fun View.showErrorSnackbarWithAction(e: Throwable, action: () -> Unit) =
        showErrorSnackbarWithAction(this, e, action)

    fun showSnackbarWithAction(rootView: View, e: Throwable, action: () -> Unit) =
        showErrorSnackbarWithAction(rootView, e, action)

    fun showMessage(fragment: Fragment, @StringRes textRes: Int) {
        // Uses requireContext, so the fragment must be attached.
        Toast.makeText(fragment.requireContext(), textRes, Toast.LENGTH_SHORT).show()
    }

    fun showTopToast(fragment: Fragment, text: String) = showToast(fragment, text, Gravity.TOP)

    fun showTopToastRes(fragment: Fragment, @StringRes textRes: Int) =
        showTopToast(fragment, fragment.getString(textRes))

    fun showCenterToastRes(fragment: Fragment, @StringRes textRes: Int) =
        showToast(fragment, fragment.getString(textRes), Gravity.CENTER)

    private fun showToast(fragment: Fragment, text: String, gravity: Int) {
        val toast = Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_SHORT)
        // Adding CENTER_HORIZONTAL centres the toast across the screen, so TOP gives top centre.
        toast.setGravity(gravity or Gravity.CENTER_HORIZONTAL, 0, 0)
        toast.show()
    }

    /* BLURRED TEXT */

    private fun blurFilter(textView: TextView) = BlurMaskFilter(textView.textSize / 3, BlurMaskFilter.Blur.NORMAL)

    /**
     * Null text stays null; otherwise one span covers the whole text.
     */
    private fun blurred(text: CharSequence?, radius: Float): CharSequence? = text?.let {
        SpannableString(it).apply {
            setSpan(MaskFilterSpan(BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Blur filters draw only in software, so each view is switched to a software layer. */
    fun blurTextViews(vararg textViews: TextView) {
        for (textView in textViews) {
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // The filter is set on the view's paint, so it blurs all of the text, including text
            // set later.
            textView.paint.maskFilter = blurFilter(textView)
        }
    }

    /**
     * The spread hands the array on as the vararg.
     */
    fun blurEditTexts(vararg editTexts: EditText) = blurTextViews(*editTexts)

    @JvmName("blurEditTextArray")
    fun blurEditTexts(editTexts: Array<out EditText>) = blurTextViews(*editTexts)

    /** Blurs the text from start to its end. */
    fun blurText(textView: TextView, start: Int) {
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val text = SpannableString(textView.text)
        // start must lie within 0 and the text length, or setSpan throws
        // IndexOutOfBoundsException.
        text.setSpan(MaskFilterSpan(blurFilter(textView)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
    }

    /** Blurred unless the user has a paid plan. */
    fun sensitiveText(text: String?, blurRadius: Float, session: Session): CharSequence? =
        if (session.hasPaidProduct()) text else blurred(text, blurRadius)

    /**
     * sensitiveText switches no layer, so the view showing its result needs a software layer from
     * the caller; this form switches the layer itself.
     */
    fun sensitiveTextFor(text: String?, textView: TextView, session: Session): CharSequence? {
        if (session.hasPaidProduct()) return text
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // The radius is a third of the text size: 42px text blurs with radius 14.
        return blurred(text, textView.textSize / 3)
    }

    /** Blurred while no user is signed in. */
    fun sensitiveTextIfLoggedOut(text: String?, textView: TextView, session: Session): CharSequence? {
        // A signed-in user gets the plain text, and the view's layer is left unchanged.
        if (session.isAuthorized) return text
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        return blurred(text, textView.textSize / 3)
    }

    /**
     * In milliseconds; used by both fadeIn and fadeOut.
     */
    private const val FADE_DURATION = 200L
}
