/*
 * Turns numbers and dates into display text, runs Retrofit calls and wraps them in Resource
 * results, and adds small view, keyboard, debounce and case-insensitive matching helpers. The
 * currency path rounds a value with BigDecimal, turns the point into a comma, and then splits the
 * text at the comma to group the integer part with spaces. formatDecimalOrDefault writes into the
 * shared ViewsHelper.sDecimalFormat, setting its fraction limits before each format. The call
 * wrappers run execute() synchronously and block the calling thread. A Retrofit Call can be
 * executed only once, so each Call object can go through these wrappers once. The extensions near
 * the end forward to the top-level functions of the same purpose.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.contracts.AreaParentAware
import app.contracts.Identifiable
import app.data.Resource
import app.util.DateUtils
import app.util.FormValidator
import app.util.ViewsHelper
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * Null values are skipped here, so observers given to observeNonNull only ever see non-null data.
 */
private fun <T> invokeIfNotNull(observer: (T) -> Unit, value: T?) {
    value?.let(observer)
}

/**
 * Null gives nullValue and exactly 0.0 gives zeroValue. Only other values reach the shared format,
 * so zero never becomes "0.00" even when minFractionDigits is above zero.
 */
fun formatDecimalOrDefault(
    value: Double?,
    zeroValue: String? = "0",
    nullValue: String? = zeroValue,
    maxFractionDigits: Int = 5,
    minFractionDigits: Int = 0
): String? {
    if (value == null) {
        return nullValue
    }
    var s = zeroValue
    if (value != 0.0) {
        // The format object is shared, so both limits are set on every call; otherwise the limits
        // from an earlier call would still apply.
        ViewsHelper.sDecimalFormat.maximumFractionDigits = maxFractionDigits
        ViewsHelper.sDecimalFormat.minimumFractionDigits = minFractionDigits
        s = ViewsHelper.sDecimalFormat.format(value)
        // Every comma in the formatted text becomes a point, whether it was a decimal or a
        // grouping separator.
        s = s.replace(",", ".")
    }
    return s
}

fun AppCompatEditText.addDebouncedTextListener(
    delayMillis: Long,
    input: (String) -> Unit
) {
    var lastInput: String = ""
    var job: Job? = null
    // The Main dispatcher makes input run on the main thread after the delay.
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    this.addTextChangedListener(object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // New text cancels the pending job and the same text again leaves it running, so only text
        // left unchanged for delayMillis reaches input; an initial empty text is never delivered.
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                val newInput = it.toString()
                if (lastInput != newInput) {
                    job?.cancel()
                    lastInput = newInput
                    job = scope.launch {
                        delay(delayMillis)
                        // This repeat check stops text that has since been replaced from being
                        // delivered.
                        if (lastInput == newInput) {
                            input.invoke(newInput)
                        }
                    }
                }
            }
        }
    })
}

/**
 * Rounds to two places HALF_UP from the decimal string form, so 2.675 becomes 2.68 and not 2.67.
 * Every point in the result, including the zero or default text, then becomes a comma: 2.675 gives
 * "2,68".
 */
fun formatDecimalWithComma(
    value: Double?,
    defaultValue: String? = "0",
    maxFractionDigits: Int = 5,
    minFractionDigits: Int = 0
): String? {
    val rounded = value?.let { BigDecimal(it.toString()).setScale(2, RoundingMode.HALF_UP).toDouble() }
    return formatDecimalOrDefault(rounded, defaultValue, defaultValue, maxFractionDigits, minFractionDigits)?.replace(".", ",")
}

fun joinCargoNames(cargo: ArrayList<CargoItem>): String =
    cargo.joinToString {
        it.cargoName ?: ""
    }

/**
 * Rounds to one place HALF_UP and then drops a ".0": 2.04 gives "2", 2.96 gives "3", 2.25 gives
 * "2.3", and null stays null.
 */
fun formatOneDecimal(value: Double?) =
    value?.let {
        BigDecimal(it.toString()).setScale(1, RoundingMode.HALF_UP).toString()
    }?.replace(".0", "")

/**
 * 1234.5 becomes "1234.50", then "1234,50", and then "1 234,5" when the default locale groups with
 * commas. 1234.0 gives "1 234" and 1234.05 gives "1 234,05".
 */
fun formatCurrency(value: Double?) =
    value?.let {
        BigDecimal(it.toString()).setScale(2, RoundingMode.HALF_UP).toString().replace(".", ",")
    }?.let { formatSpacedNumberAlt(it) }


/**
 * A whole amount always gets ",00", and formatSpacedNumber drops it, so 5000 gives "5 000".
 */
fun formatLongCurrency(value: Long?) =
    value?.let {
        BigDecimal.valueOf(it).setScale(2, RoundingMode.HALF_UP).toString().replace(".", ",")
    }?.let { formatSpacedNumber(it) }


fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner) { invokeIfNotNull(observer, it) }
}

fun TextView.setStartDrawable(resId: Int) {
    // The drawable goes into the left slot, and the other three slots are cleared with 0.
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}

fun Intent.putParcelableExtra(key: String, parcelable: Parcelable?) {
    putExtra(key, parcelable)
}

/**
 * defaultValue is passed as both the default text and the null text.
 */
fun formatInteger(value: Int?, defaultValue: String?) = formatIntegerOr(value, defaultValue, defaultValue)

fun formatIntegerOr(value: Int?, defaultValue: String?, nullValue: String?) =
    ViewsHelper.formatIntegerWithDefaults(value, defaultValue, nullValue)

fun formatDate(date: Date?, format: DateFormatType) = formatDateWithPattern(date, format.format)

/**
 * A null date gives an empty string and never reaches DateUtils.
 */
fun formatDateWithPattern(date: Date?, format: String) = when (date) {
    null -> ""
    else -> DateUtils.formatDate(date, format)
}

fun formatDateTime(date: Date?, format: DateFormatType) =
    formatDateTimeWithPattern(date, format.format)

/**
 * Unlike formatDateWithPattern, this goes through DateUtils.formatDateUtc.
 */
fun formatDateTimeWithPattern(date: Date?, format: String) = when (date) {
    null -> ""
    else -> DateUtils.formatDateUtc(date, format)
}

fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * Returns [Resource.Success] with response data or [Resource.Failure] with exception
 */
fun <T> Call<out T>.toResult() = try {
    // A failed checkResponse or a null body both give Failure("Data is empty"). Any Throwable from
    // execute or checkResponse is logged and returned as Failure.
    with(this.execute()) {
        if (ApiClient.checkResponse(this)) {
            body()?.let { Resource.Success(it) }
        } else {
            null
        }
    } ?: Resource.Failure(Exception("Data is empty"))
} catch (e: Throwable) {
    AppLogger.logCallFailure(this, e)
    Resource.Failure(e)
}

/**
 * Returns [Resource.Success] with response data or [Resource.Failure] with exception
 */
fun <T, R> Call<out BaseResponse<T>>.toMappedResult(transform: (data: T) -> R) = try {
    // transform runs only when the body and its data are non-null. An exception thrown inside
    // transform is caught, logged and returned as Failure.
    this.execute().let { response ->
        if (ApiClient.checkResponse(response)) {
            response.body()?.data?.let {
                val data = transform(it)
                Resource.Success(data)
            }
        }
        else {
            null
        }
    } ?: Resource.Failure(Exception("Data is empty"))
} catch (e: Throwable) {
    AppLogger.logCallFailure(this, e)
    Resource.Failure(e)
}

/**
 * Focus is cleared first, and the activity is used only to get the InputMethodManager.
 */
fun EditText.hideKeyboard(activity: Activity) {
    clearFocus()
    val inputMethodManager: InputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Does the same steps as hideKeyboard, applied to a SearchView.
 */
fun SearchView.hideSearchKeyboard(activity: Activity) {
    clearFocus()
    val inputMethodManager: InputMethodManager =
        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun FragmentActivity.dismissKeyboard() {
    val inputMethodManager =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no focused view the keyboard is hidden from the window's decor view instead.
    currentFocus
        ?.let {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
        ?: inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * Returns [Resource.Success] with response data or [Resource.Failure] with exception
 */
fun <T> Call<out BaseResponse<T>>.toResultData() = try {
    // Returns the data field of the BaseResponse body. A null body or null data gives
    // Failure("Data is empty").
    this.execute().let { response ->
        if (ApiClient.checkResponse(response)) {
            response.body()?.data?.let { Resource.Success(it) }
        }
        else {
            null
        }
    } ?: Resource.Failure(Exception("Data is empty"))
} catch (e: Throwable) {
    AppLogger.logCallFailure(this, e)
    Resource.Failure(e)
}

/**
 * Returns the part of this string that matches [searchText] ignoring case, in its original case
 */
fun String.matchedSubstring(searchText: String): String {
    // The match must exist: with no match index is -1 and substring throws. For example, "Port
    // Said" with "SAID" gives index 5 and returns "Said".
    val index = lowercase(Locale.US).indexOf(searchText.lowercase(Locale.US))
    return substring(index, searchText.length + index)
}

/**
 * Returns [Resource.Success] or [Resource.Failure] with exception
 */
fun <T> Call<T>.toUnitResult() = try {
    // The Boolean result of checkResponse and the body are not used. Only an exception from
    // execute or checkResponse gives Failure.
    ApiClient.checkResponse(this.execute(), true)
    Resource.Success(Unit)
} catch (e: Throwable) {
    AppLogger.logCallFailure(this, e)
    Resource.Failure(e)
}

/**
 * When the user was not found, the email stands in for the id.
 */
fun resolveUserIdentifier(response: UserResponse?): String? = when {
    response == null -> null
    response.isUserNotFound -> response.email
    else -> response.id
}

/**
 * Null in gives null out, and so does toSimpleReference below.
 */
fun toPortReference(source: AreaParentAware?) =
    when (source) {
        null -> null
        else -> SimplePortReference(source)
    }

fun toSimpleReference(item: Identifiable?) =
    when (item) {
        null -> null
        else -> SimpleReference(item.id, item.name)
    }

fun TextInputLayout.resetError() {
    FormValidator.clearError(this)
}

/**
 * Returns the substring after the first case-insensitive match of the delimiter
 */
fun String.substringAfter(delimiter: String, missingDelimiterValue: String = this): String {
    // Declared in this package, so it takes precedence over the stdlib substringAfter for calls in
    // this file. For example, "Port of Riga" with "OF " gives "Riga".
    val index = lowercase(Locale.US).indexOf(delimiter.lowercase(Locale.US))
    return if (index == -1) missingDelimiterValue else substring(index + delimiter.length)
}

/**
 * Возвращает подстрока до указанных символов
 */
fun String.substringBefore(delimiter: String, missingDelimiterValue: String = this): String {
    // A case-insensitive match: "Port of Riga" with "OF" gives "Port ".
    val index = lowercase(Locale.US).indexOf(delimiter.lowercase(Locale.US))
    return if (index == -1) missingDelimiterValue else substring(0, index)
}

/**
 * Expects text with a comma decimal separator, as formatCurrency builds it, and an integer part
 * that toLong can parse. At most one trailing zero is removed, and a fraction that ends up as "0"
 * is dropped: "10" gives "1", "05" stays "05", and "00" is dropped.
 */
fun formatSpacedNumberAlt(string: String): String {
    val before = string.substringBefore(",")
    val after = string.substringAfter(",").let {
        if (it.contains("0")) {
            it.removeSuffix("0")
        } else {
            it
        }
    }

    // The pattern groups digits in threes using the default locale's separator symbols.
    val mask = DecimalFormat("###,###,##0")

    // Group thousands with spaces
    var formattedStr: String = mask.format(before.toLong()).replace(",", " ")

    if (after != "0") {
        formattedStr = "$formattedStr,$after"
    }

    return formattedStr

}


/**
 * Takes the same steps as formatSpacedNumberAlt and is reached from formatLongCurrency.
 */
fun formatSpacedNumber(string: String): String {
    val before = string.substringBefore(",")
    val after = string.substringAfter(",").let {
        if (it.contains("0")) {
            it.removeSuffix("0")
        } else {
            it
        }
    }
    val mask = DecimalFormat("###,###,##0")
    // Group thousands with spaces
    var formattedStr: String = mask.format(before.toLong()).replace(",", " ")

    if (after != "0") {
        formattedStr = "$formattedStr,$after"
    }

    return formattedStr

}

/**
 * Like formatDecimalOrDefault, with one text for both zero and null: 2.5 gives "2.5".
 */
fun formatDecimal(value: Double?, defaultValue: String? = "0", maxFractionDigits: Int = 5, minFractionDigits: Int = 0) =
    formatDecimalOrDefault(value, defaultValue, defaultValue, maxFractionDigits, minFractionDigits)

// The same helpers called on their value.

@JvmName("formatDecimalOf")
fun Double?.formatDecimal(defaultValue: String? = "0", maxFractionDigits: Int = 5) =
    formatDecimal(this, defaultValue, maxFractionDigits)

/**
 * The extension compiles to the same static method signature as the top-level
 * formatDecimalOrDefault, so it needs its own JVM name.
 */
@JvmName("formatDecimalOrDefaultOf")
fun Double?.formatDecimalOrDefault(
    zeroValue: String? = "0",
    nullValue: String? = zeroValue,
    maxFractionDigits: Int = 5,
    minFractionDigits: Int = 0
) = formatDecimalOrDefault(this, zeroValue, nullValue, maxFractionDigits, minFractionDigits)

@JvmName("formatDecimalWithCommaOf")
fun Double?.formatDecimalWithComma(
    defaultValue: String? = "0",
    maxFractionDigits: Int = 5,
    minFractionDigits: Int = 0
) = formatDecimalWithComma(this, defaultValue, maxFractionDigits, minFractionDigits)

@JvmName("formatOneDecimalOf")
fun Double?.formatOneDecimal() = formatOneDecimal(this)

@JvmName("formatCurrencyOf")
fun Double?.formatCurrency() = formatCurrency(this)

@JvmName("formatIntegerOf")
fun Int?.formatInteger(defaultValue: String?) = formatInteger(this, defaultValue)

/**
 * A distance in nautical miles with up to [decimals] fraction digits: 12.3456 gives "12.346".
 */
fun Double.formatDistance(decimals: Int) = formatDecimalOrDefault(this, "0", "0", decimals)

@JvmName("formatDateOf")
fun Date?.formatDate(format: DateFormatType) = formatDate(this, format)

/**
 * Gives the same result as formatDate. It needs no JvmName because its name clashes with nothing.
 */
fun Date?.toDateString(format: DateFormatType) = formatDate(this, format)

@JvmName("formatDateTimeOf")
fun Date?.formatDateTime(format: DateFormatType) = formatDateTime(this, format)

@JvmName("resolveUserIdentifierOf")
fun UserResponse?.resolveUserIdentifier() = resolveUserIdentifier(this)

@JvmName("toSimpleReferenceOf")
fun Identifiable?.toSimpleReference() = toSimpleReference(this)

@JvmName("toPortReferenceOf")
fun AreaParentAware?.toPortReference() = toPortReference(this)

// The case-insensitive match helpers under the names the lists use.

@JvmName("findIgnoreCaseOf")
fun String.findIgnoreCase(searchText: String) = matchedSubstring(searchText)

/**
 * Resolves to the case-insensitive substringBefore in this file, not the stdlib one.
 */
fun String.textBeforeMatch(searchText: String) = substringBefore(searchText)

fun String.textAfterMatch(searchText: String) = substringAfter(searchText)

/**
 * This has the same JVM signature as the String.findIgnoreCase extension, which is why that
 * extension carries a JvmName.
 */
fun findIgnoreCase(text: String, searchText: String) = text.matchedSubstring(searchText)

fun substringBeforeMatch(text: String, searchText: String) = text.substringBefore(searchText)

/**
 * The search is case-insensitive and returns the whole text when there is no match.
 */
fun substringAfterMatch(text: String, searchText: String) = text.substringAfter(searchText)
