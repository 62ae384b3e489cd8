/*
 * Builds the Android views for a dynamic form from field definitions loaded out of a bundled JSON
 * asset. loadFieldDefinitions parses and prepares the PackingConfig list. Each create method
 * inflates a layout, configures it from one FormField, and registers the editable inner view
 * against that field in the caller's ArrayMap, which lets later code map a view back to its field.
 * Inner views carry their TextInputLayout in tag. findValueForLabel reverses the label a select
 * field displays back into its value.
 */
package app.dynamicui

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.CompoundButton
import app.common.DecimalRangeInputFilter
import app.model.FormField
import app.model.LabelValuePair
import app.model.PackingConfig
import app.model.ValidationErrors
import app.model.ValidationErrorsDeserializer
import androidx.collection.ArrayMap
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bribevan.R
import com.bribevan.custom_views.TextInputAutoCompleteTextView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.models.responses.cargo.Packing
import java.io.IOException
import java.io.InputStreamReader

object FieldViewFactory {

    /**
     * Only an IOException from opening or reading the asset is wrapped in RuntimeException. Every
     * parsed config has prepare() run on it before the list is returned.
     */
    fun loadFieldDefinitions(context: Context): List<PackingConfig> {
        val type = object : TypeToken<List<PackingConfig>>() {}.type
        val res: List<PackingConfig> = try {
            context.assets.open("fields_4.json").use {
                val reader = InputStreamReader(it)
                // ValidationErrors uses its own registered deserializer; all other types use
                // Gson's default reflection mapping.
                GsonBuilder()
                    .registerTypeAdapter(ValidationErrors::class.java, ValidationErrorsDeserializer())
                    .create().fromJson<List<PackingConfig>>(reader, type)
            }
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        res.forEach {
            it.prepare()
        }
        return res
    }

    fun createEnumSelect(
        context: Context,
        field: FormField,
        viewFieldHashMap: ArrayMap<View, FormField>
    ): View {
        // values must be non-null, or the !! throws. A non-empty valueOfSelect takes priority over
        // defaultValue. The shown text is the label of the first option whose value matches, or
        // empty when none does.
        val values = field.values!!
        var selectedValue: String? = field.defaultValue
        if (!TextUtils.isEmpty(field.valueOfSelect)) {
            selectedValue = field.valueOfSelect
        }
        var selectedLabel = ""
        if (!TextUtils.isEmpty(selectedValue)) {
            selectedLabel = values.firstOrNull { selectedValue == it.value }?.label ?: ""
        }
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, values)
        val typedView = View.inflate(context, R.layout.dynamic_select, null)
        val layout = typedView as TextInputLayout
        layout.hint = field.label
        // Ids from the inflated layout are cleared so that several copies of the same layout do
        // not share one id.
        layout.id = View.NO_ID
        val spinner = layout.findViewById<TextInputAutoCompleteTextView>(R.id.select)
        spinner.id = View.NO_ID
        spinner.setText(selectedLabel)
        spinner.setAdapter(adapter)
        // With no key listener the field cannot be typed into; a click opens the dropdown instead.
        spinner.keyListener = null
        spinner.setOnClickListener {
            showSelectDropDownOnClick(it)
        }
        // Lets code that holds the registered input view reach its TextInputLayout.
        spinner.tag = layout
        // The map key is the inner input view, not the returned layout.
        viewFieldHashMap[spinner] = field
        return layout
    }

    fun createCheckBox(context: Context, field: FormField, viewFieldHashMap: ArrayMap<View, FormField>, listener: CompoundButton.OnCheckedChangeListener): View {
        val view = View.inflate(context, R.layout.dynamic_checkbox, null)
        val checkBox = view as CheckBox
        checkBox.id = View.NO_ID
        checkBox.text = field.label
        checkBox.isChecked = field.valueOfCheckbox
        checkBox.setOnCheckedChangeListener(listener)
        // Marks every child field as conditional on this checkbox by storing the checkbox's name
        // in the child's _if.
        if (field.fields != null && field.fields!!.isNotEmpty()) {
            field.fields!!.forEach { it._if = field.name }
        }
        // Unlike the selects, the checkbox itself is both registered and returned.
        viewFieldHashMap[checkBox] = field
        return checkBox
    }

    fun createPackingSpinner(
        context: Context,
        field: FormField,
        viewFieldHashMap: ArrayMap<View, FormField>,
        packs: List<Packing>,
        itemClickListener: AdapterView.OnItemClickListener,
        activePacking: Packing?
    ): View {
        val packingType = activePacking?.packingType
        // ArrayAdapter shows each Packing through its toString. The starting text is the active
        // packing's packingType, or nothing when activePacking is null.
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, packs)
        val typedView = View.inflate(context, R.layout.dynamic_select, null)
        val layout = typedView as TextInputLayout
        layout.hint = field.label
        layout.id = View.NO_ID
        val spinner = layout.findViewById<TextInputAutoCompleteTextView>(R.id.select)
        spinner.id = View.NO_ID
        spinner.setText(packingType)
        spinner.setAdapter(adapter)
        spinner.keyListener = null
        spinner.setOnClickListener {
            showDropDownOnClick(it)
        }
        spinner.tag = layout
        // Handling of the chosen item is left to the caller's listener.
        spinner.onItemClickListener = itemClickListener
        viewFieldHashMap[spinner] = field
        return layout
    }

    private fun showDropDownOnClick(it: View) {
        (it as AutoCompleteTextView).showDropDown()
    }

    private fun showSelectDropDownOnClick(it: View) {
        (it as AutoCompleteTextView).showDropDown()
    }

    fun createTextField(
        context: Context,
        field: FormField,
        viewFieldHashMap: ArrayMap<View, FormField>,
        activePacking: Packing?,
        cargoName: String?
    ): View? {
        val view = View.inflate(context, R.layout.dynamic_text, null)
        val layout = view as TextInputLayout
        layout.id = View.NO_ID
        updateHint(layout, field, activePacking, cargoName)
        val textField = layout.findViewById<TextInputEditText>(R.id.text)
        textField.id = View.NO_ID
        textField.tag = layout
        textField.setText(field.valueOfText)
        val validationErrors = field.validationErrors
        // Input type and filters change only when isNumeric is non-empty. A non-empty isInt gives
        // signed integers; otherwise the field takes decimals.
        if (validationErrors != null && !TextUtils.isEmpty(validationErrors.isNumeric)) {
            if (!TextUtils.isEmpty(validationErrors.isInt)) {
                textField.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            } else {
                textField.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            // Filters are chosen in order. A max value gives a 0-to-max range, so 500 gives
            // DecimalRangeInputFilter(0.0, 500.0). Otherwise a name containing [deviation] gives 0
            // to 100. Otherwise the three weight and volume names get the no-argument filter. Any
            // other numeric field gets no filter.
            if (validationErrors.getMaxValue() != null) {
                textField.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, validationErrors.getMaxValue() ?: Double.MAX_VALUE))
            } else if (field.name.contains("[deviation]")) {
                textField.filters = arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 100.0))
            } else if (field.name == "[unitsWeight][value]" || field.name == "[unitsVolume][value]" || field.name == "[unitWeight][value]") {
                textField.filters = arrayOf<InputFilter>(DecimalRangeInputFilter())
            }
        }
        viewFieldHashMap[textField] = field
        // Hidden fields are still registered in the map but return null, so the caller adds no
        // view for them.
        return if (field.isHidden) null else layout
    }

    // Fills the label placeholders for unit, packing and cargo name
    fun updateHint(layout: TextInputLayout, field: FormField, packing: Packing?, cargoName: String?) {
        val label = field.label
        val units = field.units
        // Example: the label "Weight, {{unit}} per {{packingName}}" with units.mt "t" and no
        // packing gives "Weight, t per packing". Without units, the unit placeholder stays as
        // written.
        val hint = if (units != null) label.replace("{{unit}}", units.mt) else label
        val packingType = packing?.packingType ?: "packing"
        layout.hint = hint.replace("{{packingName}}", packingType).replace("{{cargoName}}", cargoName ?: "")
    }

    /**
     * Reverses a select. Empty text gives null. Otherwise a linear scan returns the value of the
     * first adapter item whose label equals the text exactly, or null when none matches.
     */
    fun findValueForLabel(view: TextInputAutoCompleteTextView): String? {
        if (TextUtils.isEmpty(view.text)) {
            return null
        }
        val txt = view.text.toString()
        val adapter = view.adapter as ArrayAdapter<LabelValuePair>
        val count = adapter.count
        for (i in 0 until count) {
            val item = adapter.getItem(i)
            if (item != null && TextUtils.equals(txt, item.label)) {
                return item.value
            }
        }
        return null
    }
}
