/*
 * Provides the cargo step of a bill-of-lading amendment: it shows each cargo item from the
 * arguments as an editable row and returns the edited result through AmendValue. The cargo list
 * arrives in the argument bundle inside a MutableField. onCreate turns it into CargoItemEditModel
 * objects, or restores them from saved state, and those models are the working copy for every
 * edit. Each row's text watchers, spinner listeners and toggle clicks write straight into the
 * model at that row's position, while binding copies the model back into the views. isAmendable
 * reports whether every item has a name and turns on error display along the way, and getValue
 * merges the models onto the original items through CargoItemMapper.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseFragment
import app.util.ViewUtils as EditableParser
import app.model.common.CargoUnits
import app.common.AppLogger
import app.common.UiHelper
import app.common.formatDecimalWithComma
import app.common.formatInteger

import com.bribevan.R
import com.bribevan.custom_views.CollapsibleLayoutWithIndicator
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.models.bill_of_lading.BLCargoItem
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.features.bill_of_lading.c.CargoItemEditModel
import com.bribevan.features.bill_of_lading.c.CargoItemMapper
import com.bribevan.listeners.ItemSelectedAdapter
import com.bribevan.listeners.TextChangeAdapter

import kotlinx.android.synthetic.main.fragment_bl_amend_cargo.*

class BLAmendCargoFragment : BaseFragment(R.layout.fragment_bl_amend_cargo), AmendValue {
    // Created in onCreate rather than onViewCreated, so its items list, which holds every edit,
    // lives as long as the fragment and not just its view. isAmendable, getValue and
    // onSaveInstanceState all read it, so onCreate must run before any of them.
    private lateinit var cargoAdapter: CargoAdapter

    // Re-read from the arguments on every access and never cached. If the arguments, the
    // MutableField or its value is null, a fresh empty list is returned, so changes to that
    // fallback list are not kept. The value is cast without a type check, so it must really be a
    // list of BLCargoItem for the mapper calls to work.
    private val cargoItems: ArrayList<BLCargoItem> get() = (arguments?.getSerializable("KEY_MUTABLE_FIELD") as MutableField<*, *>?)?.let { it.value as ArrayList<BLCargoItem>? } ?: arrayListOf()

    companion object {
        // Stores both values in the arguments under the keys the fragment reads back. onCreate
        // throws when a fragment has no arguments at all, so instances need to come through here.
        // mutableField goes into a Bundle through bundleOf, and cargoItems later reads it back
        // with getSerializable.
        fun create(fieldType: String, mutableField: MutableField<*, *>): BLAmendCargoFragment {
            val fragment = BLAmendCargoFragment()
            fragment.arguments = bundleOf(
                "KEY_FIELD_TYPE" to fieldType,
                "KEY_MUTABLE_FIELD" to mutableField
            )
            return fragment
        }
    }

    // Delegates to CargoAdapter.isComplete, which does more than read a flag: when any name is
    // missing it switches on error display and rebinds every row. Calling this is therefore also
    // what shows the user the required errors.
    override fun isAmendable(): Boolean {
        return cargoAdapter.isComplete
    }

    // The original items from the arguments and the edited models both go to
    // CargoItemMapper.applyModels, whose result is the amended value. The mapping runs twice, once
    // for the log line and once for the return, so the logged object and the returned one are
    // separate results built from the same inputs.
    override fun getValue(): Any? {
        AppLogger.log2(CargoItemMapper.applyModels(cargoItems, cargoAdapter.items).toString())
        return CargoItemMapper.applyModels(cargoItems, cargoAdapter.items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Arguments are set by create; without them there are no items and no MutableField to
        // amend, so the fragment stops here at once.
        if (arguments == null) {
            throw RuntimeException("Need use newInstance!")
        }
        // On first creation the argument items are turned into edit models. After recreation the
        // list that onSaveInstanceState stored under cargoItemModels is used instead, so edits in
        // progress are not replaced by the original data. If that key is absent, the adapter
        // starts with an empty list.
        val items = if (savedInstanceState == null) {
            CargoItemMapper.toModels(cargoItems)
        } else {
            savedInstanceState.getParcelableArrayList<CargoItemEditModel>("cargoItemModels")
        }
        cargoAdapter = CargoAdapter(requireContext(), items ?: arrayListOf())
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the adapter's own list, which is the same object the row listeners write into, so
        // every edit made so far is kept. The key has to match the one onCreate reads.
        outState.putParcelableArrayList("cargoItemModels", cargoAdapter.items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vRecyclerView.layoutManager = LinearLayoutManager(context)
        // Spacing between rows comes from the default_padding dimension, passed as the third
        // value; the other three values are zero.
        vRecyclerView.addItemDecoration(
            ItemSpacingDecoration(
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.default_padding),
                0
            )
        )
        // Reattaches the adapter built in onCreate, so a recreated view shows the edited values
        // rather than the originals.
        vRecyclerView.adapter = cargoAdapter
        UiHelper.enableFocusClearing(vRecyclerView)
    }

    // Holds the mutable list of edit models and binds one row per item. Views read from a model on
    // bind, and listeners write back into it on every change, so the list always reflects what is
    // on screen.
    private class CargoAdapter(
        context: Context,
        val items: ArrayList<CargoItemEditModel>
    ) : RecyclerView.Adapter<CargoAdapter.CargoViewHolder>() {

        /**
         * typeOptions holds weight units for totalWeightUnit and weightUnit, packageOptions holds
         * volume units for totalVolumeUnit, and unitOptions holds length units for height, width
         * and length. Each unit listener indexes the same list that built its spinner's adapter,
         * so the two must stay paired.
         */
        private val typeOptions = CargoUnits.weightUnits
        private val packageOptions = CargoUnits.volumeUnits
        private val unitOptions = CargoUnits.lengthUnits

        /**
         * One ArrayAdapter is built per option list and shared by every row's spinners of that
         * kind. The closed spinner uses the app's list item layout and the open list uses the
         * platform dropdown layout.
         */
        private val typeAdapter =
            ArrayAdapter(context, R.layout.simple_list_item_1, typeOptions).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        private val packageAdapter =
            ArrayAdapter(context, R.layout.simple_list_item_1, packageOptions).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        private val unitAdapter =
            ArrayAdapter(context, R.layout.simple_list_item_1, unitOptions).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }

        /**
         * Finds every input once when a row is inflated, so binding and the listeners from
         * onCreateViewHolder work through fields instead of repeated lookups.
         */
        class CargoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val group: CollapsibleLayoutWithIndicator = itemView.findViewById(R.id.vCargoGroup)
            val cargoName: EditText = itemView.findViewById(R.id.vCargoName)
            val totalWeight: EditText = itemView.findViewById(R.id.totalWeight)
            val totalWeightUnit: Spinner = itemView.findViewById(R.id.totalWeightUnit)
            val totalVolume: EditText = itemView.findViewById(R.id.totalVolume)
            val totalVolumeUnit: Spinner = itemView.findViewById(R.id.totalVolumeUnit)
            val imdg: EditText = itemView.findViewById(R.id.imdg)
            val selfPropelledParent: ViewGroup = itemView.findViewById(R.id.selfPropelledParent)
            val selfPropelled: AppCompatCheckBox = itemView.findViewById(R.id.selfPropelled)
            val stackableParent: ViewGroup = itemView.findViewById(R.id.stackableParent)
            val stackable: AppCompatCheckBox = itemView.findViewById(R.id.stackable)
            val height: EditText = itemView.findViewById(R.id.height)
            val heightUnit: Spinner = itemView.findViewById(R.id.heightUnit)
            val width: EditText = itemView.findViewById(R.id.width)
            val widthUnit: Spinner = itemView.findViewById(R.id.widthUnit)
            val vWeight: EditText = itemView.findViewById(R.id.vWeight)
            val weightUnit: Spinner = itemView.findViewById(R.id.weightUnit)
            val tiers: EditText = itemView.findViewById(R.id.tiers)
            val length: EditText = itemView.findViewById(R.id.length)
            val lengthUnit: Spinner = itemView.findViewById(R.id.lengthUnit)
            val qty: EditText = itemView.findViewById(R.id.qty)
            val qtyInPackage: EditText = itemView.findViewById(R.id.qtyInPackage)
            val packagesQty: EditText = itemView.findViewById(R.id.packagesQty)
        }

        override fun getItemCount() = items.size

        /**
         * Stays false until isComplete is first called, so rows show no errors before the user
         * tries to amend. Each call to isComplete resets it from the current data.
         */
        private var showErrors = false

        // Flags items without a cargo name and redraws the list so the errors show.
        val isComplete: Boolean
            get() {
                showErrors = false
                // TextUtils.isEmpty treats both null and an empty string as missing. For example,
                // with the names Steel and an empty one, any() is true, so the result is false,
                // showErrors becomes true and every row is rebound, which puts required on the
                // second row.
                val isComplete = if (items.any { TextUtils.isEmpty(it.cargoName) }) {
                    showErrors = true
                    false
                } else {
                    true
                }
                // Rebinding happens only when something is missing; a complete list returns true
                // without touching the rows.
                if (showErrors) {
                    notifyDataSetChanged()
                }
                return isComplete
            }

        /**
         * Writes the model into every view of the row. The title numbers rows from one, so
         * position 2 with the name Pipes reads 3. Pipes.
         */
        override fun onBindViewHolder(holder: CargoViewHolder, position: Int) {
            val item = items[position]
            with(holder) {
                group.setTitle(
                    String.format(
                        "%s. %s", position + 1, item.cargoName
                    )
                )
                // Each setText here fires the text watchers added in onCreateViewHolder, which
                // parse the text and store it into the item at the holder's adapter position. The
                // cargo name is stored trimmed.
                cargoName.setText(item.cargoName)
                totalWeight.setText(item.totalWeight.formatDecimalWithComma(minFractionDigits = 0))
                // The stored unit is matched to the option list ignoring case. animate is false,
                // so the spinner jumps straight to that entry.
                totalWeightUnit.setSelection(UiHelper.indexOfIgnoreCase(typeOptions, item.totalWeightUnit), false)
                totalVolume.setText(item.totalVolume.formatDecimalWithComma(minFractionDigits = 0))
                totalVolumeUnit.setSelection(UiHelper.indexOfIgnoreCase(packageOptions, item.totalVolumeUnit), false)
                imdg.setText(item.imdg.formatDecimalWithComma(minFractionDigits = 0))
                // A null flag shows as unchecked. No listener is attached to the boxes themselves,
                // so setting isChecked here writes nothing back to the item.
                selfPropelled.isChecked = (item.selfPropelled == true)
                stackable.isChecked = (item.stackable == true)
                this.height.setText(item.height.formatDecimalWithComma(minFractionDigits = 0))
                heightUnit.setSelection(UiHelper.indexOfIgnoreCase(unitOptions, item.heightUnit), false)
                width.setText(item.width.formatDecimalWithComma(minFractionDigits = 0))
                widthUnit.setSelection(UiHelper.indexOfIgnoreCase(unitOptions, item.widthUnit), false)
                vWeight.setText(item.vWeight.formatDecimalWithComma(minFractionDigits = 0))
                weightUnit.setSelection(UiHelper.indexOfIgnoreCase(typeOptions, item.weightUnit), false)
                // Count fields use formatInteger rather than the decimal formatter, matching the
                // editableToInteger parsing in their watchers.
                tiers.setText(item.tiers.formatInteger(null))
                length.setText(item.length.formatDecimalWithComma(minFractionDigits = 0))
                lengthUnit.setSelection(UiHelper.indexOfIgnoreCase(unitOptions, item.lengthUnit), false)
                qty.setText(item.qty.formatInteger(null))
                qtyInPackage.setText(item.qtyInPackage.formatInteger(null))
                packagesQty.setText(item.packagesQty.formatInteger(null))
                // Runs last, so a rebind triggered by isComplete shows or clears the error for
                // this row's name.
                validateItem(holder, item)
            }
        }

        /**
         * Does nothing while showErrors is false. Once it is true, an empty or null name gets the
         * required error and a filled one has it cleared. Because both binding and the name
         * watcher call it, typing a name clears the error at once and deleting it brings the error
         * back.
         */
        private fun validateItem(holder: CargoViewHolder, item: CargoItemEditModel) {
            when (showErrors) {
                true -> when (TextUtils.isEmpty(item.cargoName)) {
                    false -> holder.cargoName.error = null
                    true -> holder.cargoName.error = "required"
                }
            }
        }

        /**
         * Listeners are attached once per inflated row, not on every bind. Each one finds its item
         * through holder.adapterPosition when the event fires, so a recycled row writes into the
         * item it now shows, not the one it was created for.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CargoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_bl_amend_cargo_item, parent, false)
            val holder = CargoViewHolder(view)
            // The name is trimmed before it is stored, and validation reruns on each change so the
            // error follows the text.
            holder.cargoName.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        cargoName = EditableParser.trimmedText(s)
                        validateItem(holder, this)
                    }
                }
            })
            // Decimal fields go through editableToDoubleOrNull and count fields through
            // editableToInteger, so the model keeps the parsed result and never the raw text.
            holder.totalWeight.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        totalWeight = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            // The position passed to onItemSelected indexes typeOptions, the list typeAdapter was
            // built from, so the stored unit is the entry shown.
            holder.totalWeightUnit.adapter = typeAdapter
            holder.totalWeightUnit.onItemSelectedListener = object : ItemSelectedAdapter() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    items[holder.adapterPosition].apply {
                        totalWeightUnit = typeOptions[position]
                    }
                }
            }
            holder.totalVolume.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        totalVolume = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            holder.totalVolumeUnit.adapter = packageAdapter
            holder.totalVolumeUnit.onItemSelectedListener = object : ItemSelectedAdapter() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    items[holder.adapterPosition].apply {
                        totalVolumeUnit = packageOptions[position]
                    }
                }
            }
            holder.imdg.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        imdg = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            // Tapping the surrounding row flips the box and then copies its new state into the
            // item. The order matters because the stored value is read back from the box after the
            // flip.
            holder.selfPropelledParent.setOnClickListener {
                holder.selfPropelled.isChecked = !(holder.selfPropelled.isChecked)
                items[holder.adapterPosition].apply {
                    selfPropelled = holder.selfPropelled.isChecked
                }
            }
            holder.stackableParent.setOnClickListener {
                holder.stackable.isChecked = !(holder.stackable.isChecked)
                items[holder.adapterPosition].apply {
                    stackable = holder.stackable.isChecked
                }
            }
            holder.height.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        height = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            holder.heightUnit.adapter = unitAdapter
            holder.heightUnit.onItemSelectedListener = object : ItemSelectedAdapter() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    items[holder.adapterPosition].apply {
                        heightUnit = unitOptions[position]
                    }
                }
            }
            holder.width.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        width = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            holder.widthUnit.adapter = unitAdapter
            holder.widthUnit.onItemSelectedListener = object : ItemSelectedAdapter() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    items[holder.adapterPosition].apply {
                        widthUnit = unitOptions[position]
                    }
                }
            }
            holder.vWeight.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        vWeight = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            // vWeight shares the weight-unit list and adapter with totalWeight, so both spinners
            // offer the same choices.
            holder.weightUnit.adapter = typeAdapter
            holder.weightUnit.onItemSelectedListener = object : ItemSelectedAdapter() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    items[holder.adapterPosition].apply {
                        weightUnit = typeOptions[position]
                    }
                }
            }
            // Tiers is a count, so it is parsed as an integer like the quantity fields below.
            holder.tiers.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        tiers = EditableParser.editableToInteger(s)
                    }
                }
            })
            holder.length.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        length = EditableParser.editableToDoubleOrNull(s)
                    }
                }
            })
            // Length uses the same unit list and adapter as height and width.
            holder.lengthUnit.adapter = unitAdapter
            holder.lengthUnit.onItemSelectedListener = object : ItemSelectedAdapter() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    items[holder.adapterPosition].apply {
                        lengthUnit = unitOptions[position]
                    }
                }
            }
            holder.qty.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        qty = EditableParser.editableToInteger(s)
                    }
                }
            })
            holder.qtyInPackage.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        qtyInPackage = EditableParser.editableToInteger(s)
                    }
                }
            })
            holder.packagesQty.addTextChangedListener(object : TextChangeAdapter() {
                override fun afterTextChanged(s: Editable) {
                    items[holder.adapterPosition].apply {
                        packagesQty = EditableParser.editableToInteger(s)
                    }
                }
            })
            // The holder is returned with all its listeners in place; onBindViewHolder only fills
            // in values.
            return holder
        }
    }
}
