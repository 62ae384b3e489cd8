/*
 * Builds a cargo description form at runtime from a PackingConfig and saves the edited entry into
 * the activity-wide request draft. The user picks a cargo name or cargo type in other activities.
 * That result updates LiveData in CargoDescriptionViewModel, and its observers call
 * loadCargoDetails, which rebuilds the stowage, packing and clause inputs. Three maps tie each
 * generated view to its FormField and to the calculated-field binders that read it. They are
 * cleared and refilled whenever the details reload or the packing category changes. Input values
 * go back into FormField objects through collectFieldValues and reach CargoRequestDraft only after
 * validateFields passes on the done action.
 */
package com.bribevan.features.add_cargo_request.description

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.collection.ArrayMap
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputAutoCompleteTextView
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.db.entities.CargoType
import com.bribevan.data.network.models.cargo_request.PackingListItem
import com.bribevan.data.network.models.responses.cargo.Cargo
import com.bribevan.data.network.models.responses.cargo.Packing
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.cargo.packing_list.PackingListActivity
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.select_screens.from_db.SelectCargoTypeActivity
import com.bribevan.features.select_screens.from_network.SelectCargoNameActivity
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.util.ViewUtils
import app.contracts.Refreshable
import app.dynamicui.CalculatedFieldBinder
import app.dynamicui.FieldViewFactory
import app.model.FormField
import app.model.PackingConfig
import app.util.PackingItemLabels
import app.common.UiHelper
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The fragment listens to clicks, focus changes and editor actions on its own and the generated
 * inputs. The host activity must implement FragmentInteraction, which onAttach enforces. The
 * Refreshable callbacks only show or hide the loading overlay.
 */
class CargoDescriptionFragment : BaseFragment(R.layout.fragment_cargo_description), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, Refreshable {

	companion object
	{
		// Index -1 means a new cargo entry. Any other value is a position in
		// cargoRequestStore.getCargoDescriptionModels().
		fun newInstance(index: Int = -1) =
		(
			CargoDescriptionFragment()
		).apply{
			// The index is read back in onCreate, and only when there is no saved instance state.
			arguments = bundleOf(
				Pair(
					"KEY_INDEX",
					index
				)
			)
		}
	}

    /**
     * Callback to the host, fired by saveCargoRequest after the edited model has been written into
     * the draft list.
     */
    interface FragmentInteraction
    {
        fun onCargoSaved()
    }

	/**
	 * Assigned only in loadCargoDetails after a successful lookup. The packing radio listener and
	 * the checkbox listener read it, and both are attached only to views built after that
	 * assignment.
	 */
	private lateinit var cargoDetails: PackingConfig

    @Inject
    lateinit var  viewModelFactory: ViewModelProvider.Factory
    /**
     * Scoped to the activity, so every fragment there reads and writes the same list of
     * CargoDescriptionModels. SavedStateViewModelFactory gives it access to the activity's saved
     * state.
     */
    private val   cargoRequestStore: CargoRequestDraft by activityViewModels { SavedStateViewModelFactory(requireActivity().application, requireActivity()) }
    /**
     * Holds the entry being edited and outlives configuration changes. That is why onCreate seeds
     * it only on first creation.
     */
    private val descriptionViewModel: CargoDescriptionViewModel by viewModels { viewModelFactory }

    /**
     * Generated input view mapped to the FormField it was built from. The FieldViewFactory methods
     * add the entries. Collecting, validating and checkbox-driven visibility all iterate this map.
     * For text inputs, the view's tag is read as its TextInputLayout.
     */
    private val fieldViews = ArrayMap<View, FormField>()
    /**
     * Input view mapped to every binder whose calculated value depends on that input. One input
     * can feed several binders. Filled only by bindCalculatedFields.
     */
    private val dependentFieldViews = ArrayMap<View, ArrayList<CalculatedFieldBinder>>()
    /**
     * Calculated input view mapped to the binder that computes its value.
     */
    private val calculatedFieldViews = ArrayMap<View, CalculatedFieldBinder>()

    private var listener: FragmentInteraction? = null

	/**
	 * The listeners are kept as fields so the same instances can be handed to FieldViewFactory and
	 * detached and reattached around programmatic changes in loadCargoDetails.
	 */
	private val packingTypeListener = RadioGroup.OnCheckedChangeListener{ group, checkedId ->
		onPackingTypeChanged(group, checkedId)
    }
    private val checkboxListener = CompoundButton.OnCheckedChangeListener{ button, checked ->
        onStackableChecked(button, checked)
    }
    private val packingSelectListener = AdapterView.OnItemClickListener{ parent, view, position, id ->
        onPackingSelected(parent, view, position, id)
    }

	private fun observeShowProgress() {
        descriptionViewModel.showProgress.observe(viewLifecycleOwner) { onShowProgressChanged(it) }
    }

	/**
	 * Mirrors the view model's showProgress flag onto the fragment's progress indicator.
	 */
	private fun onShowProgressChanged(progress: Boolean?) {
        UiHelper.setProgressVisible(this, progress!!)
    }

	/**
	 * Only the first saved field with the same name is used. isEnteredFromHands is copied for
	 * every field type. A new cargo has no saved fields yet.
	 */
	private fun restoreFieldValue(field: FormField) {
		// orEmpty() makes a null detailFields list a no-op, so the field keeps whatever value the
		// config supplied.
		for (item in descriptionViewModel.detailFields.orEmpty()) {
            if (TextUtils.equals(field.name, item.name)) {
                when (field.type) {
                    "select" -> field.valueOfSelect = item.valueOfSelect
                    "text" -> field.valueOfText = item.valueOfText
                    "checkbox" -> field.valueOfCheckbox = item.valueOfCheckbox
                }
                field.isEnteredFromHands = item.isEnteredFromHands
                break
            }
        }
	}

	/**
	 * Sums totalWeight and volume over the returned packing list, skipping null values. The sums
	 * are pushed into the binders of the weight and volume fields. For example, item weights 10.5,
	 * null and 4.5 give 15.0. A null or empty list leaves the current values untouched.
	 */
	private fun updateTotals(list: ArrayList<PackingListItem>?) {
        if (!list.isNullOrEmpty()) {
            var totalWeight = 0.0
            var totalVolume = 0.0
            for (item in list) {
                if (item.totalWeight != null) {
                    totalWeight += item.totalWeight!!
                }
                if (item.volume != null) {
                    totalVolume += item.volume!!
                }
            }
            // Only binders whose field names match the two unit value paths are updated. Every
            // other calculated field ignores the packing list.
            for (binder in calculatedFieldViews.values) {
                if (TextUtils.equals(binder.getField().name, "[unitsWeight][value]")) {
                    binder.setWeightFromPackingList(totalWeight)
                } else if (TextUtils.equals(binder.getField().name, "[unitsVolume][value]")) {
                    binder.setVolumeFromPackingList(totalVolume)
                }
            }
        }
    }

	/**
	 * Re-applies show or hide for the dependents of every compound button, so freshly built views
	 * match each controller's current checked state.
	 */
	private fun syncCompoundVisibility() {
        for (view in fieldViews.keys) {
            if (view is CompoundButton) {
                setDependentVisibility(view, view.isChecked)
            }
        }
    }

	/**
	 * Refreshes the hint of every text field whose label contains "packingName", using the
	 * selected packing and the current description text.
	 */
	private fun updatePackingNameFields(packing: Packing?) {
        for ((key, value) in fieldViews.entries) {
            if (TextUtils.equals("text", value.type) && value.label.contains("packingName")) {
                FieldViewFactory.updateHint(
                    key.tag as TextInputLayout,
                    value,
                    packing,
                    descriptionViewModel.descriptionText.value
                )
            }
        }
    }

	/**
	 * The title and action text switch between the optional "add" wording and the "edit" wording,
	 * depending on whether any packing items exist.
	 */
	private fun updatePackingButtons() {
        val items = descriptionViewModel.packingItems
        if (items.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ViewIds.packingListTitle).setText(R.string.add_cargo_packing_list_optional)
            requireView().findViewById<TextView>(ViewIds.packingListAction).setText(R.string.add)
        } else {
            requireView().findViewById<TextView>(ViewIds.packingListTitle).setText(R.string.add_cargo_packing_list)
            requireView().findViewById<TextView>(ViewIds.packingListAction).setText(R.string.edit)
        }

    }

	/**
	 * A field whose _if equals this button's field name is its dependent. The dependent is shown
	 * or hidden together with the ViewGroup kept in its tag. When a dependent checkbox is
	 * unchecked here, its own listener runs, so hiding cascades to that dependent's own
	 * dependents.
	 */
	private fun setDependentVisibility(button: CompoundButton, checked: Boolean) {
        val controller = fieldViews[button]
        for ((key, value) in fieldViews.entries) {
            if (TextUtils.equals(value._if, controller!!.name)) {
                key.visibility = if (checked) View.VISIBLE else View.GONE
                if (key.tag != null && key.tag is ViewGroup) {
                    val group = key.tag as ViewGroup
                    group.visibility = if (checked) View.VISIBLE else View.GONE
                }
                if (!checked && key is CompoundButton) {
                    key.isChecked = false
                }
            }
        }
    }

	/**
	 * Runs when an input loses focus, on the IME done action, and before saving. It marks a
	 * calculated field as hand-entered and tells every binder that reads this view that the value
	 * changed. A null view, meaning nothing is focused, does nothing.
	 */
	private fun commitFocusedField(view: View?) {
        if (view != null) {
            val binder: CalculatedFieldBinder?
            if (!calculatedFieldViews.isEmpty()) {
                binder = calculatedFieldViews[view]
                // A hand-typed value that reads as 0.0 leaves the hand-entered flag unchanged, so
                // the binder can keep computing the value itself.
                if (binder != null && 0.0 != binder.readNumber(view)) {
                    binder.setEnteredFromHands(true)
                }
            }
            if (!dependentFieldViews.isEmpty() && !fieldViews.isEmpty()) {
                val controllers : List<CalculatedFieldBinder>? = dependentFieldViews[view]
                if (controllers != null) {
                    val field = fieldViews[view]
                    for (binder in controllers) {
                        binder.onFieldChanged(field!!.name, view)
                    }
                }
            }
        }

    }

	/**
	 * With attachToParent false, each field's view goes straight into parent. Nested field.fields
	 * are built with attachToParent true, so they share one new horizontal row appended to parent.
	 * All views use a single LayoutParams with weight 1, so siblings in a row split the width
	 * evenly. A field that produces no view skips its children.
	 */
	private fun addFieldViews(parent: ViewGroup, fields: List<FormField>?, attachToParent: Boolean) {
        if (!fields.isNullOrEmpty()) {
            val fieldLayout = LinearLayout(context)
            fieldLayout.orientation = LinearLayout.HORIZONTAL
            // Fixed row height from edit_input_height. Combined with weight 1, this gives
            // equal-width cells.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.edit_input_height))
            layoutParams.weight = 1.0F

            if (attachToParent)
                parent.addView(fieldLayout)
            for (field in fields) {
                var view: View? = null
                // Saved values are copied into the FormField before the view is created, so the
                // factory builds the view with the restored value.
                restoreFieldValue(field)
                if (TextUtils.equals("text", field.type)) {
                    // Field is in text
                    view = FieldViewFactory.createTextField(requireContext(), field, fieldViews, descriptionViewModel.packing, descriptionViewModel.descriptionText.value)
                } else if (TextUtils.equals("select", field.type)) {
                    // Field is in select type
                    view = FieldViewFactory.createEnumSelect(requireContext(), field, fieldViews)
                } else if (TextUtils.equals("checkbox", field.type)) {
                    // Field is in check box type
                    view = FieldViewFactory.createCheckBox(requireContext(), field, fieldViews, checkboxListener)
                } else if (TextUtils.equals("PackingType", field.type)) {
                    // PackingType fields become a spinner over the model's packs. It receives the
                    // currently chosen packing, and packingSelectListener stores new picks.
                    view = FieldViewFactory.createPackingSpinner(requireContext(), field, fieldViews, descriptionViewModel.descriptionModel.packs!!, packingSelectListener, descriptionViewModel.packing)
                } else if (!TextUtils.equals("dummy", field.type)) {
                    // Unknown types are only logged. No view is created, so their nested fields
                    // are skipped. "dummy" fields are skipped silently.
                    AppLogger.logMessage("NEW TYPE OF SUB FIELD: " + field.type)
                }
                if (view != null) {
                    if (attachToParent)
                        fieldLayout.addView(view, layoutParams)
                    else
                        parent.addView(view, layoutParams)
                    // Children go into a new row on the same parent, not inside this field's view.
                    addFieldViews(parent, field.fields, true)
                }
            }
        }

    }


	/**
	 * All three targets route to onClick, which starts the picker or packing list activity for
	 * each.
	 */
	private fun attachClickListeners() {
        requireView().findViewById<TextInputEditText>(ViewIds.cargoNameInput).setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(ViewIds.cargoTypeInput).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.packingListButton).setOnClickListener(this)

    }

	/**
	 * typeId is used as the position in the loaded PackingConfig list. If the list is null, a
	 * toast is shown and no form is built, but the details group and packing button visibility
	 * have already been updated.
	 */
	private fun loadCargoDetails(typeId: Int) {
        requireView().findViewById<LinearLayout>(ViewIds.cargoDetailsGroup).visibility = View.VISIBLE
        // The packing list button appears only for type ids listed in PackingItemLabels.codes.
        if (PackingItemLabels.codes.contains(typeId)) {
            requireView().findViewById<LinearLayout>(ViewIds.packingListButton).visibility = View.VISIBLE
            updatePackingButtons()
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.packingListButton).visibility = View.GONE
        }
        // Values are collected before the views are torn down. restoreFieldValue can then reapply
        // them by name in the new layout, so a field named the same in both configs keeps its
        // value.
        if (!fieldViews.isEmpty()) {
            descriptionViewModel.detailFields = collectFieldValues()
        }
        clearFieldViews()
        val details = descriptionViewModel.loadedDetails.value?.get(typeId)
        if (details == null) {
            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }
        cargoDetails = details
        addFieldViews(requireView().findViewById(ViewIds.stowageDataGroup), cargoDetails.stowage, false)
        // The packed and unpacked choice appears only when at least two categories exist. Index 0
        // labels the unpacked button and index 1 the packed button, matching the indices used in
        // onPackingTypeChanged.
        if (cargoDetails.packingCategories != null && cargoDetails.packingCategories!!.size >= 2) {
            requireView().findViewById<LinearLayout>(ViewIds.packingGroup).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(ViewIds.packingTypeGroup).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(ViewIds.packingTypeGroup).setOnCheckedChangeListener(packingTypeListener)
            requireView().findViewById<RadioButton>(ViewIds.unpackedButton).text = cargoDetails.packingCategories!![0]
            requireView().findViewById<RadioButton>(ViewIds.packedButton).text = cargoDetails.packingCategories!![1]
            val category = descriptionViewModel.packingCategory
            // The radio listener is called directly so the fields for the saved category are built
            // now. Any saved value other than the second category falls back to the first
            // (unpacked) set. The matching radio button is checked with the listener detached.
            val typeGroup = requireView().findViewById<RadioGroup>(ViewIds.packingTypeGroup)
            typeGroup.setOnCheckedChangeListener(null)
            if (TextUtils.equals(category, cargoDetails.packingCategories!![1])) {
                typeGroup.check(R.id.packedButton)
                packingTypeListener.onCheckedChanged(requireView().findViewById(ViewIds.packingTypeGroup), R.id.packedButton)
            } else {
                typeGroup.check(R.id.unpackedButton)
                packingTypeListener.onCheckedChanged(requireView().findViewById(ViewIds.packingTypeGroup), R.id.unpackedButton)
            }
            typeGroup.setOnCheckedChangeListener(packingTypeListener)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.packingGroup).visibility = View.GONE
        }
        // A null or empty clause list hides the clauses group, and no views are built for it.
        if (cargoDetails.clauses == null || cargoDetails.clauses!!.isEmpty()) {
            requireView().findViewById<LinearLayout>(ViewIds.clausesGroup).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.clausesGroup).visibility = View.VISIBLE
            addFieldViews(requireView().findViewById(ViewIds.clausesGroup), cargoDetails.clauses, false)
        }
        // Visibility is synced and calculated fields are bound only after all three groups are
        // built, so every dependency lookup sees the full set of fields.
        syncCompoundVisibility()
        bindCalculatedFields()
    }

	/**
	 * When the config sets isFlipNested, checkboxes controlled by "[stackable][value]" act as
	 * alternatives. Checking one unchecks its siblings, and unchecking one checks them. Each
	 * sibling change fires this listener again, which then finds its partners already in the
	 * matching state.
	 */
	private fun onStackableChecked(button: CompoundButton, checked: Boolean) {
        setDependentVisibility(button, checked)
        if (cargoDetails.isFlipNested) {
            val control = fieldViews[button]!!
            if (TextUtils.equals(control._if, "[stackable][value]")) {
                for ((key, value) in fieldViews.entries) {
                    if (TextUtils.equals(value._if, "[stackable][value]") && !TextUtils.equals(value.name, control.name) && key is CompoundButton) {
                        key.isChecked = !checked
                    }
                }
            }
        }
    }

	/**
	 * The first two children of packingGroup are kept. Every generated view after them is removed.
	 */
	private fun clearPackingViews() {
        val linearLayout = requireView().findViewById<LinearLayout>(ViewIds.packingGroup)
        val childNum = linearLayout.childCount
        if (childNum > 2) {
            linearLayout.removeViews(2, childNum - 2)
        }
    }

	/**
	 * Empties all three maps, then removes generated views while keeping the first child of the
	 * stowage and clauses groups. Packing views are cleared with their own rule.
	 */
	private fun clearFieldViews() {
        fieldViews.clear()
        dependentFieldViews.clear()
        calculatedFieldViews.clear()
        val linearLayout = requireView().findViewById<LinearLayout>(ViewIds.stowageDataGroup)
        val childNum = linearLayout.childCount
        if (childNum > 1) {
            linearLayout.removeViews(1, childNum - 1)
        }
        clearPackingViews()
        val clausesLayout = requireView().findViewById<LinearLayout>(ViewIds.clausesGroup)
        val childNumClauses = clausesLayout.childCount
        if (childNumClauses > 1) {
            clausesLayout.removeViews(1, childNumClauses - 1)
        }
    }

	/**
	 * Pushes each dependency's current view into all of its binders, so calculated values are up
	 * to date before they are read or validated.
	 */
	private fun updateCalculatedFields() {
        for ((key, binder) in dependentFieldViews.entries) {
            val field = fieldViews[key]
            for (control in binder) {
                control.onFieldChanged(field!!.name, key)
            }
        }
    }

	/**
	 * Finds a compound button by field name and returns its state. It returns false when no
	 * compound button carries that name.
	 */
	private fun isFieldChecked(name: String?): Boolean {
        for ((key, value) in fieldViews.entries) {
            if (TextUtils.equals(value.name, name) && key is CompoundButton) {
                return key.isChecked
            }
        }
        return false
    }

	/**
	 * Writes each view's current state into its FormField object in place, then returns those same
	 * objects. Fields of other types are passed through with their existing values.
	 */
	private fun collectFieldValues(): List<FormField> {
        updateCalculatedFields()
        val list = ArrayList<FormField>()
        for ((view, field) in fieldViews.entries) {
            when (field.type) {
                "checkbox" ->  field.valueOfCheckbox = (view as CheckBox).isChecked
                "text" ->  field.valueOfText = UiHelper.trimmedText((view as TextInputEditText).text)
                "select" -> field.valueOfSelect = FieldViewFactory.findValueForLabel(view as TextInputAutoCompleteTextView)
            }
            list.add(field)
        }
        return list
    }

	/**
	 * The cargo name input is always mandatory. The type input is mandatory only when the name has
	 * no cargoNameId. Volume and weight fields with validationErrors form a pair where one value
	 * above 0 is enough. Class and UN number are recognised only on fields carrying
	 * validationErrors, and they must be nonzero when the dangerous checkbox is on. Each failing
	 * input gets an error and requests focus, so focus ends on the last failure.
	 */
	private fun validateFields(): Boolean {
        var result = true
        val list = ArrayList<EditText>()

        list.add(requireView().findViewById<TextInputEditText>(ViewIds.cargoNameInput))
        if (TextUtils.isEmpty(descriptionViewModel.descriptionModel.cargoNameId)) {
            list.add(requireView().findViewById(ViewIds.cargoTypeInput))
        }
        updateCalculatedFields()
        var dangerous = false
        var className: EditText? = null
        var unNumber: EditText? = null
        var volError = false
        var weightError = false
        var volOk = false
        var weightOk = false
        var volumeView: EditText? = null
        var weightView: EditText? = null
        var fieldError: String? = null
        for ((view, field) in fieldViews.entries) {
            // Only checkbox and text fields are examined. Select fields never block saving here.
            when {
                TextUtils.equals(field.type, "checkbox") -> if (TextUtils.equals(
                        field.name,
                        "[dangerous][value]"
                    )
                ) {
                    dangerous = (view as CompoundButton).isChecked
                }
                TextUtils.equals(field.type, "text") -> {
                    if (!field.isHidden && field.validationErrors != null) {
                        if (!TextUtils.isEmpty(field.validationErrors!!.totalVolume)) {
                            volumeView = view as EditText
                            volOk = UiHelper.textViewToDouble(view) > 0.0
                            fieldError = field.validationErrors!!.totalVolume
                            volError = true
                            continue
                        } else if (!TextUtils.isEmpty(field.validationErrors!!.totalWeight)) {
                            weightView = view as EditText
                            weightOk = UiHelper.textViewToDouble(view) > 0.0
                            fieldError = field.validationErrors!!.totalWeight
                            weightError = true
                            continue
                        } else if (TextUtils.equals(field.name, "[dangerous][class][0]")) {
                            className = view as EditText
                            continue
                        } else if (TextUtils.equals(field.name, "[dangerous][unNumber]")) {
                            unNumber = view as EditText
                            continue
                        }
                    }
                    // A text field is mandatory when it is required, visible and unconditional, or
                    // when the checkbox named in its _if is checked.
                    if ((field.isRequired && !field.isHidden && TextUtils.isEmpty(field._if)) || isFieldChecked(
                            field._if
                        )
                    ) {
                        list.add(view as EditText)
                    }
                }
            }
        }
        if (dangerous && className != null && unNumber != null) {
            className.error = null
            // A value that parses to 0.0, including an empty one, counts as missing.
            if (0.0 == UiHelper.textViewToDouble(className)) {
                result = false
                className.error = getString(R.string.mandatory_field)
                className.requestFocus()
            }
            unNumber.error = null
            if (0.0 == UiHelper.textViewToDouble(unNumber)) {
                result = false
                unNumber.error = getString(R.string.mandatory_field)
                unNumber.requestFocus()
            }
        }
        // When any volume or weight rule is present, the mandatory checks gathered in list are not
        // run, the cargo name included. Only the pair rule applies.
        if (!volError && !weightError) {
            for (edit in list) {
                edit.error = null
                if (TextUtils.isEmpty(edit.text)) {
                    result = false
                    edit.error = getString(R.string.mandatory_field)
                    edit.requestFocus()
                }
            }
        } else if (!volOk && !weightOk) {
            result = false
            if (volumeView != null) {
                volumeView.error = fieldError
                volumeView.requestFocus()
            }
            if (weightView != null) {
                weightView.error = fieldError
                weightView.requestFocus()
            }
        } else {
            volumeView?.error = null
            weightView?.error = null
        }
        return result
    }

	/**
	 * The views were already removed by clearPackingViews, so the other category's FormField
	 * entries are dropped from the map, this category's fields are built, and its label is stored.
	 * Calculated fields are rebound because the map changed.
	 */
	private fun onPackingTypeChanged(group: RadioGroup, i: Int) {
		clearPackingViews()
        if (i == R.id.unpackedButton) {
            // Entries are matched by field name, so the map no longer holds views that were just
            // removed from the layout.
            removeFieldsByValues(cargoDetails.packed)
            addFieldViews(requireView().findViewById(ViewIds.packingGroup), cargoDetails.unpacked, false)
            descriptionViewModel.packingCategory = cargoDetails.packingCategories!![0]
        } else {
            removeFieldsByValues(cargoDetails.unpacked)
            addFieldViews(requireView().findViewById(ViewIds.packingGroup), cargoDetails.packed, false)
            descriptionViewModel.packingCategory = cargoDetails.packingCategories!![1]
        }
        syncCompoundVisibility()

        bindCalculatedFields()

    }

	/**
	 * The adapter item is taken to be a Packing. It is stored as the selection, and packing name
	 * hints are refreshed with it.
	 */
	private fun onPackingSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        val packing = adapterView.adapter.getItem(i) as Packing
        descriptionViewModel.packing = packing
        updatePackingNameFields(packing)
    }

	/**
	 * Two passes. The first creates a binder for each field with a non-empty calculated
	 * expression, treating that view as a TextInputEditText and making this fragment its focus and
	 * editor listener. The second links each binder to every view whose field name it depends on
	 * and seeds the binder with that view's current value.
	 */
	private fun bindCalculatedFields() {
        calculatedFieldViews.clear()
        dependentFieldViews.clear()
        val list = ArrayList<CalculatedFieldBinder>()
        for ((key, value) in fieldViews.entries) {
            if (!TextUtils.isEmpty(value.calculated)) {
                val field = key as TextInputEditText
                field.onFocusChangeListener = this
                field.setOnEditorActionListener(this)
                list.add(CalculatedFieldBinder(value, field).also { binder ->
                    calculatedFieldViews[field] = binder
                })
            }
        }
        // Link every calculated field to the fields its value depends on
        for (binder in list) {
            val names = binder.getDependentFieldNames()
            for ((key, value) in fieldViews.entries) {
                if (names.contains(value.name)) {
                    key.onFocusChangeListener = this
                    binder.onFieldChanged(value.name, key)
                    (dependentFieldViews[key]
                        ?: ArrayList()).also { binders ->
                        binders.add(binder)
                        dependentFieldViews[key] = binders
                    }
                }
            }
        }

    }

	/**
	 * For each given field, at most one map entry with the same name is removed. The break also
	 * ends the iteration right after the map is modified.
	 */
	private fun removeFieldsByValues(fields: List<FormField>?) {
        if (fields != null) {
            for (field in fields) {
                for ((key, value) in fieldViews.entries) {
                    if (TextUtils.equals(field.name, value.name)) {
                        fieldViews.remove(key)
                        break
                    }
                }
            }
        }
    }

	/**
	 * The focused input is committed first, so a value typed without leaving the field still feeds
	 * the calculations and validation. On success, the view model's state is copied into
	 * descriptionModel. The model then replaces the entry at selectedIndex, or is appended when
	 * the index is -1.
	 */
	private fun saveCargoRequest() {
        commitFocusedField((activity as FragmentActivity).currentFocus)
        if (validateFields()) {
            val currentPacking = descriptionViewModel.descriptionModel
            currentPacking.fields = collectFieldValues()
            currentPacking.packingCategory = descriptionViewModel.packingCategory
            currentPacking.packing = descriptionViewModel.packing
            currentPacking.cargoType = descriptionViewModel.cargoType.value
            currentPacking.packingList = descriptionViewModel.packingItems
            // A new mutable list is built and passed back through the setter instead of editing
            // the draft's list in place.
            val data = cargoRequestStore.getCargoDescriptionModels().toMutableList()
            if (descriptionViewModel.selectedIndex == -1)
                data.add(currentPacking)
            else
                data[descriptionViewModel.selectedIndex] = currentPacking
            cargoRequestStore.setCargoDescriptionModels(data)
            listener!!.onCargoSaved()
        }
    }

	private fun observeCargoDetails() {
        descriptionViewModel.loadedDetails.observe(viewLifecycleOwner) { onCargoDetailsChanged(it) }
    }

	/**
	 * The name and type observers are attached only once details are available, because both end
	 * in loadCargoDetails. The scroll view stays hidden while the details are null.
	 */
	private fun onCargoDetailsChanged(it: List<PackingConfig>?) {
        if (it != null) {
            observeCargoName()
            observeCargoType()
        }
        requireView().findViewById<NestedScrollView>(ViewIds.vNestedScrollView).visibility =
            if (it == null) View.GONE else View.VISIBLE
    }

	private fun observeCargoName() {
        descriptionViewModel.descriptionText.observe(viewLifecycleOwner) { onCargoNameChanged(it) }
    }

	/**
	 * An empty cargoNameId means the name has no details of its own. The type picker is shown and
	 * the details stay hidden until a type arrives. Otherwise the type input is hidden and the
	 * details are loaded from the model's details value.
	 */
	private fun onCargoNameChanged(name: String?) {
        requireView().findViewById<TextInputEditText>(ViewIds.cargoNameInput).setText(name)
        requireView().findViewById<TextInputEditText>(ViewIds.cargoNameInput).error = null
        val currentPacking = descriptionViewModel.descriptionModel
        if (TextUtils.isEmpty(currentPacking.cargoNameId)) {
            requireView().findViewById<TextInputLayout>(ViewIds.cargoTypeLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.cargoDetailsGroup).visibility = View.GONE
        } else {
            requireView().findViewById<TextInputLayout>(ViewIds.cargoTypeLayout).visibility = View.GONE
            loadCargoDetails(currentPacking.details)
        }
    }

	private fun observeCargoType() {
        descriptionViewModel.cargoType.observe(viewLifecycleOwner) { onCargoTypeChanged(it) }
    }

	/**
	 * A null type only clears the input. A type loads the details at its packingCount position.
	 */
	private fun onCargoTypeChanged(type: CargoType?) {
        if (type == null) {
            requireView().findViewById<TextInputEditText>(ViewIds.cargoTypeInput).setText(null)
        } else {
            requireView().findViewById<TextInputEditText>(ViewIds.cargoTypeInput).setText(type.name)
            requireView().findViewById<TextInputEditText>(ViewIds.cargoTypeInput).error = null
            loadCargoDetails(type.packingCount)
        }
    }

	private fun observeErrors() {
        descriptionViewModel.errorMessage.observe(viewLifecycleOwner) { onErrorChanged(it) }
    }

	/**
	 * Errors are shown as a snackbar anchored to the scroll view. Null values are ignored.
	 */
	private fun onErrorChanged(throwable: Throwable?) {
        if (throwable != null) {
            UiHelper.showErrorSnackbar(requireView().findViewById<View>(ViewIds.vNestedScrollView), throwable)
        }
    }

	/**
	 * Refreshable hook that shows the loading overlay. reset() hides it again.
	 */
	override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.loadingOverlay).visibility = View.VISIBLE
    }

    /**
     * Request 4002 stores the chosen type's packs and details and publishes the type, and its
     * observer reloads the form. Request 4001 stores the picked or free-typed cargo and clears the
     * type before publishing the name. Request 4003 takes back the edited packing list. Non-OK
     * results and unknown codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                4002 -> {
                    val cargoType = SelectCargoTypeActivity.parseResult(data)!!
                    val currentPacking = descriptionViewModel.descriptionModel
                    currentPacking.packs = cargoType.packingList
                    currentPacking.details = cargoType.packingCount
                    currentPacking.cargoType = cargoType
					descriptionViewModel.cargoType.value = cargoType

                }
                4001 -> {
                    // When the picker returns no Cargo object, a Cargo is built from the returned
                    // free text alone.
                    val cargoName = SelectCargoNameActivity.READER.getResultObject(data) ?:
					Cargo(
						name = SelectCargoNameActivity.READER.getResultText(data)!!
					)
                    val currentPacking = descriptionViewModel.descriptionModel
                    currentPacking.cargoType = null
                    currentPacking.packs = cargoName.packs
                    currentPacking.details = cargoName.details
                    currentPacking.cargoNameId = cargoName.id
                    currentPacking.cargoName = cargoName.name
                    descriptionViewModel.cargoType.value = null
                    descriptionViewModel.descriptionText.value = cargoName.name
                }
				4003 -> {
					// The packing list activity returns its items under the same key used to send
					// them in onClick.
					val list = data!!.getParcelableArrayListExtra<PackingListItem>("KEY_DATA")
					descriptionViewModel.packingItems = list

					updateTotals(list)
					updatePackingButtons()
				}
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

	/**
	 * Injection happens before super.onAttach, so viewModelFactory is set before any view model is
	 * requested. A host that does not implement FragmentInteraction fails at once.
	 */
	override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        if (context !is FragmentInteraction) {
            throw RuntimeException("$context must implement FragmentInteraction")
        } else {
            listener = context
        }
    }

    /**
     * Each picker is started for a result with the request code that onActivityResult matches. The
     * name picker starts from the current trimmed input, and the packing list starts from the
     * current items.
     */
    override fun onClick(v: View) {
        when(v.id) {
			R.id.cargoTypeInput -> {
				startActivityForResult(Intent(requireContext(), SelectCargoTypeActivity::class.java), 4002)
			}
			R.id.cargoNameInput -> {
				startActivityForResult(
					SelectCargoNameActivity.READER.createIntent(
						requireContext(),
						UiHelper.editTextTrimmed(requireView().findViewById<EditText>(ViewIds.cargoNameInput))
					),
					4001
				)
			}
			R.id.packingListButton ->{
				val intent = Intent(requireContext(), PackingListActivity::class.java)
				intent.putParcelableArrayListExtra("KEY_DATA", descriptionViewModel.packingItems)
				startActivityForResult(intent, 4003)
			}
        }
    }

    /**
     * On first creation only, the fragment reads the index and seeds the view model. After a
     * configuration change the retained view model already holds the state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_cargo_description)

        if (savedInstanceState == null)
        {
            if (arguments == null) throw RuntimeException("Arguments are null")
            val index = requireArguments().getInt("KEY_INDEX")

			descriptionViewModel.selectedIndex = index

			// An existing entry is edited through its copy(). That copy replaces the draft entry
			// only in saveCargoRequest.
			val model =
				if (index > -1) (
					(cargoRequestStore.getCargoDescriptionModels()[index])
						.copy()
				)
                else
					CargoDescriptionModel()

            // Store description model in view model
            // We update this model step by step
			if(index > -1)
			{
				// Values are pushed into the view model before any view exists. The observers
				// attached after the details load then receive them and rebuild the form.
				descriptionViewModel.detailFields = model.fields
				descriptionViewModel.packingCategory = model.packingCategory
				descriptionViewModel.packing = model.packing
				descriptionViewModel.packingItems = model.packingList
				descriptionViewModel.descriptionText.value = model.cargoName
				descriptionViewModel.cargoType.value = model.cargoType
			}
			descriptionViewModel.descriptionModel = model

        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_cargo_description, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * The maps are emptied with the views, so they never hold views from a destroyed hierarchy.
     */
    override fun onDestroyView() {
        fieldViews.clear()
        dependentFieldViews.clear()
        calculatedFieldViews.clear()

        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

	/**
	 * Returning false lets the default IME handling still run after the value is committed.
	 */
	override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
		return if (actionId == EditorInfo.IME_ACTION_DONE) {
            commitFocusedField(textView)
            false
        } else false
    }

	/**
	 * Values are committed only on focus loss while the fragment is visible.
	 */
	override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus && isVisible) {
            commitFocusedField(v)
        }
    }

	/**
	 * The done item saves only while the fragment is visible. Every other item goes to super.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            isVisible && item.itemId == R.id.done -> {
               saveCargoRequest()
				return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

	/**
	 * Current values are stored in detailFields, where restoreFieldValue picks them up when the
	 * form is rebuilt.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        descriptionViewModel.detailFields = collectFieldValues()
    }

	/**
	 * The type layout and details group start hidden until the name observer decides which to
	 * show. Details are observed last, after the listeners and the progress and error observers
	 * are in place.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.enableFocusClearing(requireView().findViewById<ViewGroup>(ViewIds.vNestedScrollView))
        requireView().findViewById<TextInputLayout>(ViewIds.cargoTypeLayout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.cargoDetailsGroup).visibility = View.GONE
        attachClickListeners()
        observeShowProgress()
        observeErrors()
        observeCargoDetails()

    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.loadingOverlay).visibility = View.GONE
    }
}
