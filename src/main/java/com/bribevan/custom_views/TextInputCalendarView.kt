/*
 * Text field that opens a DatePickerDialog on click and keeps the chosen date as epoch
 * milliseconds, where 0 means no date. showPicker seeds the dialog from the stored date or from
 * now, and applies the min and max limits when they are positive. onDateSet turns the picked day
 * into milliseconds in timeZone, rewrites the text, notifies the listener and clears the error.
 * setDate and setDateFormat also refresh the text. Saved state keeps the date and both limits.
 */
package com.bribevan.custom_views

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.DatePicker
import app.util.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TextInputCalendarView : TextInputEditText, DatePickerDialog.OnDateSetListener {
    private val timeZone = DateUtils.instance.getUtcTimeZone()
    /**
     * 0 marks an unset date, so the epoch instant itself cannot be stored as a date.
     */
    private var dateMillis: Long = 0
    private var minDate: Long = 0
    private var maxDate: Long = 0

    private var dateFormat: String? = null
    private var dateChangeListener: ((date: Long) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private fun showPicker() {
        val calendar = Calendar.getInstance()
        // The zone is set before the fields are read, so year, month and day are reported in
        // timeZone.
        calendar.timeZone = timeZone
        if (dateMillis != 0L) {
            calendar.timeInMillis = dateMillis
        }
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(context, this, year, month, dayOfMonth)
        // 0 or a negative value means no limit; new values from the setters take effect on the
        // next showPicker.
        if (minDate > 0) {
            datePickerDialog.datePicker.minDate = minDate
        }
        if (maxDate > 0) {
            datePickerDialog.datePicker.maxDate = maxDate
        }
        datePickerDialog.show()
    }

    private fun updateText() {
        if (hasDate()) {
            // An empty or null format falls back to the "dd.MM.yy" pattern.
            if (TextUtils.isEmpty(dateFormat)) {
                setText(DateUtils.instance.formatMillisUtc(
                    dateMillis,
                    "dd.MM.yy"
                ))
            } else {
                setText(DateUtils.instance.formatMillisUtc(
                    dateMillis,
                    dateFormat!!
                ))
            }
        } else {
            setText(null)
        }
    }

    fun hasDate(): Boolean {
        return dateMillis != 0L
    }

    fun getDate(): Date {
        return Date(dateMillis)
    }

    fun getDateFormat(): String? {
        return dateFormat
    }

    fun getDateInMillis(): Long {
        return dateMillis
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The month is zero-based, as DatePicker reports it, which matches the Calendar.MONTH
        // value used to seed the picker.
        val calendar = GregorianCalendar(year, month, dayOfMonth)
        calendar.timeZone = timeZone
        dateMillis = calendar.timeInMillis
        updateText()

        dateChangeListener?.invoke(dateMillis)
        // A picked date clears any validation error shown on the field.
        setError(null)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Bundles come from onSaveInstanceState; any other Parcelable goes to the parent
        // unchanged.
        if (state is Bundle) {
            val savedState = state
            super.onRestoreInstanceState(savedState.getParcelable("PARENT_STATE_KEY"))
            dateMillis = savedState.getLong("DATE_KEY")
            minDate = savedState.getLong("MIN_DATE_KEY")
            maxDate = savedState.getLong("MAX_DATE_KEY")
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val out = Bundle()
        out.putParcelable("PARENT_STATE_KEY", super.onSaveInstanceState())
        out.putLong("DATE_KEY", getDateInMillis())
        out.putLong("MIN_DATE_KEY", minDate)
        out.putLong("MAX_DATE_KEY", maxDate)
        return out
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()
        // The picker opens whatever the parent returned.
        showPicker()
        return handled
    }

    fun setDate(dateMillis: Long) {
        this.dateMillis = dateMillis
        updateText()
    }

    fun setDate(date: Date?) {
        // Null maps to 0, so hasDate becomes false and the text is cleared.
        this.dateMillis = if (date == null) 0L else date.time
        updateText()
    }

    fun setDateFormat(dateFormat: String?) {
        this.dateFormat = dateFormat
        updateText()
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        throw IllegalStateException("You can't use OnClickListener for this view!")
    }

    fun setOnDateChangeListener(listener: (date: Long) -> Unit) {
        this.dateChangeListener = listener
    }

    override fun setOnTouchListener(l: View.OnTouchListener) {
        throw IllegalStateException("You can't use OnTouchListener for this view!")
    }

    /**
     * Returns null when unset, instead of a Date at the epoch.
     */
    fun getOnlyFilledDate(): Date? {
        if (hasDate()) {
            return getDate()
        } else {
            return null
        }
    }
}
