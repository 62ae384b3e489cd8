/*
 * Turns a term's template (plain text with {{input}}, {{select}} and {{info}} placeholders) into
 * styled, partly clickable text for RecyclerView rows, and checks entered numbers against
 * per-option limits. Every builder walks the template the same way: it takes the text before the
 * next "{{", then the tag up to the next "}}", and keeps a counter i so that the k-th tag maps to
 * options[k] and selectedValues[k]. Tapping an editable value opens a number picker, a text field
 * or a list dialog. The choice is written into the model's selectedValues, then notifyItemChanged
 * rebinds the row, which runs a builder again. buildOfferTermText and buildComparedText also
 * compare an original term with a changed one and style the whole text from their checked flags.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import com.bribevan.features.terms.terms_details.TermDetailsActivity
import app.cargo.freight.VoyageTermHolder
import app.cargo.freight.VoyageTermModel
import app.util.SpanFormatter as SpanFactory

internal object TermSpanBuilder {
    // Highlights from spanStart to the end when the term is new or its value was changed
    private fun applyStatusSpan(
        context: Context,
        termMissedInOne: Boolean,
        termChanged: Boolean,
        builder: SpannableStringBuilder,
        spanStart: Int
    ) {
        // The span ends at the builder's current length, so callers must invoke this right after
        // appending the value and marker, before any later template text; called later, it would
        // also cover that text.
        if (termMissedInOne || termChanged) {
            builder.setSpan(
                SpanFactory.createRedSpan(context),
                spanStart,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun showInputDialog(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        tempModel: VoyageTermModel,
        index: Int
    ) {
        val term = tempModel.voyageTerm
        // The index counts every tag, {{info}} included, so options needs an entry at each tag
        // position. validations is a comma-separated list: "min:1,max:10" yields minValue 1 and
        // maxValue 10.
        val validations = term!!.options!![index].validations
        var maxValue = 0
        var minValue = 0
        // dropLastWhile removes trailing empty pieces, as in "min:1,". An empty validations string
        // leaves no pieces, so both bounds stay 0.
        for (s in validations.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            if (s.contains("min:")) {
                minValue = InputUtils.digitsOnly(s).toInt()
            } else if (s.contains("max:")) {
                maxValue = InputUtils.digitsOnly(s).toInt()
            }
        }
        val resultValue = tempModel.selectedValues?.get(index)
        val builder = AlertDialog.Builder(activity)
        builder.setNegativeButton("Cancel", null)
        // A positive max selects the bounded picker. Otherwise a free text field is used:
        // "min:1,max:10" gives a 1..10 picker, while "min:5" gives a text field.
        if (maxValue > 0) {
            val picker = NumberPicker(activity)
            picker.minValue = minValue
            picker.maxValue = maxValue
            picker.wrapSelectorWheel = true
            // The stored value is preselected only when it is non-empty and all digits; anything
            // else starts the picker at minValue.
            val value = if (!TextUtils.isEmpty(resultValue) && TextUtils.isDigitsOnly(resultValue)) resultValue!!.toInt() else minValue
            picker.value = value
            picker.computeScroll()
            builder.setTitle("Select value")
            builder.setView(picker)
            // Only Done writes a value. Cancel has a null listener, so it just dismisses and
            // leaves selectedValues unchanged.
            builder.setPositiveButton("Done") { dialog, which ->
                saveNumberPick(
                    tempModel,
                    index,
                    picker,
                    adapter,
                    holder,
                    dialog,
                    which
                )
            }
        } else {
            val layout = View.inflate(activity, R.layout.dynamic_text, null) as TextInputLayout
            // The hint shows minValue - 1: "min:5" reads "bigger than 4", and with no min it reads
            // "bigger than -1".
            layout.hint = "Enter value bigger than " + (minValue - 1)
            layout.setPadding(60, 20, 60, 20)
            val text = layout.findViewById<TextInputEditText>(R.id.text)
            text.setText(resultValue)
            text.inputType = InputType.TYPE_CLASS_NUMBER
            // The key listener restricts typing to the ten digits and the filter caps input at 15
            // characters, so no sign or decimal point can be entered.
            text.keyListener = DigitsKeyListener.getInstance("0123456789")
            text.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(15)))
            InputUtils.moveCursorToEnd(text)
            builder.setTitle("Enter value")
            builder.setView(layout)
            builder.setPositiveButton("Done") { dialog, which ->
                saveTextInput(
                    tempModel,
                    index,
                    text,
                    adapter,
                    holder,
                    dialog,
                    which
                )
            }
        }
        // show returns at once; the model changes only later, inside the Done or item callback.
        builder.show()
    }

    private fun saveNumberPick(
        tempModel: VoyageTermModel,
        index: Int,
        picker: NumberPicker,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        dialog: DialogInterface,
        which: Int
    ) {
        // The picker keeps its value inside [minValue, maxValue], so the stored string is within
        // the parsed bounds. Notifying the holder's adapter position makes the adapter rebind that
        // row, and the rebuilt text shows the new value.
        tempModel.selectedValues!![index] = picker.value.toString()
        adapter.notifyItemChanged(holder.adapterPosition)
    }

    private fun saveTextInput(
        tempModel: VoyageTermModel,
        index: Int,
        text: TextInputEditText,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        dialog: DialogInterface,
        which: Int
    ) {
        // The text passes through InputUtils.editableToInteger and then formatInteger, so what is
        // stored is formatInteger's output, not the raw typed text. selectedValues must be
        // non-null and already hold this index.
        tempModel.selectedValues!![index] = InputUtils.formatInteger(InputUtils.editableToInteger(text.text))
        adapter.notifyItemChanged(holder.adapterPosition)
    }

    private fun showSelectDialog(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        tempModel: VoyageTermModel,
        index: Int
    ) {
        val term = tempModel.voyageTerm!!
        val response = term.options!![index]
        // setItems takes an array, so the option values are copied into one. The callback's which
        // is the position of the tapped row in this array.
        val values = Array<CharSequence>(response.values.size) { response.values[it] }
        AlertDialog.Builder(activity)
            .setTitle("Select value")
            .setItems(values) { dialog, which ->
                saveSelectedOption(
                    tempModel,
                    index,
                    values,
                    adapter,
                    holder,
                    dialog,
                    which
                )
            }
            .show()
    }

    private fun saveSelectedOption(
        tempModel: VoyageTermModel,
        index: Int,
        values: Array<CharSequence>,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        dialog: DialogInterface,
        which: Int
    ) {
        // The cast succeeds only when the chosen entry is a String; any other CharSequence would
        // throw ClassCastException.
        tempModel.selectedValues!![index] = values[which] as String
        adapter.notifyItemChanged(holder.adapterPosition)
    }

    fun buildOfferTermText(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        offerTermModel: VoyageTermHolder
    ): SpannableStringBuilder {
        var templateRemain: String
        val term = offerTermModel.voyageTerm
        val originTerm = offerTermModel.term
        val changedTerm = offerTermModel.changedTerm
        templateRemain = term.template
        // True only when an original exists and both terms are unchecked.
        val inChangedTermOnly = originTerm != null && !originTerm.isChecked && !changedTerm.isChecked
        // True when the changed term is unchecked and inChangedTermOnly is false, that is, when
        // the original is missing or checked. Example: original checked, changed unchecked gives
        // true. When the original is null and the changed term is unchecked, this is true together
        // with termMissedInOne.
        val termChangedFalse = !inChangedTermOnly && !changedTerm.isChecked
        val termMissedInOne = originTerm == null
        val originValues = originTerm?.selectedValues
        val changedValues = changedTerm.selectedValues
        val builder = SpannableStringBuilder()
        var termChanged = false
        var tag: String
        var i = 0
        // Each pass consumes the template from the front. This requires every "{{" to be closed by
        // the next "}}" after it. Example: "Pay {{input}} in {{info}}" gives "Pay " and
        // "{{input}}" with i=0, then " in " and "{{info}}" with i=1, leaving "".
        while (templateRemain.contains("{{")) {
            val firstIndex = templateRemain.indexOf("{{")
            val lastIndex = templateRemain.indexOf("}}")
            val ordinary = templateRemain.substring(0, firstIndex)
            tag = templateRemain.substring(firstIndex, lastIndex + 2)
            templateRemain = templateRemain.substring(lastIndex + 2)
            builder.append(ordinary)
            // A missing or null entry at i becomes "", so the comparison and appends below never
            // see null.
            var originValue: String? = if (originValues != null && originValues.size > i) originValues[i] else null
            if (originValue == null) originValue = ""
            var changedValue: String? = if (changedValues != null && changedValues.size > i) changedValues[i] else null
            if (changedValue == null) changedValue = ""
            val builderLengthBefore = builder.length
            if (!termMissedInOne) {
                // Recomputed for each placeholder, so the status highlight reflects only this
                // value. With no original term, it stays false and termMissedInOne drives the
                // highlight instead.
                termChanged = !TextUtils.equals(originValue, changedValue)
            }
            when (tag) {
                "{{input}}" -> {
                    builder.append(" ").append(changedValue).append(" ")
                    // By how the two flags are defined, this condition holds exactly when
                    // changedTerm.isChecked. Unchecked terms therefore show the value as plain
                    // text with no marker and no click target.
                    if (!inChangedTermOnly && !termChangedFalse) {
                        builder.append(Html.fromHtml("&#9660;"))
                        // The span runs from the padded value through the marker, so tapping
                        // either one opens the dialog for tag i.
                        builder.setSpan(
                            InputTermSpan(
                                changedTerm, term, activity, adapter, holder, i
                            ), builderLengthBefore, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        applyStatusSpan(
                            activity,
                            termMissedInOne,
                            termChanged,
                            builder,
                            builderLengthBefore
                        )
                    }
                }
                "{{info}}" -> {
                    // The four characters "icon" only give the ImageSpan something to draw over.
                    // The drawable and the click target share that exact range, so tapping the
                    // icon opens the details for options[i].
                    builder.append("icon")
                    builder.setSpan(
                        ImageSpan(activity, R.drawable.ic_error_outline_blue, 0),
                        builderLengthBefore,
                        builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        TermsInfoActivitySpan(activity, term, i),
                        builderLengthBefore,
                        builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                "{{select}}" -> {
                    // Unlike the input tag, the select value is appended without surrounding
                    // spaces.
                    builder.append(changedValue)
                    if (!inChangedTermOnly && !termChangedFalse) {
                        builder.append(Html.fromHtml("&#9660;"))
                        builder.setSpan(
                            SelectTermSpan(
                                changedTerm, term, activity, adapter, holder, i
                            ), builderLengthBefore, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        applyStatusSpan(
                            activity,
                            termMissedInOne,
                            termChanged,
                            builder,
                            builderLengthBefore
                        )
                    }
                }
            }
            // i advances for every tag, including {{info}}, so option and value indexes stay
            // aligned with tag positions.
            i++
        }
        // This appends the text after the last tag. A template with no tags is appended whole
        // here.
        if (!TextUtils.isEmpty(templateRemain)) builder.append(templateRemain)
        // The whole-text styles are checked in this order, so termChangedFalse wins when it
        // coincides with termMissedInOne. They are layered over any per-value spans set in the
        // loop.
        if (termChangedFalse) {
            builder.setSpan(
                android.text.style.StrikethroughSpan(),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                SpanFactory.createRedSpan(activity),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (termMissedInOne) {
            builder.setSpan(
                SpanFactory.createRedSpan(activity),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (inChangedTermOnly) {
            builder.setSpan(
                android.text.style.StrikethroughSpan(),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                SpanFactory.createPrimarySpan(activity),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * Renders a single model without comparing it to another term. editable decides whether input
     * and select values get clickable spans that open the dialogs on tempModel.
     */
    fun buildEditableText(
        activity: Activity,
        adapter: RecyclerView.Adapter<*>,
        holder: RecyclerView.ViewHolder,
        tempModel: VoyageTermModel,
        editable: Boolean
    ): SpannableStringBuilder {
        var templateRemain: String
        val term = tempModel.voyageTerm!!
        templateRemain = term.template
        val builder = SpannableStringBuilder()
        var tag: String
        var i = 0
        while (templateRemain.contains("{{")) {
            val firstIndex = templateRemain.indexOf("{{")
            val lastIndex = templateRemain.indexOf("}}")
            val ordinary = templateRemain.substring(0, firstIndex)
            tag = templateRemain.substring(firstIndex, lastIndex + 2)
            templateRemain = templateRemain.substring(lastIndex + 2)
            builder.append(ordinary)
            val builderLengthBefore = builder.length

            when(tag){
                "{{input}}" -> {
                    // selectedValues must be non-null and have an entry at every tag position; a
                    // null entry shows as empty padding.
                    val inputValue = tempModel.selectedValues!![i] ?: ""
                    val text = " $inputValue "
                    if (editable) {
                        // The String plus operator turns the Spanned marker into plain text, so
                        // next.length is exactly the number of characters appended and the span
                        // ends at the builder's new end.
                        val next = text + Html.fromHtml("&#9660;")
                        builder.append(next)
                        builder.setSpan(
                            InputValueSpan(activity, adapter, holder, tempModel, i),
                            builderLengthBefore, builderLengthBefore + next.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        builder.append(text)
                    }
                }
                "{{info}}" -> {
                    builder.append("icon")
                    // The fixed length 4 matches the "icon" text appended above.
                    builder.setSpan(
                        ImageSpan(activity, R.drawable.ic_error_outline_blue, 0),
                        builderLengthBefore, builderLengthBefore + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        TermsInfoSpan(activity, term, i),
                        builderLengthBefore, builderLengthBefore + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                "{{select}}" -> {
                    // Unlike the input tag, a select entry must be non-null here, or the non-null
                    // assertion throws.
                    val value = tempModel.selectedValues!![i]!!
                    if (editable) {
                        val next = value + Html.fromHtml("&#9660;")
                        builder.append(next)
                        builder.setSpan(
                            SelectValueSpan(activity, adapter, holder, tempModel, i),
                            builderLengthBefore, builderLengthBefore + next.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        builder.append(value)
                    }
                }
            }
            i++
        }
        if (!TextUtils.isEmpty(templateRemain)) builder.append(templateRemain)
        return builder
    }

    /**
     * Read-only diff between an original term and a changed one. No dialogs are attached; only the
     * info icons are clickable.
     */
    fun buildComparedText(
        context: Context,
        voyageTerm: VoyageTerm, term: StandardTerm?, changedItem: StandardTerm
    ): SpannableStringBuilder {
        var templateRemain = voyageTerm.template
        val builder = SpannableStringBuilder()
        val bothUnchecked = term != null && !term.isChecked && !changedItem.isChecked
        val termChangedFalse = !bothUnchecked && !changedItem.isChecked
        val termMissedInOne = term == null
        val originValues = term?.selectedValues
        val changedValues = changedItem.selectedValues
        var tag: String
        var i = 0
        while (templateRemain.contains("{{")) {
            val firstIndex = templateRemain.indexOf("{{")
            val lastIndex = templateRemain.indexOf("}}")
            val ordinary = templateRemain.substring(0, firstIndex)
            tag = templateRemain.substring(firstIndex, lastIndex + 2)
            templateRemain = templateRemain.substring(lastIndex + 2)
            builder.append(ordinary)
            // An absent list, a short list or a null entry all become "".
            val originValue = (if (originValues != null && originValues.size > i) originValues[i] else "") ?: ""
            val changedValue = (if (changedValues != null && changedValues.size > i) changedValues[i] else "") ?: ""
            val builderLengthBefore = builder.length
            
            when(tag){
                "{{input}}", "{{select}}" -> {
                    // Given the flag definitions, this branch runs only when an original exists
                    // and changedItem is checked; every other case shows the changed value plainly
                    // and relies on the whole-text styles below.
                    if (!termMissedInOne && !bothUnchecked && !termChangedFalse) {
                        // When the values are equal, only one copy is shown, under the secondary
                        // span.
                        if (TextUtils.equals(originValue, changedValue)) {
                            builder.append(originValue)
                            builder.setSpan(
                                SpanFactory.createSecondarySpan(context), builderLengthBefore,
                                builderLengthBefore + originValue.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            // Example: original "30" and changed "45" give "30 45", with the
                            // strikethrough on 0..2 and the red-span factory's span on 3..5,
                            // because spaceIndex is 2 + 1.
                            val subBuilder = SpannableStringBuilder()
                            subBuilder.append(originValue)
                            subBuilder.setSpan(
                                android.text.style.StrikethroughSpan(), 0,
                                originValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            subBuilder.append(" ")
                            val spaceIndex = originValue.length + 1
                            subBuilder.append(changedValue)
                            subBuilder.setSpan(
                                SpanFactory.createRedSpan(context), spaceIndex,
                                spaceIndex + changedValue.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.append(subBuilder)
                        }
                    } else {
                        builder.append(changedValue)
                    }
                }
                "{{info}}" -> {
                    builder.append("icon")
                    builder.setSpan(
                        ImageSpan(context, R.drawable.ic_error_outline_blue, 0),
                        builderLengthBefore, builderLengthBefore + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        TermsInfoContextSpan(context, voyageTerm, i),
                        builderLengthBefore, builderLengthBefore + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            i++
        }
        if (!TextUtils.isEmpty(templateRemain)) builder.append(templateRemain)
        // Same precedence as in buildOfferTermText: termChangedFalse, then termMissedInOne, then
        // bothUnchecked.
        if (termChangedFalse) {
            builder.setSpan(
                android.text.style.StrikethroughSpan(),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                SpanFactory.createRedSpan(context),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (termMissedInOne) {
            builder.setSpan(
                SpanFactory.createRedSpan(context),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (bothUnchecked) {
            builder.setSpan(
                android.text.style.StrikethroughSpan(),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                SpanFactory.createPrimarySpan(context),
                0,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * Opens the details screen for options[index].termsLink. Both options and that link must be
     * non-null, or the assertions throw on tap.
     */
    private class TermsInfoActivitySpan(
        private val activity: Activity,
        private val term: VoyageTerm,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermDetailsActivity.start(activity, term.options!![index].termsLink!!)
        }
    }

    /**
     * Does the same as TermsInfoActivitySpan, but with a plain Context, because buildComparedText
     * receives no Activity.
     */
    private class TermsInfoContextSpan(
        private val context: Context,
        private val term: VoyageTerm,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermDetailsActivity.start(context, term.options!![index].termsLink!!)
        }
    }

    private class TermsInfoSpan(
        private val activity: Activity,
        private val term: VoyageTerm,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermDetailsActivity.start(activity, term.options!![index].termsLink!!)
        }
    }

    /**
     * Opens the list dialog on the same tempModel the text was built from, so the choice lands in
     * that model's selectedValues before the row is rebound.
     */
    private class SelectValueSpan(
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val tempModel: VoyageTermModel,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermSpanBuilder.showSelectDialog(
                activity,
                adapter,
                holder,
                tempModel,
                index
            )
        }
    }

    /**
     * Opens the picker or text dialog on the shared tempModel, choosing between them by the
     * option's max.
     */
    private class InputValueSpan(
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val tempModel: VoyageTermModel,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermSpanBuilder.showInputDialog(
                activity,
                adapter,
                holder,
                tempModel,
                index
            )
        }
    }

    /**
     * Each tap wraps the changed StandardTerm and the VoyageTerm in a new VoyageTermModel; the
     * choice goes into whatever selectedValues that model exposes.
     */
    private class SelectTermSpan(
        private val term: StandardTerm,
        private val originTerm: VoyageTerm,
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermSpanBuilder.showSelectDialog(
                activity,
                adapter,
                holder,
                VoyageTermModel(term, originTerm),
                index
            )
        }
    }

    /**
     * Like SelectTermSpan, this builds a new VoyageTermModel per tap, but opens the picker or text
     * dialog instead.
     */
    private class InputTermSpan(
        private val term: StandardTerm,
        private val originTerm: VoyageTerm,
        private val activity: Activity,
        private val adapter: RecyclerView.Adapter<*>,
        private val holder: RecyclerView.ViewHolder,
        private val index: Int
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            TermSpanBuilder.showInputDialog(
                activity,
                adapter,
                holder,
                VoyageTermModel(term, originTerm),
                index
            )
        }
    }

    /**
     * Only {{input}} tags are checked; select and info tags just advance i, so options still has
     * to be indexed by tag position.
     */
    fun validateValues(voyageTerm: VoyageTerm, values: List<String>?): Boolean {
        var templateRemain = voyageTerm.template
        var tag: String?
        var i = 0
        while (templateRemain.contains("{{")) {
            val firstIndex = templateRemain.indexOf("{{")
            val lastIndex = templateRemain.indexOf("}}")
            tag = templateRemain.substring(firstIndex, lastIndex + 2)
            templateRemain = templateRemain.substring(lastIndex + 2)
            if ("{{input}}" == tag) {
                // A missing value is passed to parseDouble as null, and whatever number it returns
                // is checked against the bounds.
                val value: String? = if (values != null && values.size > i) values[i] else null
                var intValue = InputUtils.parseDouble(value)
                val validations = voyageTerm.options!![i].validations
                var maxValue = 0.0
                var minValue = 0.0
                for (s in validations.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                    if (s.contains("min:")) {
                        // substring(4) assumes the entry begins with the four-character key.
                        // Unlike the dialog's digit parsing, this keeps decimals: "min:1.5,max:10"
                        // gives 1.5 and 10.0.
                        minValue = InputUtils.parseDouble(s.substring(4))
                    } else if (s.contains("max:")) {
                        maxValue = InputUtils.parseDouble(s.substring(4))
                    }
                }
                // A max of 0 means there is no upper bound
                if (maxValue == 0.0) {
                    maxValue = Double.MAX_VALUE
                }
                // The first out-of-range input ends the walk. Example: 12 with "min:1,max:10"
                // returns false, while 12 with "min:1" passes because max becomes
                // Double.MAX_VALUE.
                if (intValue < minValue || intValue > maxValue) {
                    return false
                }
            }
            i++
        }
        // Reached when every input tag is within its bounds, including templates with no tags at
        // all.
        return true
    }
}
