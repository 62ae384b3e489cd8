/*
 * Marks which terms of an offer changed by drawing new values in the primary colour, either as a
 * span on built text or by setting a TextView's text colour, with black for unchanged values. Two
 * comparisons decide what counts as changed: isTextDifferent ignores case for strings and treats a
 * missing old value as a change, while isValueDifferent also ignores case but reports no change
 * when either side is null. Counting and index helpers support diffing remark and term lists, and
 * the subject helpers convert between stored hour values and their displayed text.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.contracts.Identifiable
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import com.bribevan.data.network.models.responses.bids.SubjectResponse
import com.bribevan.data.network.models.tc_offer.PayObject

object TermsDiffFormatter {

    /*CORE FORMATTERS*/

    private fun buildHighlightedText(
        context: Context,
        value: CharSequence
    ): SpannableStringBuilder {

        val builder = SpannableStringBuilder()
        val styleColor = getPrimaryColor(context)

        // Arguments are evaluated in order, so the start is read as 0 before append runs and the
        // end is the length after it; the span covers the whole value.
        builder.setSpan(
            ForegroundColorSpan(styleColor),
            builder.length,
            builder.append(value).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    private fun getPrimaryColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.primaryColor)
    }

    /*LOW-LEVEL HELPERS*/

    private fun isTextDifferent(old: CharSequence?, new: CharSequence): Boolean {
        // A null old value is not a String and is not equal to a non-null new value, so it counts
        // as different; "Abc" against "abc" does not.
        return !(if (old is String)
            old.equals(new as String, true)
        else
            old == new)
    }

    private fun isValueDifferent(old: Any?, new: Any?): Boolean {

        // Unlike isTextDifferent, a null on either side counts as unchanged.
        return old != null && new != null &&
                !(if (old is String)
                    old.equals(new as String, true)
                else
                    old == new)
    }

    /*CHANGE COUNT HELPERS*/

    fun countRemarkChanges(
        old: List<BillOfLadingRemark>?,
        new: List<BillOfLadingRemark>?
    ): Int {

        var count = 0

        // With no old remarks, every new remark counts as added.
        if (old.isNullOrEmpty()) {

            count = new!!.size

        } else {

            // Old remarks whose first component has no match in new count as removed, and the next
            // pass counts new remarks with no match in old. For keys [a, b] against [b, c] the
            // result is 2.
            old.forEach { o ->

                var found = false

                new!!.forEach { n ->
                    if (TextUtils.equals(n.component1(), o.component1())) {
                        found = true
                        // This returns only from the current lambda call, so the scan goes on, but
                        // found stays true.
                        return@forEach
                    }
                }

                if (!found) count++
            }

            new!!.forEach { n ->

                var found = false

                old.forEach { o ->
                    if (TextUtils.equals(n.component1(), o.component1())) {
                        found = true
                        return@forEach
                    }
                }

                if (!found) count++
            }
        }

        return count
    }

    /*COLLECTION HELPERS*/

    fun collectTermIndexes(
        old: List<StandardTerm>?,
        new: List<StandardTerm>?
    ): List<Int> {

        val indexes = HashSet<Int>()

        if (!old.isNullOrEmpty())
            indexes.addAll(old.map { it.index })

        if (!new.isNullOrEmpty())
            indexes.addAll(new.map { it.index })

        // The set drops indexes present in both lists; the HashSet gives the result no defined
        // order.
        return indexes.toList()
    }

    /*TEXT FORMATTING*/

    fun buildSubjectChangeText(
        context: Context,
        old: Identifiable?,
        new: Identifiable?
    ): SpannableStringBuilder {

        return when {

            new == null ->
                SpannableStringBuilder()

            // A null old subject never highlights here, since isValueDifferent needs both sides.
            isValueDifferent(old, new) ->
                buildHighlightedText(context, new.name.orEmpty())

            else ->
                SpannableStringBuilder(new.name.orEmpty())
        }
    }

    fun buildChangeText(
        context: Context,
        old: CharSequence?,
        new: CharSequence?
    ): SpannableStringBuilder {

        return when {

            new == null ->
                SpannableStringBuilder()

            // Here a null old value does highlight, so newly set text shows as changed.
            isTextDifferent(old, new) ->
                buildHighlightedText(context, new)

            else ->
                SpannableStringBuilder(new)
        }
    }

    fun formatSubjectValue(
        context: Context,
        subjectResponse: SubjectResponse
    ): String {

        // A value of 0 is shown as the first entry of the subjects array; any other value as a
        // plural count of hours.
        return if (subjectResponse.value == 0)
            context.resources.getTextArray(R.array.subjects)[0].toString()
        else
            context.resources.getQuantityString(
                R.plurals.hours,
                subjectResponse.value,
                subjectResponse.value
            )
    }

    /*VIEW BINDERS*/

    fun bindSubjectValue(
        textView: TextView,
        newValue: String,
        response: SubjectResponse?,
        changed: SubjectResponse
    ) {

        val preference = textView.context.resources
            .getTextArray(R.array.subjects)[0].toString()

        // Reverses formatSubjectValue: text equal to the first subjects entry maps back to 0, any
        // other text is reduced to its digits.
        val subjectValue = if (newValue == preference)
            0
        else
            InputUtils.digitsOnly(newValue).toInt()

        // The parsed value is stored in changed before the colour is set.
        changed.value = subjectValue

        // With no previous response the old side is null, so the text stays black.
        bindChangeColor(
            textView,
            if (response == null) null else formatSubjectValue(textView.context, response),
            newValue
        )
    }

    fun bindPayColor(
        view: TextView?,
        old: PayObject?,
        new: PayObject?
    ) {

        // Missing pay counts as 0, so a removed pay with old value 5 is highlighted while two
        // missing values are not.
        val oldValue = old?.value ?: 0
        val newValue = new?.value ?: 0

        view?.apply {

            if (isValueDifferent(oldValue, newValue)) {

                val textColor = getPrimaryColor(context)
                setTextColor(textColor)

            } else {

                setTextColor(Color.BLACK)
            }
        }
    }

    fun bindChangeColor(
        view: TextView?,
        old: Any?,
        new: Any?
    ) {

        view?.apply {

            // A null on either side leaves the text black.
            if (isValueDifferent(old, new)) {

                val textColor = getPrimaryColor(context)
                setTextColor(textColor)

            } else {

                setTextColor(Color.BLACK)
            }
        }
    }
}
