/*
 * Turns a term's template text, in which {{input}}, {{select}} and {{info}} placeholders sit among
 * static text, into styled SpannableStringBuilder output for list rows. Each builder walks the
 * template from left to right, copies the static text and replaces each placeholder with a value
 * taken by its position, so the n-th placeholder of any kind reads selectedValues[n] and
 * options[n]. Editable placeholders get clickable spans that open an input or choice dialog. The
 * dialog writes the chosen value back into the model's selectedValues and asks the adapter to
 * redraw the holder's row. buildOfferText and buildChangedText also colour or strike text by
 * comparing a default term with the client's changed term, and isValidInput checks numeric inputs
 * against the same min/max rules the input dialog reads.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.TimeTermHolder
import app.cargo.freight.TimeTermModel
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalWithComma
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.features.terms.terms_details.TermDetailsActivity

object TermTextRenderer {

    /**
     * Clickable span over an editable {{input}} value in buildTempText; it holds the shared
     * TimeTermModel, so the dialog edits that same model object.
     */
    private class InputSpan(
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val tempModel: TimeTermModel,
        private val index: Int
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            showInputDialog(activity, adapter, holder, tempModel, index)
        }
    }

    /**
     * Select counterpart of InputSpan: opens the choice list for its placeholder index on the same
     * shared model.
     */
    private class ChoiceSpan(
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val tempModel: TimeTermModel,
        private val index: Int
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            showChoiceDialog(activity, adapter, holder, tempModel, index)
        }
    }

    /**
     * Opens the details screen for the termsLink of the option at the placeholder's index; the
     * options list and that link must be non-null or the click throws.
     */
    private class TermsLinkSpan(
        private val activity: Activity,
        private val timeTerm: TimeTerm,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            TermDetailsActivity.start(
                activity,
                timeTerm.options!![index].termsLink!!
            )
        }
    }

    /**
     * Same click behaviour as TermsLinkSpan, but it takes a plain Context, so buildChangedText can
     * run without an Activity.
     */
    private class TermsLinkContextSpan(
            private val context: Context,
            private val timeTerm: TimeTerm,
            private val index: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            TermDetailsActivity.start(
                    context,
                    timeTerm.options!![index].termsLink!!
            )
        }
    }

    /**
     * Link span used by buildOfferText; its click behaviour matches TermsLinkSpan.
     */
    private class TermsLinkActivitySpan(
        private val activity: Activity,
        private val timeTerm: TimeTerm,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            TermDetailsActivity.start(
                activity,
                timeTerm.options!![index].termsLink!!
            )
        }
    }

    /**
     * Unlike InputSpan, this span stores the StandardTerm and the TimeTerm and builds the
     * TimeTermModel only when clicked, so each click hands the dialog a newly created model.
     */
    private class InputTermSpan(
        private val term: StandardTerm,
        private val timeTerm: TimeTerm,
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val tempModel = TimeTermModel(term, timeTerm)
            showInputDialog(activity, adapter, holder, tempModel, index)
        }
    }

    /**
     * Select counterpart of InputTermSpan; it builds its model at click time in the same way.
     */
    private class ChoiceTermSpan(
        private val term: StandardTerm,
        private val timeTerm: TimeTerm,
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val tempModel = TimeTermModel(term, timeTerm)
            showChoiceDialog(activity, adapter, holder, tempModel, index)
        }
    }

    /**
     * Paints from start to the current end of text in red when the term is new or this
     * placeholder's value differs from the default. It must be called right after the placeholder
     * text is appended, so the span ends at that text.
     */
    private fun markChanged(
        context: Context,
        newItem: Boolean,
        dataChanged: Boolean,
        text: SpannableStringBuilder,
        start: Int
    ) {
        //if value is new - set
        if (newItem || dataChanged) {
            val span = SpanFormatter.createRedSpan(context)
            text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Shows a numeric entry dialog for the option at index, limited by the option's min/max
     * validation rules. On Done it stores the formatted number in selectedValues[index] and then
     * notifies the adapter.
     */
    private fun showInputDialog(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        tempModel: TimeTermModel,
        index: Int
    ) {
        val item = tempModel.timeTerm!!
        val option = item.options!![index]

        // validations come as comma-separated rules such as "min:1,max:10"
        val parts = option.validations!!.split(",".toRegex())
        // Trailing empty pieces are dropped: "min:1,max:10," splits into three parts, lastValid is
        // 1, and only "min:1" and "max:10" are kept. A string with only empty pieces gives no
        // rules.
        val lastValid = parts.indexOfLast { it.isNotEmpty() }
        val validParts = if (lastValid < 0) {
            listOf()
        } else {
            parts.take(lastValid + 1)
        }

        // Both limits start at zero; with no max: rule maxAllowed stays 0.0, which the code below
        // reads as no upper limit.
        var minAllowed = 0.0
        var maxAllowed = 0.0

        validParts.forEach {
            if (it.contains("min:")) {
                // substring(4) removes the four characters of the "min:" or "max:" prefix, so
                // "max:10" yields "10".
                minAllowed = ViewUtils.parseDouble(it.substring(4))
            } else if (it.contains("max:")) {
                maxAllowed = ViewUtils.parseDouble(it.substring(4))
            }
        }

        // The stored value, if any, pre-fills the field; a null selectedValues list gives a null
        // initial value.
        val initialValue = tempModel.selectedValues?.get(index)

        val dialog = AlertDialog.Builder(activity)
            .setNegativeButton("Cancel", null)
        val inputView =
            View.inflate(activity, R.layout.dynamic_text, null) as TextInputLayout
        inputView.setPadding(60, 20, 60, 20)

        // A real upper bound is kept only when a max rule and a validationError text both exist.
        // For example, validations "min:1,max:10" with error "1-10" give the hint "Enter value
        // (1-10)" and a filter range of 0 to 10. An empty error text shows only the minimum and
        // lifts the maximum to Double.MAX_VALUE.
        if (maxAllowed == 0.0 || TextUtils.isEmpty(option.validationError)) {
            inputView.hint = "Enter value equals or bigger than " + formatDecimalWithComma(minAllowed)
            maxAllowed = Double.MAX_VALUE
        } else {
            inputView.hint = String.format("Enter value (%s)", option.validationError)
        }

        val text = inputView.findViewById<TextInputEditText>(R.id.text)
        text.setText(initialValue)
        text.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // The range filter's lower bound is 0.0, not minAllowed, so here the minimum appears only
        // in the hint; isValidInput checks it against stored values. The length filter caps the
        // field at 15 characters.
        text.filters = arrayOf(
            DecimalRangeInputFilter(0.0, maxAllowed),
            InputFilter.LengthFilter(15)
        )
        ViewUtils.moveCursorToEnd(text)

        // Done writes through the non-null selectedValues list; Cancel only closes the dialog and
        // leaves the stored value as it was.
        dialog.setTitle("Enter value")
            .setView(inputView)
            .setPositiveButton("Done") { _, _ ->
                tempModel.selectedValues!![index] =
                    formatDecimalWithComma(ViewUtils.editableToDouble(text.text)).orEmpty()
                // adapterPosition is read at click time, so the position the holder has at that
                // moment is the one redrawn.
                adapter.notifyItemChanged(holder.adapterPosition)
            }
            .show()
    }

    /**
     * Lists the option's values and stores the tapped one in selectedValues[index]; the option
     * must have a non-null values list.
     */
    private fun showChoiceDialog(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        tempModel: TimeTermModel,
        index: Int
    ) {
        val item = tempModel.timeTerm!!
        val option = item.options!![index]

        // Copies the values into the CharSequence array that AlertDialog.setItems takes; the cast
        // back to String on selection relies on each entry being a String.
        val items = Array<CharSequence>(option.values!!.size) {
            option.values[it]
        }
        AlertDialog.Builder(activity)
            .setTitle("Select value")
            .setItems(items) { _, which ->
                tempModel.selectedValues!![index] = items[which] as String
                adapter.notifyItemChanged(holder.adapterPosition)
            }
            .show()
    }

    /**
     * Builds an offer row that compares the client's changedTerm with the default term. Editable
     * placeholders get dialog spans and a red mark for each changed value, and the whole line is
     * styled by the term's state at the end.
     */
    fun buildOfferText(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        offerTermModel: TimeTermHolder
    ): SpannableStringBuilder {
        val timeTerm = offerTermModel.timeTerm
        val defaultTerm = offerTermModel.term
        val clientTerm = offerTermModel.changedTerm
        var template = timeTerm.template
        var defaultValues : List<String>? = null
        var clientValues : List<String>? = null
        var spanElements = 0
        // By example: default checked and client unchecked gives strikeOut; both unchecked gives
        // isDeleted; no default term gives newItem and forces isDeleted to false, so a new
        // unchecked term ends up struck out and red.
        val isDeleted = defaultTerm != null && !defaultTerm.isChecked && !clientTerm.isChecked
        val strikeOut: Boolean = !isDeleted && !clientTerm.isChecked
        val newItem = defaultTerm == null
        var startSpan: Int
        defaultValues = defaultTerm?.selectedValues
        clientValues = clientTerm.selectedValues
        val text = SpannableStringBuilder()
        var dataChanged = false

        // Each "{{" needs a closing "}}" after it. For "Pay {{input}} EUR {{info}}", the first
        // pass appends "Pay " and handles {{input}} as element 0. The second pass appends " EUR "
        // and handles {{info}} as element 1, so the info link reads options[1].
        while (template.contains("{{")) {
            val spanStart = template.indexOf("{{")
            val spanEnd = template.indexOf("}}")

            val staticPart = template.substring(0, spanStart)
            val dynamicPart = template.substring(spanStart, spanEnd + 2)
            template = template.substring(spanEnd + 2)

            text.append(staticPart)

            // Values are looked up by placeholder position; when a list is shorter than the number
            // of placeholders, the missing ones come out as null.
            val defaultValue: String?
            val clientValue: String?

            defaultValue = if (defaultValues != null && defaultValues.size > spanElements) {
                defaultValues[spanElements]
            } else {
                null
            }

            clientValue = if (clientValues != null && clientValues.size > spanElements) {
                clientValues[spanElements]
            } else {
                null
            }

            // Recorded after the static text, so spans cover only the placeholder's own output.
            startSpan = text.length

            // dataChanged is recomputed for every placeholder, so the red mark applies only to
            // values that differ. For a new item it stays false, and markChanged colours by
            // newItem instead.
            if (!newItem) {
                dataChanged = !TextUtils.equals(defaultValue, clientValue)
            }

            when (dynamicPart) {
                "{{input}}" -> {
                    text.append(" ").append(clientValue).append(" ")
                    // Only a live, checked term is editable; struck-out or deleted terms show the
                    // value with no arrow and no clickable span.
                    if (!isDeleted && !strikeOut) {
                        text.append(Html.fromHtml("&#9660;"))
                        val span = InputTermSpan(
                            clientTerm,
                            timeTerm,
                            activity,
                            adapter,
                            holder,
                            spanElements
                        )
                        // The span runs from the leading space through the arrow, so tapping
                        // anywhere on the padded value opens the dialog for this placeholder's
                        // index.
                        text.setSpan(span, startSpan, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        markChanged(activity, newItem, dataChanged, text, startSpan)
                    }
                }
                "{{select}}" -> {
                    // Select values are appended without the padding spaces that input values get.
                    text.append(clientValue)
                    if (!isDeleted && !strikeOut) {
                        text.append(Html.fromHtml("&#9660;"))
                        val span = ChoiceTermSpan(
                            clientTerm,
                            timeTerm,
                            activity,
                            adapter,
                            holder,
                            spanElements
                        )
                        text.setSpan(span, startSpan, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        markChanged(activity, newItem, dataChanged, text, startSpan)
                    }
                }
                "{{info}}" -> {
                    // The four characters "icon" only hold the place: the ImageSpan draws the info
                    // drawable over them, and the link span on the same range opens the details
                    // screen.
                    text.append("icon")
                    val span = ImageSpan(activity, R.drawable.ic_info_blue, DynamicDrawableSpan.ALIGN_BOTTOM)
                    text.setSpan(span, startSpan, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val linkSpan = TermsLinkActivitySpan(
                        activity,
                        timeTerm,
                        spanElements
                    )
                    text.setSpan(
                        linkSpan,
                        startSpan,
                        text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // The counter advances for every placeholder, including unknown ones that the when
            // skips, so indexes stay aligned with values and options.
            spanElements++
        }

        // Whatever follows the last placeholder is appended as plain static text.
        if (!TextUtils.isEmpty(template)) {
            text.append(template)
        }

        // Whole-line styling is applied last so it covers every character. Only one branch
        // applies, and strikeOut is tested first.
        if (strikeOut) {
            text.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span = SpanFormatter.createRedSpan(activity)
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (newItem) {
            val span = SpanFormatter.createRedSpan(activity)
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (isDeleted) {
            text.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span = SpanFormatter.createPrimarySpan(activity)
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return text
    }

    /**
     * Builds a row from a single TimeTermModel, with no comparison colouring. useInput decides
     * whether input and select values get the arrow and a clickable dialog span or are shown as
     * plain text.
     */
    fun buildTempText(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        tempModel: TimeTermModel,
        useInput: Boolean
    ): SpannableStringBuilder {
        val timeTerm = tempModel.timeTerm!!
        var template = timeTerm.template

        var spanElements = 0
        var startSpan: Int
        val text = SpannableStringBuilder()

        while (template.contains("{{")) {
            val spanStart = template.indexOf("{{")
            val spanEnd = template.indexOf("}}")

            val staticPart = template.substring(0, spanStart)
            val dynamicPart = template.substring(spanStart, spanEnd + 2)

            template = template.substring(spanEnd + 2)

            text.append(staticPart)
            startSpan = text.length

            when (dynamicPart) {
                "{{input}}" -> {
                    // A null list or null entry shows as the two padding spaces alone, so an empty
                    // field still takes up room in the line.
                    val insertedText = " " + (tempModel.selectedValues?.get(spanElements) ?: "") + " "
                    if (useInput) {
                        val postfix = Html.fromHtml("&#9660;")
                        // Joining the Html result to a String keeps only its characters, so the
                        // arrow is plain text. The span end is computed from this combined length.
                        val newInsertedText = insertedText + postfix
                        text.append(newInsertedText)
                        val span = InputSpan(
                            activity,
                            adapter,
                            holder,
                            tempModel,
                            spanElements
                        )
                        text.setSpan(
                            span,
                            startSpan,
                            startSpan + newInsertedText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        text.append(insertedText)
                    }
                }
                "{{select}}" -> {
                    // Unlike {{input}}, a select value must be present: a null list or a null
                    // entry throws here.
                    val insertedText = tempModel.selectedValues!![spanElements]!!
                    if (useInput) {
                        val postfix = Html.fromHtml("&#9660;")
                        val newInsertedText = insertedText + postfix
                        text.append(newInsertedText)
                        val span = ChoiceSpan(
                            activity,
                            adapter,
                            holder,
                            tempModel,
                            spanElements
                        )
                        text.setSpan(
                            span,
                            startSpan,
                            startSpan + newInsertedText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        text.append(insertedText)
                    }
                }
                "{{info}}" -> {
                    text.append("icon") //insert placeholder
                    val span = ImageSpan(activity, R.drawable.ic_info_blue, DynamicDrawableSpan.ALIGN_BOTTOM)
                    text.setSpan(
                        span,
                        startSpan,
                        startSpan + 4, //length of "icon"
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    val linkSpan = TermsLinkSpan(
                        activity,
                        timeTerm,
                        spanElements
                    )
                    text.setSpan(
                        linkSpan,
                        startSpan,
                        startSpan + 4, //length of "icon"
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            spanElements++
        }

        if (!TextUtils.isEmpty(template)) {
            text.append(template)
        }

        return text
    }

    /**
     * Read-only variant that shows what changed between a default term and a changed term. It may
     * first swap in a condition template. It then prints each value plainly, prints an unchanged
     * value in the secondary colour, or prints the old value struck out followed by the new value
     * in red.
     */
    fun buildChangedText(
            context: Context,
            timeTerm: TimeTerm,
            defaultTerm: StandardTerm?,
            changedItem: StandardTerm
    ): SpannableStringBuilder {
        var template = timeTerm.template
        var spanElements = 0
        var dynamicPart: String?
        var defaultValues : List<String?>? = null
        var clientValues : List<String?>? = null
        var defaultValue: String?
        var clientValue: String?
        var startSpan: Int
        var staticPart: String?
        val newItem: Boolean

        // a matching condition replaces the default template
        if (!TextUtils.isEmpty(timeTerm.conditionsJson)) {
            // The first matching condition replaces the template; the later ones are not checked.
            for (condition in timeTerm.conditions!!) {
                defaultValue = if (defaultTerm == null) {
                    null
                } else {
                    defaultTerm.selectedValues!![condition.index]
                }
                clientValue = changedItem.selectedValues!![condition.index]
                // && binds tighter than ||, so a condition is skipped when the default differs
                // from the client value or when the client value is not condition.value. For
                // condition value "yes": default "yes" with client "yes" matches; default "no"
                // with client "yes" is skipped; with no default term, only the client value has to
                // equal "yes".
                if (defaultValue != null &&
                        !TextUtils.equals(defaultValue, clientValue) ||
                        !TextUtils.equals(clientValue, condition.value)) {
                    continue
                }

                template = condition.template
                break
            }
        }

        val text = SpannableStringBuilder()
        // Same state rules as in buildOfferText, computed after the template has been chosen.
        val isDeleted = defaultTerm != null && !defaultTerm.isChecked && !changedItem.isChecked
        val strikeOut: Boolean = !isDeleted && !changedItem.isChecked
        newItem = defaultTerm == null
        defaultValues = defaultTerm?.selectedValues
        clientValues = changedItem.selectedValues

        while (template.contains("{{")) {
            val spanStart = template.indexOf("{{")
            val spanEnd = template.indexOf("}}")

            staticPart = template.substring(0, spanStart)
            dynamicPart = template.substring(spanStart, spanEnd + 2)
            template = template.substring(spanEnd + 2)

            text.append(staticPart)

            defaultValue = if (defaultValues != null && defaultValues.size > spanElements) {
                defaultValues[spanElements]
            } else {
                null
            }
            clientValue = if (clientValues != null && clientValues.size > spanElements) {
                clientValues[spanElements]
            } else {
                null
            }
            startSpan = text.length

            when (dynamicPart) {
                "{{input}}", "{{select}}" -> {
                    // New, struck-out and deleted terms get their styling across the whole line at
                    // the end, so the value is appended without styling of its own.
                    if (newItem || strikeOut || isDeleted) {
                        text.append(clientValue)
                    } else if (TextUtils.equals(defaultValue, clientValue)) {
                        text.append(defaultValue)
                        val span = SpanFormatter.createSecondarySpan(context)
                        text.setSpan(
                            span,
                            startSpan,
                            startSpan + defaultValue!!.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        // The diff piece is built separately so its span offsets start at zero.
                        // For default "10" and client "12" the piece is "10 12": strikethrough
                        // covers 0 to 2, and the red span covers 3 to 5 after the one-space gap.
                        val textValue = SpannableStringBuilder()
                        textValue.append(defaultValue.orEmpty())
                        var newSpanStart = 0
                        val span = StrikethroughSpan()
                        textValue.setSpan(
                            span,
                            newSpanStart,
                            newSpanStart + defaultValue.orEmpty().length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        newSpanStart = defaultValue.orEmpty().length + 1
                        textValue.append(" ")

                        textValue.append(clientValue)
                        val redSpan = SpanFormatter.createRedSpan(context)
                        textValue.setSpan(
                            redSpan,
                            newSpanStart,
                            newSpanStart + clientValue!!.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        text.append(textValue)
                    }
                }
                "{{info}}" -> {
                    // Same icon placeholder and link as in buildTempText, but with the
                    // Context-based link span.
                    text.append("icon") //insert placeholder
                    val span = ImageSpan(context, R.drawable.ic_info_blue, DynamicDrawableSpan.ALIGN_BOTTOM)
                    text.setSpan(
                            span,
                            startSpan,
                            startSpan + 4, //length of "icon"
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    text.setSpan(
                            TermsLinkContextSpan(
                                    context,
                                    timeTerm,
                                    spanElements
                            ),
                            startSpan,
                            startSpan + 4, //length of "icon"
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            spanElements++
        }

        if (!TextUtils.isEmpty(template)) {
            text.append(template)
        }

        // Applied last for the same reason as in buildOfferText, with the same branch order.
        if (strikeOut) {
            text.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span = SpanFormatter.createRedSpan(context)
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (newItem) {
            val span = SpanFormatter.createRedSpan(context)
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (isDeleted) {
            text.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span = SpanFormatter.createPrimarySpan(context)
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return text
    }

    /**
     * Returns false as soon as any {{input}} value falls outside its option's min/max range.
     * {{select}} and {{info}} are not checked but still advance the index, so values and options
     * stay aligned by placeholder position.
     */
    fun isValidInput(timeTerm: TimeTerm, values: List<String>?): Boolean {
        var template = timeTerm.template
        var spanElements = 0

        while (template.contains("{{")) {
            val spanStart = template.indexOf("{{")
            val spanEnd = template.indexOf("}}")

            val dynamicPart = template.substring(spanStart, spanEnd + 2)
            template = template.substring(spanEnd + 2)

            if  (dynamicPart == "{{input}}") {
                val defaultValue = if (values != null && values.size > spanElements) {
                    values[spanElements]
                } else {
                    null
                }

                // The value is parsed with ViewUtils.parseDouble, the same helper that reads the
                // rule limits.
                val parsedValue = ViewUtils.parseDouble(defaultValue)
                var minAllowed = 0.0
                var maxAllowed = 0.0

                // Same rule parsing as in showInputDialog; the option at this placeholder's index
                // must have a non-null validations string.
                val parts = timeTerm.options!![spanElements].validations!!.split(",".toRegex())
                val lastValid = parts.indexOfLast { it.isNotEmpty() }
                val validParts = if (lastValid < 0) {
                    listOf()
                } else {
                    parts.take(lastValid + 1)
                }

                validParts.forEach {
                    if (it.contains("min:")) {
                        minAllowed = ViewUtils.parseDouble(it.substring(4))
                    } else if (it.contains("max:")) {
                        maxAllowed = ViewUtils.parseDouble(it.substring(4))
                    }
                }

                // no max rule means no upper limit
                if (maxAllowed == 0.0) {
                    maxAllowed = Double.MAX_VALUE
                }

                // Both bounds are inclusive: with "min:1,max:10", 1 and 10 pass, while 0.5 or 11
                // return false. Unlike in the input dialog, an empty validationError does not lift
                // the maximum here.
                if (parsedValue < minAllowed || parsedValue > maxAllowed) {
                    return false
                }
            }

            // Advances for every kind of placeholder, so the next input reads the matching value
            // and option.
            spanElements++
        }

        // Reached when every input placeholder is within range, and also for a template with no
        // placeholders.
        return true
    }
}
