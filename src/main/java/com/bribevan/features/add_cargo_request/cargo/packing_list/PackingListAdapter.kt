/*
 * Drives a ViewPager in which each page edits one PackingListItem through a fixed set of fields
 * plus optional extra rows. The set of extra rows is shared by all pages: freeRows and usedRows
 * decide which rows every page shows, and adding or removing a row rebuilds that row in every
 * attached and recycled holder. Holders are reused: instantiateItem takes one from recycledHolders
 * or creates one, sets its position and binds it, and destroyItem returns it to the pool. Text
 * watchers write each edit straight back into the item at holder.position, and dimension, quantity
 * and weight edits recompute the derived volume and total weight.
 */
package com.bribevan.features.add_cargo_request.cargo.packing_list

import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.PagerAdapter

import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.PackingListItem
import com.bribevan.listeners.TextChangeAdapter

import app.util.ViewUtils as InputUtils
import app.util.PackingItemLabels
import app.common.AppLogger
import app.common.DecimalRangeInputFilter
import app.common.formatDecimalWithComma

import java.util.LinkedList

/**
 * Also serves as the click listener for the add-page, add-row and per-row remove buttons of every
 * page, and tells them apart by view id in onClick.
 */
class PackingListAdapter(
    private val activity: Activity,
    items: ArrayList<PackingListItem>?) : PagerAdapter(), View.OnClickListener {
    /**
     * Backing list of pages, where page position N edits items[N]; it is never empty after
     * construction, because a null or empty list gets one blank item.
     */
    val items: ArrayList<PackingListItem>

    /**
     * Holders currently added to the pager container; only these are rebound when a row is added.
     */
    private val attachedHolders = LinkedList<ViewHolder?>()
    /**
     * Holders removed by destroyItem and kept for reuse by obtainHolder; they still receive newly
     * added and removed rows, so they match usedRows when reused.
     */
    private val recycledHolders = LinkedList<ViewHolder?>()
    /**
     * Row ids not shown yet; ids move between this list and usedRows as rows are added and
     * removed.
     */
    private val freeRows = LinkedList(PackingItemLabels.packingItemIds)
    /**
     * Row ids shown on every page, in the order they were added; createHolder inflates them in
     * this order.
     */
    private val usedRows = LinkedList<Int?>()

    init {
        this.items = (if (items == null) ArrayList() else items)

        // An empty list gets one blank item so the pager always has at least one page.
        if (this.items.isEmpty()) {
            this.items.add(PackingListItem())
        } else {
            // Any item with a positive optional value turns that row on for all pages; e.g. one
            // item with grossWeight 5.0 among items with none makes grossWeight a used row
            // everywhere. Zero or null values leave the row free.
            for (item in this.items) {
                activateRowIfValued(R.id.imdg, item.imdg)
                activateRowIfValued(R.id.grossWeight, item.grossWeight)
                activateRowIfValued(R.id.netWeight, item.netWeight)
                activateRowIfValued(R.id.taraWeight, item.taraWeight)
                activateRowIfValued(R.id.area, item.area)
                activateRowIfValued(R.id.vVolume, item.volume)
            }
        }
    }

    /**
     * Builds one optional row from the shared include layout and appends it to the holder's
     * additionalFieldsGroup. The label, remove button and edit text get row-specific ids:
     * removeRowView finds the row by its group id, and onClick maps the remove button back to its
     * row. Each typed row gets a range filter and a watcher that looks up holder.position at edit
     * time, so a reused holder writes to the page it currently shows.
     */
    private fun inflateRow(rowId: Int, holder: ViewHolder) {
        val ctx = holder.itemView.context
        val view = View.inflate(ctx, R.layout.activity_packing_list_item_includ, null)
        val group = view as ViewGroup
        val label = group.findViewById<TextView>(R.id.label)
        val removeButton = group.findViewById<ImageButton>(R.id.vRemove)
        removeButton.setOnClickListener(this)
        val editText = group.findViewById<EditText>(R.id.editText)
        when (rowId) {
            R.id.area -> {
                label.setText(R.string.packing_item_area)
                group.setId(R.id.areaGroup)
                removeButton.setId(R.id.areaRemove)
                editText.setId(rowId)
                editText.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 30000.0)))
                editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        getItem(holder.position).area = InputUtils.editableToDoubleOrNull(editable)
                    }
                })
                holder.areaField = editText
            }

            R.id.grossWeight -> {
                label.setText(R.string.packing_item_grossWeight)
                group.setId(R.id.grossWeightGroup)
                removeButton.setId(R.id.grossWeightRemove)
                editText.setId(rowId)
                editText.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 1000000.0)))
                editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        getItem(holder.position).grossWeight = InputUtils.editableToDoubleOrNull(editable)
                    }
                })
                holder.grossWeightField = editText
            }

            R.id.imdg -> {
                label.setText(R.string.packing_item_imdg)
                group.setId(R.id.imdgGroup)
                removeButton.setId(R.id.imdgRemove)
                editText.setId(rowId)
                // The IMDG value is picked from a list, not typed, so the field takes no focus and
                // shows no cursor, and a tap opens showImdgPicker. It has no text watcher, so
                // onImdgSelected stores the value itself.
                editText.setFocusable(false)
                editText.setFocusableInTouchMode(false)
                editText.isCursorVisible = false
                editText.setOnClickListener { view: View? -> onImdgFieldClick(holder, view) }
                holder.imdgField = editText
            }

            R.id.netWeight -> {
                label.setText(R.string.packing_item_netWeight)
                group.setId(R.id.netWeightGroup)
                removeButton.setId(R.id.netWeightRemove)
                editText.setId(rowId)
                editText.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 1000000.0)))
                editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        getItem(holder.position).netWeight = InputUtils.editableToDoubleOrNull(editable)
                    }
                })
                holder.netWeightField = editText
            }

            R.id.taraWeight -> {
                label.setText(R.string.packing_item_taraWeight)
                group.setId(R.id.taraWeightGroup)
                removeButton.setId(R.id.taraWeightRemove)
                editText.setId(rowId)
                editText.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 1000000.0)))
                editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        getItem(holder.position).taraWeight = InputUtils.editableToDoubleOrNull(editable)
                    }
                })
                holder.taraWeightField = editText
            }

            R.id.vVolume -> {
                label.setText(R.string.packing_item_volume)
                group.setId(R.id.volumeGroup)
                removeButton.setId(R.id.volumeRemove)
                editText.setId(rowId)
                editText.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 6000000.0)))
                editText.addTextChangedListener(object : TextChangeAdapter() {
                    override fun afterTextChanged(editable: Editable) {
                        getItem(holder.position).volume = InputUtils.editableToDoubleOrNull(editable)
                    }
                })
                holder.volumeField = editText
            }

            else -> AppLogger.logMessage("Unknown rowId")
        }

        holder.additionalFieldsGroup.addView(group)
    }

    /**
     * Marks the row as used and inflates it into every holder, attached or recycled, so a holder
     * reused later already has it. Only attached holders are then bound, which fills the new field
     * from the value already stored in the item.
     */
    private fun addRow(rowId: Int?) {
        if (rowId == null) {
            return
        }

        freeRows.remove(rowId)
        usedRows.add(rowId)

        // Both pools are merged into one list so the row is inflated into each holder in a single
        // pass.
        val holders: MutableCollection<ViewHolder?> = ArrayList()
        holders.addAll(attachedHolders)
        holders.addAll(recycledHolders)

        for (holder in holders) {
            inflateRow(rowId, holder!!)
        }

        for (holder in attachedHolders) {
            bindRow(rowId, holder!!)
        }
    }

    /**
     * Copies one stored item value into a freshly inflated field. Setting the text fires that
     * field's watcher, which parses the formatted text back into the same item property.
     */
    private fun bindRow(rowId: Int, holder: ViewHolder) {
        val item = getItem(holder.position)
        when (rowId) {
            R.id.area -> setValueText(holder.areaField, item.area)
            R.id.grossWeight -> setValueText(holder.grossWeightField, item.grossWeight)
            R.id.imdg -> setValueText(holder.imdgField, item.imdg)
            R.id.netWeight -> setValueText(holder.netWeightField, item.netWeight)
            R.id.taraWeight -> setValueText(holder.taraWeightField, item.taraWeight)
            R.id.vVolume -> setValueText(holder.volumeField, item.volume)
        }
    }

    /**
     * The clicked view is not used; the picker only needs the holder to know which page to update.
     */
    private fun onImdgFieldClick(holder: ViewHolder, view: View?) {
        showImdgPicker(holder)
    }

    /**
     * Sets totalWeight to weight times quantity, or to the plain weight when quantity is null or
     * not positive; e.g. weight 12.5 and quantity 4 give 50.0, and quantity 0 gives 12.5. Nothing
     * changes while weight is null. Setting the total field fires its own watcher, which parses
     * the text back into item.totalWeight.
     */
    private fun computeTotalWeight(holder: ViewHolder) {
        val item = getItem(holder.position)
        val weight = item.weight
        if (weight != null) {
            var totalWeight = weight
            val quantity = item.quantity
            if (quantity != null && quantity > 0) {
                totalWeight *= quantity
            }

            item.totalWeight = totalWeight
            holder.totalWeightField.setText(formatDecimalWithComma(totalWeight,  /*nullValue*/null))
        }
    }

    /**
     * Volume is length × width × height × quantity and is computed only when all four are set;
     * e.g. 2 × 1 × 1.5 with quantity 3 gives 9.0. item.volume is updated even when the volume row
     * is not shown, because setValueText skips a null field.
     */
    private fun computeVolume(holder: ViewHolder) {
        val item = getItem(holder.position)
        val length = item.length
        val width = item.width
        val height = item.height
        val quantity = item.quantity

        if (length != null && width != null && height != null && quantity != null) {
            var volume = length * width * height
            volume *= quantity

            item.volume = (volume)

            setValueText(holder.volumeField, volume)
        }
    }

    /**
     * Inflates a new page and wires its listeners once; every watcher looks up the item through
     * holder.position on each edit, so the same holder can later serve any page. Rows already in
     * use are inflated last, in usedRows order.
     */
    private fun createHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.activity_packing_list_item, parent, false)
        val holder = ViewHolder(view)

        holder.addPageButton.setOnClickListener(this)
        holder.addRowButton.setOnClickListener(this)

        holder.nameField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).name = InputUtils.trimmedText(editable)
            }
        })

        // Length, width and height each store their value and then recompute the volume.
        holder.lengthField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).length = InputUtils.editableToDoubleOrNull(editable)
                computeVolume(holder)
            }
        })

        holder.widthField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).width = InputUtils.editableToDoubleOrNull(editable)
                computeVolume(holder)
            }
        })

        holder.heightField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).height = InputUtils.editableToDoubleOrNull(editable)
                computeVolume(holder)
            }
        })

        // Quantity feeds both derived values, so both are recomputed.
        holder.quantityField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).quantity = InputUtils.editableToDoubleOrNull(editable)
                computeTotalWeight(holder)
                computeVolume(holder)
            }
        })

        holder.weightField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).weight = InputUtils.editableToDoubleOrNull(editable)
                computeTotalWeight(holder)
            }
        })

        // Lets the user type a total directly; a later weight or quantity edit recomputes it and
        // replaces the typed value.
        holder.totalWeightField.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                getItem(holder.position).totalWeight = InputUtils.editableToDoubleOrNull(editable)
            }
        })

        for (rowId in usedRows) {
            inflateRow(rowId!!, holder)
        }

        return holder
    }

    /**
     * Reuses the head of recycledHolders before inflating a new page; a reused holder keeps its
     * listeners and optional rows.
     */
    private fun obtainHolder(parent: ViewGroup): ViewHolder {
        val holder: ViewHolder

        if (recycledHolders.isEmpty()) {
            AppLogger.logDebug("PackingListAdapter: getHolder: new")
            holder = createHolder(parent)
        } else {
            AppLogger.logDebug("PackingListAdapter: getHolder: old")
            holder = recycledHolders.poll()!!
        }
        return holder
    }

    private fun getItem(position: Int): PackingListItem {
        return items[position]
    }

    /**
     * Fills every field from the item at holder.position. Each setText fires that field's watcher,
     * so values are written back and the derived values are recomputed from what is stored. For
     * example, with weight 10 and quantity 2 stored, setting quantity and then weight rewrites
     * totalWeight to 20 before the total field is set.
     */
    private fun bindHolder(holder: ViewHolder?) {
        val item = items[holder!!.position]

        holder.nameField.setText(item.name)
        holder.lengthField.setText(formatDecimalWithComma(item.length,  /*nullValue*/
            null))
        holder.widthField.setText(formatDecimalWithComma(item.width,  /*nullValue*/
            null))
        holder.heightField.setText(formatDecimalWithComma(item.height,  /*nullValue*/
            null))
        holder.quantityField.setText(formatDecimalWithComma(item.quantity,  /*nullValue*/
            null))
        holder.weightField.setText(formatDecimalWithComma(item.weight,  /*nullValue*/
            null))

        // Set after weight and quantity, so when the item has a weight this shows the total their
        // watchers have just recomputed.
        holder.totalWeightField.setText(formatDecimalWithComma(item.totalWeight,  /*nullValue*/
            null))

        // Optional fields are null unless their row is in use; setValueText skips the null ones.
        setValueText(holder.imdgField, item.imdg)
        setValueText(holder.grossWeightField, item.grossWeight)
        setValueText(holder.netWeightField, item.netWeight)
        setValueText(holder.taraWeightField, item.taraWeight)
        setValueText(holder.areaField, item.area)
        setValueText(holder.volumeField, item.volume)
    }

    /**
     * Only a row still in freeRows is moved, so several items with the same positive field add the
     * row once.
     */
    private fun activateRowIfValued(rowId: Int, value: Double?) {
        if (value != null && value > 0) {
            if (freeRows.remove(rowId)) {
                usedRows.add(rowId)
            }
        }
    }

    /**
     * Returns the row to the end of freeRows, so the add dialog lists it last, and removes its
     * views from every holder. Nulling the holder's field makes later bindHolder, bindRow and
     * computeVolume calls skip it. The values stored in items are left as they are.
     */
    private fun removeRow(rowId: Int) {
        usedRows.remove(rowId)
        freeRows.add(rowId)

        val holders: MutableCollection<ViewHolder?> = ArrayList()
        holders.addAll(attachedHolders)
        holders.addAll(recycledHolders)

        for (holder in holders) {
            when (rowId) {
                R.id.area -> {
                    holder!!.areaField = null
                    removeRowView(holder.additionalFieldsGroup, R.id.areaGroup)
                }

                R.id.grossWeight -> {
                    holder!!.grossWeightField = null
                    removeRowView(holder.additionalFieldsGroup, R.id.grossWeightGroup)
                }

                R.id.imdg -> {
                    holder!!.imdgField = null
                    removeRowView(holder.additionalFieldsGroup, R.id.imdgGroup)
                }

                R.id.netWeight -> {
                    holder!!.netWeightField = null
                    removeRowView(holder.additionalFieldsGroup, R.id.netWeightGroup)
                }

                R.id.taraWeight -> {
                    holder!!.taraWeightField = null
                    removeRowView(holder.additionalFieldsGroup, R.id.taraWeightGroup)
                }

                R.id.vVolume -> {
                    holder!!.volumeField = null
                    removeRowView(holder.additionalFieldsGroup, R.id.volumeGroup)
                }
            }
        }
    }

    /**
     * A holder that does not have this row is left unchanged.
     */
    private fun removeRowView(group: ViewGroup, viewId: Int) {
        val view = group.findViewById<View?>(viewId)

        if (view != null) {
            group.removeView(view)
        }
    }

    /**
     * Lists the free rows by label in freeRows order, so the tapped index is also the freeRows
     * index that onAddRowSelected uses. Nothing is shown when every row is already in use.
     */
    private fun showAddRowDialog() {
        if (freeRows.isEmpty()) {
            return
        }

        val rowNames = Array<CharSequence>(freeRows.size) { i -> PackingItemLabels.getPackingItemLabel(activity, freeRows[i]) }

        AlertDialog.Builder(activity)
            .setTitle(R.string.packing_select_new_row)
            .setItems(rowNames) { di: DialogInterface, index: Int -> this.onAddRowSelected(di, index) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun onAddRowSelected(di: DialogInterface, which: Int) {
        addRow(freeRows.get(which))
    }

    /**
     * Offers the entries of the imdg string array; the chosen entry is both shown in the field and
     * parsed into the item.
     */
    private fun showImdgPicker(holder: ViewHolder) {
        val values = activity.getResources().getStringArray(R.array.imdg)
        AlertDialog.Builder(activity)
            .setTitle(R.string.packing_select_new_row)
            .setItems(values) { di: DialogInterface, index: Int -> onImdgSelected(holder, values, di, index) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The text is set only if the IMDG row is still shown on this holder, but the item is updated
     * either way.
     */
    private fun onImdgSelected(holder: ViewHolder, values: Array<String>, di: DialogInterface?, which: Int) {
        if (holder.imdgField != null) {
            holder.imdgField!!.setText(values[which])
        }
        getItem(holder.position).imdg = InputUtils.parseDoubleOrNull(values[which])
    }

    /**
     * A null field means the row is not shown on this page, so there is nothing to set.
     */
    private fun setValueText(text: EditText?, value: Double?) {
        if (text != null) {
            text.setText(formatDecimalWithComma(value,  /*nullValue*/
                null))
        }
    }

    /**
     * Detaches the page view and moves its holder to the recycled pool; the holder keeps its
     * listeners and rows, and it still receives row changes.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        AppLogger.logDebug("PackingListAdapter: destroyItem: " + container.id)

        val holder = `object` as ViewHolder

        container.removeView(holder.itemView)

        attachedHolders.remove(holder)
        recycledHolders.add(holder)
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * One-based title followed by the page count, e.g. position 0 of 3 pages gives 1/3.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return "%s/%s".format(position + 1, getCount())
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page is recreated after notifyDataSetChanged
        return PagerAdapter.POSITION_NONE
    }

    /**
     * The position is set before binding because bindHolder and every watcher read the item
     * through it.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        AppLogger.logDebug("PackingListAdapter: instantiateItem: " + container.id)

        val holder = obtainHolder(container)
        holder.position = (position)

        bindHolder(holder)

        // -1 is MATCH_PARENT for both the width and the height.
        container.addView(holder.itemView, -1,  /*height*/-1)
        attachedHolders.add(holder)

        return holder
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        val holder = obj as ViewHolder
        return view == holder.itemView
    }

    /**
     * The remove ids are the ones given in inflateRow, so a remove button takes its row off all
     * pages, not only the page that was clicked.
     */
    override fun onClick(v: View?) {
        val buttonId = v!!.id
        when (buttonId) {
            // The new blank page is appended at the end; getItemPosition returning POSITION_NONE
            // makes the pager rebuild every page.
            R.id.addPage -> {
                items.add(PackingListItem())
                notifyDataSetChanged()
            }

            R.id.addRow -> showAddRowDialog()
            R.id.areaRemove -> removeRow(R.id.area)
            R.id.grossWeightRemove -> removeRow(R.id.grossWeight)
            R.id.imdgRemove -> removeRow(R.id.imdg)
            R.id.netWeightRemove -> removeRow(R.id.netWeight)
            R.id.taraWeightRemove -> removeRow(R.id.taraWeight)
            R.id.volumeRemove -> removeRow(R.id.vVolume)
        }
    }

    /**
     * Drops all holder references. Afterwards addRow and removeRow only change freeRows and
     * usedRows, and each new holder gets its rows from usedRows in createHolder.
     */
    fun clearHolders() {
        attachedHolders.clear()
        recycledHolders.clear()
    }

    /**
     * The last remaining item is never removed, so at least one page always stays.
     */
    fun removeItem(position: Int) {
        if (items.size > 1) {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    /**
     * Holds one page's views and the index of the item it currently shows. The fixed fields are
     * found once in init; the optional row fields stay null until inflateRow creates their row and
     * are set back to null by removeRow.
     */
    class ViewHolder(val itemView: View) {
        val addPageButton: Button

        val addRowButton: Button
        val additionalFieldsGroup: LinearLayout

        val nameField: EditText
        val lengthField: EditText
        val widthField: EditText
        val heightField: EditText
        val quantityField: EditText
        val weightField: EditText
        val totalWeightField: EditText

        var imdgField: EditText? = null
        var grossWeightField: EditText? = null
        var netWeightField: EditText? = null
        var taraWeightField: EditText? = null

        var areaField: EditText? = null

        var volumeField: EditText? = null
        /**
         * Index into items; instantiateItem reassigns it each time the holder is reused.
         */
        var position: Int = 0

        init {
            addPageButton = itemView.findViewById<Button>(R.id.addPage)
            addRowButton = itemView.findViewById<Button>(R.id.addRow)

            additionalFieldsGroup = itemView.findViewById<LinearLayout>(R.id.additionalFieldsGroup)

            nameField = itemView.findViewById<EditText>(R.id.vCargoName)
            lengthField = itemView.findViewById<EditText>(R.id.length)
            widthField = itemView.findViewById<EditText>(R.id.width)
            heightField = itemView.findViewById<EditText>(R.id.height)

            quantityField = itemView.findViewById<EditText>(R.id.quantity)
            weightField = itemView.findViewById<EditText>(R.id.vWeight)
            totalWeightField = itemView.findViewById<EditText>(R.id.totalWeight)

            lengthField.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 300.0)))
            widthField.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 100.0)))
            heightField.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 200.0)))
            weightField.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 10000.0)))
            totalWeightField.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter(0.0, 1000000.0)))
            quantityField.setFilters(arrayOf<InputFilter>(DecimalRangeInputFilter()))
            // Quantity is entered as a signed whole number, not a decimal.
            quantityField.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
        }
    }
}
