/*
 * Checks the exact text produced by TextFormatter, DateUtils and UiHelper, and the accept or
 * reject decisions of DecimalRangeInputFilter and FormValidator, running under Robolectric so the
 * Android text and widget classes are real. Each test calls the helpers directly with fixed inputs
 * and compares the results with literal strings. Any change in separators, decimal marks, units or
 * fallback dashes therefore fails here.
 */
package app.common

import android.app.Application
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.util.DateUtils
import app.util.FormValidator
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.Rate
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Formatting and validation rules that the screens show and check input with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormattingRulesTest {
    /**
     * TextInputLayout checks its context's theme when it is built, so the app theme is wrapped
     * around the application context.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), R.style.AppTheme)

    @Test
    fun rateTextJoinsItsPartsAndFallsBackToDashes() {
        // isCqd wins over every other field: the quantity of 5 is ignored and the text is just
        // CQD.
        assertEquals("CQD", TextFormatter.rateText(Rate(isCqd = true, quantity = 5.0)))
        // 1500.0 prints as 1500 with no fraction, "mt" and "pwwd" follow after spaces, and the
        // last two terms are upper-cased after commas.
        assertEquals("1500 mt pwwd, SHINC, FIOS", TextFormatter.rateText(Rate(false, 1500.0, "mt", "pwwd", "shinc", "fios")))
        // A fractional quantity is expected with a comma as the decimal mark: 2.5 prints as "2,5".
        assertEquals("2,5", TextFormatter.rateText(Rate(quantity = 2.5)))
        // An empty Rate and a null one both fall back to two dashes.
        assertEquals("--", TextFormatter.rateText(Rate()))
        assertEquals("--", TextFormatter.rateText(null))
        // Minutes are turned into hours unless the text says "hr".
        assertEquals(0.5, TextFormatter.replyTimeHours("30 min"), 0.0)
        assertEquals(2.0, TextFormatter.replyTimeHours("2 hr"), 0.0)
    }

    @Test
    fun durationsAreHoursAndMinutesThenDaysAboveFourDays() {
        // 5,400,000 ms is 90 minutes, split into 1hr 30min.
        assertEquals("1hr 30min", DateUtils.formatHoursMinutes(5_400_000))
        // 100 hours is more than four days, so the format switches to days and hours: 4 days make
        // 96 hours, which leaves 4hr.
        assertEquals("4days 4hr", DateUtils.formatHoursMinutes(100L * 3_600_000))
        // A negative duration reads as expired, and a null date formats as an empty string rather
        // than throwing.
        assertEquals("expired", DateUtils.formatHoursMinutes(-1))
        assertEquals("", DateUtils.formatDate(null, "dd.MM.yy"))
        // Parsing and formatting both go through the UTC variants, so the expected day is the date
        // of the Z timestamp.
        assertEquals("01.02.21", DateUtils.formatDateUtc(DateUtils.parseIsoDateUtc("2021-02-01T10:00:00.000Z"), "dd.MM.yy"))
    }

    @Test
    fun decimalRangeFilterRejectsOutOfRangeAndThirdDecimal() {
        val filter = DecimalRangeInputFilter(0.0, 100.0)
        // Simulates typing text at the end of into, the way an EditText calls an InputFilter: the
        // source range is the whole text and the dest start and end are both into's length. A null
        // result accepts the input as typed, and an empty string rejects it.
        fun type(text: String, into: String) = filter.filter(text, 0, text.length, SpannedString(into), into.length, into.length)
        // 1 then 5 gives 15, and 10 then 0 gives 100; both lie within 0..100, and the bound is
        // inclusive.
        assertNull(type("5", "1"))
        assertNull(type("0", "10"))
        // 100 then 1 would make 1001, above the maximum, and 1.23 then 4 would need a third
        // decimal, so both are rejected.
        assertEquals("", type("1", "100"))
        assertEquals("", type("4", "1.23"))
        // From a minimum of 1 a lone "0" is still let through.
        assertNull(DecimalRangeInputFilter(1.0, 10.0).filter("0", 0, 1, SpannedString(""), 0, 0))
    }

    @Test
    fun formValidatorChecksEmailsRequiredFieldsAndRanges() {
        assertTrue(FormValidator.isValidEmail("captain@ship.example"))
        assertFalse(FormValidator.isValidEmail("captain"))

        val layout = TextInputLayout(context)
        val field = EditText(context)
        layout.addView(field)
        // An empty field with the third argument false counts as missing, so hasRequiredError
        // returns true and puts "required" on the layout.
        assertTrue(FormValidator.hasRequiredError(layout, field, false))
        assertEquals("required", layout.error.toString())

        // The value is typed with a comma as decimal mark; 12.5 lies outside 1..10, and the error
        // prints the whole-number bounds without a fraction.
        field.setText("12,5")
        assertFalse(FormValidator.validateRange(layout, field, 1.0, 10.0, false, false))
        assertEquals("1 - 10", layout.error.toString())
        // Inside 1..20 the same value passes, and the earlier error is cleared to null rather than
        // left standing.
        assertTrue(FormValidator.validateRange(layout, field, 1.0, 20.0, false, false))
        assertNull(layout.error)
    }

    @Test
    fun spannedListShowsTheFirstItemBoldAndCountsTheRest() {
        // Three items show as the first one plus a count of the other two.
        val list = UiHelper.buildSpannedList(context, listOf("Rotterdam", "Hamburg", "Antwerp"), false)
        assertEquals("Rotterdam +2", list.toString())
        // Exactly one StyleSpan is expected, and it ends at 9, the length of the first item, so
        // only that name is bold.
        assertEquals(9, list.getSpanEnd(list.getSpans(0, list.length, StyleSpan::class.java).single()))
        // A null list gives three dashes, not the two that rateText uses.
        assertEquals("---", UiHelper.buildSpannedList(context, null, false).toString())
    }
}
