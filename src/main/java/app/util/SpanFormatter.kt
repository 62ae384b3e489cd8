package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import androidx.core.content.ContextCompat
import app.cargo.freight.RemarkChange
import app.common.UiHelper
import app.common.formatDecimalWithComma
import app.contracts.Identifiable
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference

/**
 * SpanFormatter is a utility object that provides various functions for creating and formatting SpannableStrings.
 * It supports color spans and strikethrough spans. It also provides utility functions to compare
 * old and new values of different types, formatting differences in strings for displaying changes in text.
 *
 * Additionally, it provides functions to handle changes in terms, remarks, and standard terms of different entities.
 */
object SpanFormatter {
    /**
     * Spans set with this flag do not grow when text is inserted at either edge, so text appended
     * after the old port name stays outside its strikethrough.
     */
    private const val SPANNABLE_FLAG = android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

    /**
     * Creates a ForegroundColorSpan with the primary color for text styling.
     */
    fun createPrimarySpan(context: Context): ForegroundColorSpan = ForegroundColorSpan(getPrimaryColor(context))

    /**
     * Returns the primary color for the app.
     */
    fun getPrimaryColor(context: Context): Int = ContextCompat.getColor(context, R.color.primaryColor)

    /**
     * Creates a ForegroundColorSpan with the red color for text styling.
     */
    fun createRedSpan(context: Context): ForegroundColorSpan = ForegroundColorSpan(getRedColor(context))

    /**
     * Returns the red color for the app.
     */
    fun getRedColor(context: Context): Int = ContextCompat.getColor(context, R.color.red)

    /**
     * Creates a ForegroundColorSpan with the secondary color for text styling.
     */
    fun createSecondarySpan(context: Context): ForegroundColorSpan = ForegroundColorSpan(
        getSecondColor(context)
    )

    /**
     * Returns the secondary color for the app.
     */
    private fun getSecondColor(context: Context): Int = ContextCompat.getColor(context, R.color.secondColor)

    /**
     * Checks if two objects are both non-null and not equal.
     */
    fun isDifferent(oldValue: Any?, newValue: Any?): Boolean {
        // A value that only appears or only disappears is not a difference: either side being null
        // returns false, and callers then show the single value plainly.
        if (oldValue == null || newValue == null) return false
        return oldValue != newValue
    }

    /**
     * Builds a SpannableStringBuilder with strike-through text for a difference between old and new string values.
     */
    fun buildStrikeThroughDiff(
        context: Context,
        oldValue: String?,
        newValue: String?
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        // Old value with strike-through
        builder.withSpan(
            span = StrikethroughSpan(),
        ) {
            // A null old value becomes an empty struck-through run, so the output starts with the
            // separating space.
            append(oldValue.orEmpty())
        }

        // New value in red color
        builder
            .append(" ")
            .withSpan(span = createRedSpan(context)) {
                // The space above is appended outside both spans, so it is neither struck through
                // nor red.
                append(newValue.orEmpty())
            }

        return builder
    }

    /**
     * Builds a SpannableStringBuilder for name differences, or the same name if no difference.
     */
    fun buildNameDiff(
        context: Context,
        oldValue: Identifiable?,
        newValue: Identifiable?
    ): SpannableStringBuilder? {
        val oldName = oldValue?.name
        val newName = newValue?.name

        return when {
            // The objects are compared with equals, not by their names.
            isDifferent(oldValue, newValue) ->
                buildStrikeThroughDiff(context, oldName, newName)

            // With one side missing, the old name is preferred, then the new one.
            oldName != null || newName != null ->
                SpannableStringBuilder(oldName ?: newName)

            else -> null
        }
    }

    /**
     * Builds a SpannableStringBuilder for boolean differences (e.g. true/false).
     */
    fun buildBooleanDiff(
        context: Context,
        oldValue: Boolean?,
        newValue: Boolean?,
        positiveText: String,
        negativeText: String
    ): SpannableStringBuilder {
        return when {
            isDifferent(oldValue, newValue) ->
                buildStrikeThroughDiff(
                    context,
                    if (oldValue == true) positiveText else negativeText,
                    if (newValue == true) positiveText else negativeText
                )

            // The new value wins when the sides are equal or the old one is missing. When both are
            // null, the result is negativeText.
            newValue != null ->
                SpannableStringBuilder(if (newValue) positiveText else negativeText)

            oldValue != null ->
                SpannableStringBuilder(if (oldValue) positiveText else negativeText)

            else ->
                SpannableStringBuilder(negativeText)
        }
    }

    /**
     * Builds a SpannableStringBuilder for numerical differences (e.g. amounts).
     */
    fun buildAmountDiff(
        context: Context,
        oldValue: Double?,
        newValue: Double?
    ): SpannableStringBuilder {
        return when {
            isDifferent(oldValue, newValue) ->
                buildStrikeThroughDiff(
                    context,
                    oldValue.formatDecimalWithComma(),
                    newValue.formatDecimalWithComma()
                )

            else ->
                SpannableStringBuilder(
                    (oldValue ?: newValue).formatDecimalWithComma()
                )
        }
    }

    /**
     * Builds a SpannableStringBuilder for integer differences.
     */
    fun buildIntegerDiff(
        context: Context,
        oldValue: Int?,
        newValue: Int?
    ): SpannableStringBuilder {
        return when {
            isDifferent(oldValue, newValue) ->
                buildStrikeThroughDiff(
                    context,
                    oldValue.toString(),
                    newValue.toString()
                )

            else ->
                SpannableStringBuilder(oldValue?.toString() ?: newValue.toString())
        }
    }

    /**
     * Builds a SpannableStringBuilder for text differences.
     */
    fun buildStringDiff(
        context: Context,
        oldValue: String?,
        newValue: String?,
    ): SpannableStringBuilder {
        return when {
            isDifferent(oldValue, newValue) ->
                buildStrikeThroughDiff(context, oldValue, newValue)

            // An empty old string is still non-null, so "" against "x" is reported as a diff
            // above. This branch only catches equal values or a single missing side.
            oldValue == null && newValue == null -> SpannableStringBuilder()
            else -> SpannableStringBuilder(
                if (oldValue.isNullOrEmpty()) newValue else oldValue
            )
        }
    }

    /**
     * Builds a SpannableStringBuilder for hours differences (e.g. SubjectResponse).
     */
    fun buildHoursDiff(
        oldValue: SubjectResponse?,
        newValue: SubjectResponse?,
        context: Context
    ): SpannableStringBuilder {
        val builder =
            if (isDifferent(oldValue, newValue)) {
                buildStrikeThroughDiff(
                    context,
                    oldValue?.value.toString(),
                    newValue?.value.toString()
                )
            } else {
                SpannableStringBuilder(oldValue?.value?.toString() ?: newValue!!.value.toString())
            }

        // The plural quantity comes from the new value, then the old one, or 0 when both are
        // absent. For example, old 24 and new 1 render as "24" struck through, then "1", then the
        // one-hour form.
        val hours = newValue?.value ?: oldValue?.value ?: 0
        builder
            .append(" ")
            .append(
                context.resources.getQuantityString(
                    R.plurals.hours,
                    hours,
                    hours
                )
            )

        return builder
    }

    /**
     * Builds a SpannableStringBuilder for additional terms differences.
     */
    fun buildAdditionalTermsText(
        oldValue: List<AdditionalTerm>?,
        newValue: List<AdditionalTerm>?,
        context: Context,
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        // Both lists null or empty means the "no terms" text is shown instead of a count.
        val hasData =
            !oldValue.isNullOrEmpty() || !newValue.isNullOrEmpty()

        if (!hasData) {
            builder.append(context.getString(R.string.no_terms))
            return builder
        }

        val changedItems =
            countAdditionalTermChanges(oldValue, newValue)

        // The total counts only the new list. Removed terms add to the change count but not to the
        // total.
        val totalItems = newValue?.size ?: 0

        appendTermsSummary(builder, totalItems, changedItems, context)

        return builder
    }

    /**
     * Builds a SpannableStringBuilder for port differences (e.g. SimplePortReference).
     */
    fun buildPortDiff(
        activity: Activity,
        oldValue: SimplePortReference?,
        newValue: SimplePortReference?,
    ): SpannableStringBuilder {
        return when {
            isDifferent(oldValue, newValue) -> {
                // isDifferent returned true, which requires both ports to be non-null.
                val prevCountry = oldValue!!.name
                val newCountry = newValue!!.name

                // Old value with port link and strike-through
                val sb = SpannableStringBuilder(oldValue.name)
                UiHelper.appendPortLink(
                    activity = activity,
                    builder = sb,
                    port = oldValue,
                    start = 0,
                    end = sb.length
                )

                // Apply color and strikethrough for old value
                sb.run {
                    // The builder holds only the old name here, so 0..length covers exactly that
                    // name.
                    setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        0,
                        length,
                        SPANNABLE_FLAG
                    )
                    setSpan(
                        StrikethroughSpan(),
                        0,
                        length,
                        SPANNABLE_FLAG
                    )
                }

                // New value with port link and red color
                sb.append(" ")
                // This is the offset just past the old name and the space. "Riga" gives 5.
                val newStart = prevCountry!!.length + 1
                sb.append(newCountry)
                UiHelper.appendPortLink(
                    activity = activity,
                    builder = sb,
                    port = newValue,
                    start = newStart,
                    end = newStart + newCountry!!.length
                )
                sb.setSpan(
                    createRedSpan(activity),
                    newStart,
                    newStart + newCountry.length,
                    SPANNABLE_FLAG
                )

                sb
            }

            // The single present port is shown with its link, preferring the old one.
            oldValue != null || newValue != null -> {
                val port =
                    oldValue ?: newValue
                val countryName =
                    port?.name ?: ""
                SpannableStringBuilder(countryName).apply {
                    port?.let {
                        UiHelper.appendPortLink(
                            activity = activity,
                            builder = this,
                            port = it,
                            start = 0,
                            end = length
                        )
                    }
                }
            }

            else -> SpannableStringBuilder()
        }
    }

    /**
     * Builds a SpannableStringBuilder for remarks differences.
     */
    fun buildRemarksText(
        oldValue: List<BillOfLadingRemark>?,
        newValue: List<BillOfLadingRemark>?,
        context: Context,
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        val hasData =
            !oldValue.isNullOrEmpty() || !newValue.isNullOrEmpty()

        if (!hasData) {
            builder.append(context.getString(R.string.no_terms))
            return builder
        }

        val changedItems =
            countRemarkChanges(oldValue, newValue)

        // The total counts only the new list, as for additional terms.
        val totalItems = newValue?.size ?: 0

        appendTermsSummary(builder, totalItems, changedItems, context)

        return builder
    }

    /**
     * Builds a SpannableStringBuilder for standard terms differences.
     */
    fun buildStandardTermsText(
        oldValue: List<StandardTerm>?,
        newValue: List<StandardTerm>?,
        context: Context,
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        val hasData = !oldValue.isNullOrEmpty() || !newValue.isNullOrEmpty()

        if (!hasData) {
            builder.append(context.getString(R.string.no_terms))
            return builder
        }

        val changedItems = countStandardTermChanges(oldValue, newValue)
        // The total counts only the new list. Removed standard terms are not counted as changes
        // either.
        val totalItems = newValue?.size ?: 0

        appendTermsSummary(builder, totalItems, changedItems, context)

        return builder
    }

    /**
     * Appends terms summary depending on whether there were changes or not.
     */
    private fun appendTermsSummary(
        builder: SpannableStringBuilder,
        totalItems: Int,
        changedItems: Int,
        context: Context,
    ) {
        // Output is "total/" followed by the red changed template. For example, 5 terms with 2
        // changes gives "5/" plus the template filled with 2.
        if (changedItems > 0) {
            builder.run {
                append(totalItems.toString())
                append("/")

                withSpan(span = createRedSpan(context)) {
                    append(
                        context.resources.getString(
                            R.string.terms_button_changed_template,
                            changedItems
                        )
                    )
                }
            }
        } else {
            builder.run {
                append(totalItems.toString())

                withSpan(span = createSecondarySpan(context)) {
                    append(" - without changes")
                }
            }
        }
    }

    /**
     * Counts the number of changed additional terms between old and new values.
     */
    fun countAdditionalTermChanges(
        oldValue: List<AdditionalTerm>?,
        newValue: List<AdditionalTerm>?,
    ): Int {
        // The build functions reach here only when at least one list is non-empty. With no old
        // terms, every new term counts as a change.
        if (oldValue.isNullOrEmpty()) return newValue!!.size

        var changes = 0

        // Terms are matched only by their first component. Edits to other fields are not counted.
        // Old [A, B] against new [B, C] gives 2 changes.
        for (old in oldValue) {
            val oldName = old.component1()
            val existsInNew = newValue.orEmpty().any {
                it.component1().equals(oldName)
            }
            if (!existsInNew) changes++
        }

        for (new in newValue.orEmpty()) {
            val newName = new.component1()
            val existsInOld = oldValue.any {
                it.component1().equals(newName)
            }
            if (!existsInOld) changes++
        }

        return changes
    }

    /**
     * Counts the number of changed standard terms between old and new values.
     */
    fun countStandardTermChanges(
        oldValue: List<StandardTerm>?,
        newValue: List<StandardTerm>?,
    ): Int {
        // Both lists empty or null gives 0.
        if (oldValue.isNullOrEmpty()) return newValue.orEmpty().size

        var changes = 0

        // Only terms in the new list are examined, matched by index. Terms dropped from the old
        // list add nothing.
        for (new in newValue.orEmpty()) {
            val oldTerm = oldValue.find { it.index == new.index }

            if (oldTerm == null) {
                // новый термин
                changes++
                continue
            }

            // есть изменения в темах
            if (new != oldTerm) {
                val newThemes = new.selectedValues!!
                val oldThemes = oldTerm.selectedValues

                // Values are compared position by position, so old ["a","b"] against new ["a","c"]
                // adds 1. Extra old values beyond the new list's length are not counted. A term
                // that differs only in other fields adds nothing.
                for (i in newThemes.indices) {
                    if (!newThemes[i].equals(oldThemes?.getOrNull(i))) {
                        changes++
                    }
                }

                // изменение флажка
                if (new.isChecked != oldTerm.isChecked) {
                    changes++
                }
            }
        }

        return changes
    }


    /**
     * Counts the number of changed remarks between old and new values.
     */
    private fun countRemarkChanges(
        oldValue: List<BillOfLadingRemark>?,
        newValue: List<BillOfLadingRemark>?,
    ): Int {
        val changes = RemarkChange.diff(oldValue, newValue)
        // TextUtils.equals treats two nulls as equal, so those pairs are not counted.
        return changes.count { !TextUtils.equals(it?.getOldValue(), it?.getNewValue()) }
    }

    /**
     * Applies [span] to the text appended by [action].
     */
    private inline fun SpannableStringBuilder.withSpan(
        span: Any,
        action: SpannableStringBuilder.() -> Unit
    ): SpannableStringBuilder {
        // The span starts at the current end, so it covers only the text the action appends.
        val start = length
        action()
        // If the action appends nothing, the span has zero length. This flag accepts that, while
        // SPAN_EXCLUSIVE_EXCLUSIVE rejects zero-length spans.
        setSpan(span, start, length, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }
}
