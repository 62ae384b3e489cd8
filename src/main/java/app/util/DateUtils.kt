/*
 * Converts between Date, epoch milliseconds and text, and turns time spans into short hour/minute
 * or day/hour labels. Every parser returns Date(0) on empty or unreadable input instead of
 * throwing. The remaining-time helpers pass the gap between now and a date to formatHoursMinutes
 * or formatRemainingShort, so a missing date shows as "expired". Formatters that set a zone use
 * UTC; the others keep SimpleDateFormat's default zone. Each method that formats or parses builds
 * its own SimpleDateFormat.
 */
package app.util

import android.text.TextUtils
import app.common.AppLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * Returns the object itself, so instance.x and DateUtils.x reach the same members.
     */
    val instance: DateUtils get() = this

    /**
     * Shared UTC zone used by the start/end-of-day helpers, formatDateUtc,
     * currentTimestampFileName, the UTC ISO parsers and getUtcTimeZone.
     */
    private val utcTimeZone = TimeZone.getTimeZone("UTC")
    private val shortDateFormat = SimpleDateFormat("dd.MM.yy", Locale.UK)

    /**
     * Parses with parseDate, which uses the device locale and default zone, then re-formats with a
     * UK-locale formatter in the default zone. parseDate returns Date(0) for null, empty, "0" or
     * bad input, so such input yields the epoch rendered in formatTo rather than an error.
     */
    fun convertDateFormat(dateString: String?, formatFrom: String, formatTo: String): String {
        val date = parseDate(dateString, formatFrom)
        return SimpleDateFormat(formatTo, Locale.UK).format(date)
    }

    /**
     * Returns the first millisecond of the UTC day that contains date. For example, an instant at
     * 14:30:15.250 UTC becomes 00:00:00.000 UTC of that same UTC day. In a zone ahead of or behind
     * UTC, that instant may fall on a different local day.
     */
    fun startOfDay(date: Date): Date {
        val calendar = Calendar.getInstance(utcTimeZone)
        calendar.time = date
        // The fields below are read and written in UTC, so the day boundary is the UTC one
        // whatever the device zone.
        calendar.timeZone = utcTimeZone
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Same as startOfDay, but it sets the UTC day's last millisecond, 23:59:59.999.
     */
    fun endOfDay(date: Date): Date {
        val calendar = Calendar.getInstance(utcTimeZone)
        calendar.time = date
        calendar.timeZone = utcTimeZone
        // Each field is set to its maximum, so the result is exactly 1 ms before the next UTC
        // midnight.
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.time
    }

    fun formatMillis(millis: Long, format: String): String = formatDate(Date(millis), format)
    /**
     * A null date yields an empty string instead of throwing. A non-null date is rendered with the
     * UK locale in UTC.
     */
    fun formatDate(date: Date?, format: String): String {
        val f = SimpleDateFormat(format, Locale.UK)
        f.timeZone = TimeZone.getTimeZone("UTC")
        return if (date != null) f.format(date) else ""
    }
    fun formatMillisUtc(millis: Long, format: String): String = formatDateUtc(Date(millis), format)
    /**
     * Gives the same output as formatDate for a non-null date, but needs a non-null Date and
     * reuses the shared UTC zone.
     */
    fun formatDateUtc(date: Date, format: String): String {
        val f = SimpleDateFormat(format, Locale.UK)
        f.timeZone = utcTimeZone
        return f.format(date)
    }

    /**
     * applyPattern replaces the first pattern before use. The output is therefore the English
     * short weekday plus the two-digit day of month, such as "Mon 07", in the formatter's default
     * zone.
     */
    fun formatDayOfWeek(date: Date): String {
        val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        outputFormat.applyPattern("EEE dd")
        return outputFormat.format(date)
    }

    /**
     * Formats the current instant in UTC to the millisecond with a literal Z suffix, the same
     * pattern that parseIsoDateUtc reads back.
     */
    fun currentIsoTimestamp(): String {
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        isoFormat.timeZone = TimeZone.getTimeZone("UTC")
        return isoFormat.format(Date())
    }

    /**
     * Gives day.month.two-digit-year, then hours_minutes_seconds in UTC, so the result has no
     * colons or spaces.
     */
    fun currentTimestampFileName(): String {
        val formatter = SimpleDateFormat("dd.MM.yy_HH_mm_ss", Locale.getDefault())
        formatter.timeZone = utcTimeZone
        return formatter.format(Date())
    }

    fun getUtcTimeZone(): TimeZone = utcTimeZone
    /**
     * Gives the time elapsed since date. A null date counts from the epoch, a span large enough to
     * be shown in days. A future date gives a negative span, which formatHoursMinutes reports as
     * "expired" and this method relabels as "new".
     */
    fun getTimeAgo(date: Date?): String {
        val owningDate = date ?: Date(0)
        val difference = System.currentTimeMillis() - owningDate.time
        val result = formatHoursMinutes(difference)
        return if (TextUtils.equals("expired", result)) "new" else result
    }

    /**
     * Truncates a span in milliseconds to whole hours plus the leftover minutes. For example,
     * 5,400,000 ms is 5400 s, or 90 min, or 1 hr plus 30 min, giving "1hr 30min". Above 96 hours
     * it switches to days: 100 hr gives 4 days and 100 - 96 = 4 hr, so "4days 4hr". Exactly 96 hr
     * stays "96hr 0min". Any negative span returns "expired".
     */
    fun formatHoursMinutes(dateDiff: Long): String {

        if (dateDiff < 0) {
            return "expired"
        } else {
            val seconds: Long = dateDiff / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val min = minutes - hours * 60
            val hr = hours
            return if (hr > 96) {
                val days = hr / 24L
                String.format("%sdays %shr", days, hr - days * 24)
            } else {
                String.format("%shr %smin", hr, min)
            }
        }
    }

    /**
     * Parses an ISO timestamp as UTC and formats the time left until it. A null, empty or
     * unparseable value falls back to the epoch, which is in the past, so the result is "expired".
     */
    fun getTimeRemainingFromIso(sDate: String?): String {
        val owningDate: Date? = if (!TextUtils.isEmpty(sDate)) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            dateFormat.timeZone = utcTimeZone

            try {
                dateFormat.parse(sDate!!)
            } catch (e: ParseException) {
                AppLogger.logThrowable(e)
                null
            }

        } else {
            null
        }
        val endDate = (owningDate ?: Date(0L))
        val leftTime = endDate.time - System.currentTimeMillis()
        return formatHoursMinutes(leftTime)
    }

    /**
     * Gives the time left until owningDate. A null date counts as the epoch and so yields
     * "expired".
     */
    fun getTimeRemaining(owningDate: Date?): String {
        val endDate = (owningDate ?: Date(0L))
        val leftTime = endDate.time - System.currentTimeMillis()
        return formatHoursMinutes(leftTime)
    }

    /**
     * Same as getTimeRemaining, but uses the compact d/h/m labels of formatRemainingShort.
     */
    fun getTimeRemainingShort(owningDate: Date?): String {
        val endDate = (owningDate ?: Date(0L))
        val leftTime = endDate.time - System.currentTimeMillis()
        return formatRemainingShort(leftTime)
    }

    /**
     * Uses the same arithmetic and 96-hour threshold as formatHoursMinutes with shorter unit
     * labels. For example, 90 minutes gives "1h 30m" and 100 hours gives "4days 4h".
     */
    fun formatHoursMinutesShort(dateDiff: Long): String {
        if (dateDiff < 0) {
            return "expired"
        } else {
            val seconds: Long = dateDiff / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val min = minutes - hours * 60
            val hr = hours
            return if (hr > 96) {
                val days = hr / 24L
                String.format("%sdays %sh", days, hr - days * 24)
            } else {
                String.format("%sh %sm", hr, min)
            }
        }
    }

    /**
     * Same as formatHoursMinutesShort except that the day branch uses "d", so 100 hours gives "4d
     * 4h".
     */
    fun formatRemainingShort(dateDiff: Long): String {
        if (dateDiff < 0) {
            return "expired"
        } else {
            val seconds: Long = dateDiff / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            val min = minutes - hours * 60
            val hr = hours
            return if (hr > 96) {
                val days = hr / 24L
                String.format("%sd %sh", days, hr - days * 24)
            } else {
                String.format("%sh %sm", hr, min)
            }
        }
    }

    /**
     * Checks if two calendar objects are on the same day ignoring time.
     *
     *
     * 28 Mar 2002 13:45 and 28 Mar 2002 06:01 would return true. 28 Mar 2002 13:45 and 12 Mar 2002 13:45 would return false.

     *
     * @param cal1  the first calendar, not altered, not null
     * *
     * @param cal2  the second calendar, not altered, not null
     * *
     * @return true if they represent the same day
     * *
     * @throws IllegalArgumentException if either calendar is `null`
     */
    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        if (cal1 == null || cal2 == null) {
            throw IllegalArgumentException("Dates must not be null")
        }
        // Era, year and day-of-year, each read in the calendar's own zone, together pin down one
        // calendar day. Hours and smaller fields play no part.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * Checks if two date objects are on the same day ignoring time.
     *
     *
     * 28 Mar 2002 13:45 and 28 Mar 2002 06:01 would return true. 28 Mar 2002 13:45 and 12 Mar 2002 13:45 would return false.

     *
     * @param date1  the first date, not altered, not null
     * *
     * @param date2  the second date, not altered, not null
     * *
     * @return true if they represent the same day
     * *
     * @throws IllegalArgumentException if either date is `null`
     */
    fun isSameDate(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) {
            throw IllegalArgumentException("Dates must not be null")
        }
        // Both calendars use the device default zone and locale, so this compares local days.
        // startOfDay and endOfDay work on UTC days instead.
        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        return DateUtils.isSameDay(cal1, cal2)
    }

    fun parseDate(sDate: String?, dateTimeFormat: String): Date {
        // Null, empty and the literal "0" are all treated as no date. These, and any string that
        // fails to parse, return Date(0) instead of null. The formatter uses the device locale and
        // default zone.
        val date: Date? = if (!TextUtils.isEmpty(sDate) && !TextUtils.equals(sDate, "0")) {
            val dateFormat = SimpleDateFormat(dateTimeFormat, Locale.getDefault())

            try {
                dateFormat.parse(sDate!!)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }

        } else {
            null
        }
        return date ?: Date(0)
    }

    fun parseIsoDate(sDate: String?): Date {
        // Delegates to parseDate, so the quoted Z is matched as literal text and the fields are
        // read in the default zone. parseIsoDateUtc reads the same pattern as UTC.
        return parseDate(sDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }

    /**
     * Like parseDate, but the input is non-null, "0" gets no special case, and failures are logged
     * through AppLogger.
     */
    fun parseDateWithFormat(sDate: String, format: String): Date {
        val date: Date? = if (!TextUtils.isEmpty(sDate)) {
            val dateFormat = SimpleDateFormat(format, Locale.getDefault())

            try {
                dateFormat.parse(sDate)
            } catch (e: ParseException) {
                AppLogger.logThrowable(e)
                null
            }

        } else {
            null
        }
        return date ?: Date(0)
    }

    /**
     * Reads the pattern written by currentIsoTimestamp in UTC. Empty or unparseable input gives
     * Date(0).
     */
    fun parseIsoDateUtc(sDate: String): Date {
        val date: Date? = if (!TextUtils.isEmpty(sDate)) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            dateFormat.timeZone = utcTimeZone

            try {
                dateFormat.parse(sDate)
            } catch (e: ParseException) {
                AppLogger.logThrowable(e)
                null
            }

        } else {
            null
        }
        return date ?: Date(0)
    }

    fun parseIsoMillis(sDate: String): Long {
        // Returns the epoch milliseconds of parseIsoDateUtc's result, so bad input gives 0.
        return parseIsoDateUtc(sDate).time
    }
}
