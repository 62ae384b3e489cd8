/*
 * Renders one list item that edits a vessel's speed and fuel consumption per mode, plus a wind
 * scale, and reports saves to a Callbacks listener. The caller's consumptions list is padded with
 * six default modes and copied into displayConsumptions, which acts as the last saved snapshot.
 * Each bind rebuilds every row view. When changed is false, bind first overwrites consumptions
 * from that snapshot, so unsaved edits are dropped. The nested TextWatchers write parsed input
 * straight into the bound SpeedConsumption objects and set changed. save() checks the speed limit,
 * merges the user-added blank rows, fills default fuel types and rebuilds the snapshot before
 * calling onSave; reset() clears the edit state and triggers a rebind.
 */
package com.bribevan.features.vessel_details.details

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.custom_views.TextInputSpinner
import com.bribevan.data.network.models.vessel.SpeedConsumption

import com.bribevan.R.id as ViewIds
import app.common.formatCurrency
import app.common.hide
import app.common.show
import app.util.ViewUtils

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.jetbrains.anko.dip

/**
 * The consumptions list is mutated in place, so the caller's ArrayList gains the default rows and
 * every edit. When it is null, nothing is added and no mode rows are drawn. canEdit and canSave
 * decide whether rows stay editable and whether edits are reported from bind.
 */
class SpeedConsumptionAdapter(
    val consumptions: ArrayList<SpeedConsumption>?,
    var windScale: Int?,
    val canEdit: Boolean,
    saved: Boolean,
    val listener: Callbacks,
    val canSave: Boolean
) : Item<GroupieViewHolder>() {

    /**
     * Recomputed on every bind: 220 dp per persisted row, plus 220 dp per blank row except the
     * last, converted with dip. For example, 6 persisted rows and 2 blank rows give 6*220 + 220 =
     * 1540 dp.
     */
    var scrollOffset: Int = 0
        private set

    /**
     * Starts from the constructor value and becomes false in save() when canEdit is true. While it
     * is true, reset() rebuilds the default rows and bind can show the save prompt.
     */
    var saved: Boolean = saved
        private set

    interface Callbacks {
        fun onDataChanged()
        fun onSave(consumptions: ArrayList<SpeedConsumption>, windScale: Int?, canEdit: Boolean)
    }

    /**
     * Set by every watcher, by row deletion and by bind when it shows the save prompt; cleared by
     * reset() and save(). While false, bind restores consumptions and windScale from the saved
     * copies.
     */
    private var changed: Boolean = false

    /**
     * Saved wind scale that bind copies back into windScale when nothing is changed. save()
     * updates it.
     */
    private var windScaleIndex: Int? = null
    /**
     * Kept so bind can detach the previous watcher from the wind scale spinner, which lives in the
     * reused item view. Without this, each bind would stack another watcher on the same field.
     */
    private var windScaleWatcher: WindScaleWatcher? = null
    /**
     * Rows added by the user that are not part of consumptions yet. save() appends those holding a
     * value to the snapshot, and the next bind turns them into ordinary rows.
     */
    private val blankConsumptions = mutableListOf<SpeedConsumption>()
    /**
     * Holds new SpeedConsumption, IfoModel and MdoModel instances, not the objects in
     * consumptions. Watcher edits to the live rows therefore never reach this snapshot until
     * save().
     */
    private val displayConsumptions = mutableListOf<SpeedConsumption>()

    init {
        initConsumptions()
    }

    /**
     * A null value gives null through the safe call, and that becomes "". A formatCurrency result
     * of exactly "0" is also shown as an empty field instead of a zero.
     */
    private fun formatValue(value: Double?): String {
        return value?.formatCurrency().let { result -> if (result == null || result == "0") "" else result }
    }

    /**
     * Strips all whitespace and turns commas into dots before parsing. For example, "1 234,5"
     * becomes "1234.5" and gives 1234.5. "1,234.5" becomes "1.234.5", and empty or unparseable
     * text also gives null.
     */
    private fun parseNumber(field: EditText): Double? {
        return field.text.toString().filter { !it.isWhitespace() }.replace(",", ".").toDoubleOrNull()
    }

    /** Fills a blank list with the default modes, otherwise adds the default modes that are missing **/
    private fun initConsumptions() {
        // Missing modes are appended at the end, so the final order depends on the input. For
        // example, [Idle, X] becomes Idle, X, Laden, Ballast, Eco Laden, Eco Ballast, Working.
        // bind locks rows by index, so X would sit at a locked index 1 and Working at an unlocked
        // index 6.
        if(consumptions.isNullOrEmpty()) {
            consumptions?.add(SpeedConsumption(mode = "Laden", mdo = null))
            consumptions?.add(SpeedConsumption(mode = "Ballast", mdo = null))
            consumptions?.add(SpeedConsumption(mode = "Eco Laden", mdo = null))
            consumptions?.add(SpeedConsumption(mode = "Eco Ballast", mdo = null))
            consumptions?.add(SpeedConsumption(mode = "Idle", mdo = null))
            consumptions?.add(SpeedConsumption(mode = "Working", mdo = null))
        } else {
            if(consumptions?.find { it.mode == "Laden" } == null)
                consumptions?.add(SpeedConsumption(mode = "Laden", mdo = null))
            if(consumptions?.find { it.mode == "Ballast" } == null)
                consumptions?.add(SpeedConsumption(mode = "Ballast", mdo = null))
            if(consumptions?.find { it.mode == "Eco Laden" } == null)
                consumptions?.add(SpeedConsumption(mode = "Eco Laden", mdo = null))
            if(consumptions?.find { it.mode == "Eco Ballast" } == null)
                consumptions?.add(SpeedConsumption(mode = "Eco Ballast", mdo = null))
            if(consumptions?.find { it.mode == "Idle" } == null)
                consumptions?.add(SpeedConsumption(mode = "Idle", mdo = null))
            if(consumptions?.find { it.mode == "Working" } == null)
                consumptions?.add(SpeedConsumption(mode = "Working", mdo = null))
        }

        // Rebuilds the snapshot with fresh objects so later edits to consumptions stay out of it.
        displayConsumptions.clear()
        consumptions?.forEach { consumption ->
            displayConsumptions.add(
                    SpeedConsumption(
                            mode = consumption.mode,
                            ifo = SpeedConsumption.IfoModel(cons = consumption.ifo?.cons, type = consumption.ifo?.type),
                            mdo = SpeedConsumption.MdoModel(cons = consumption.mdo?.cons, type = consumption.mdo?.type),
                            speed = consumption.speed,
                            lngCons = consumption.lngCons
                    )
            )
        }
        // A null windScale leaves the earlier windScaleIndex in place.
        windScale?.let { windScaleIndex = it }
    }

    /**
     * Returns false as soon as any row has an MDO consumption, an MDO type, a speed or an LNG
     * consumption. IFO values are not checked. A null or empty list gives true.
     */
    private fun isMdoEmpty(): Boolean {
        var result = true
        consumptions?.forEach { consumption ->
            when {
                (consumption.mdo?.cons != null) || (consumption.mdo?.type != null) || (consumption.speed != null) || (consumption.lngCons != null) -> {
                    result = false
                }
                else -> {}
            }
        }
        return result
    }

    /**
     * Only rebuilds the defaults when canEdit and saved are both true. In that case consumptions
     * becomes six empty default rows and the snapshot matches it. Otherwise the earlier snapshot
     * stays, and because changed is cleared, the rebind restores it over any edits.
     */
    fun reset() {
        blankConsumptions.clear()
        if(canEdit && saved)
            { consumptions?.clear(); initConsumptions() }
        changed = false
        // Groupie's notifyChanged asks the hosting adapter to rebind this item, and that rebind
        // redraws every row.
        notifyChanged()
    }

    /**
     * Returns without touching changed, saved or the listener, so the rows stay as edited. A null
     * speed counts as 0.0 here, so rows without a speed never block saving. SpeedWatcher and
     * EmptySpeedWatcher show the matching field error.
     */
    fun save() {
        // do not save while a speed is above the limit
        if(consumptions?.any { (it.speed ?: 0.0) > 50.0 } == true)
            return
        // User-added rows are held to the same 50 limit as the persisted rows.
        if(blankConsumptions.any { (it.speed ?: 0.0) > 50.0 } == true)
            return

        changed = false
        // Commits the current wind scale as the saved value that bind will restore.
        windScaleIndex = windScale
        // After the first save by an editor, reset() no longer rebuilds defaults and bind stops
        // showing the save prompt.
        if(canEdit)
            saved = false

        // Remove empty values
        var iterator = blankConsumptions.iterator()
        // A blank row is dropped only when speed, LNG, IFO and MDO consumption are all null; a
        // chosen mode or fuel type alone does not keep it. For example, a row with mode "Laden"
        // and nothing typed is removed.
        while (iterator.hasNext()) {
            val consumption = iterator.next()
            if (consumption.speed == null && consumption.lngCons == null) {
                if (consumption.ifo?.cons == null)
                    if (consumption.mdo?.cons == null)
                        iterator.remove()
            }
        }

        // Fill default values
        displayConsumptions.clear()
        // Persisted rows go first, then the kept blank rows, so former blank rows take indexes
        // from consumptions.size onward after the next bind.
        consumptions?.forEach { consumption ->

            var ifoType = consumption.ifo?.type
            var mdoType = consumption.mdo?.type

            // A null or empty IFO type gets "VLS FO" only when an IFO consumption exists. For
            // example, cons 12.5 with type null is saved with "VLS FO", while cons null keeps its
            // type as it was.
            if (ifoType.isNullOrEmpty())
                if (consumption.ifo?.cons != null)
                    ifoType = "VLS FO"

            // The same defaulting applies to MDO with "LS MGO". These defaults only go into the
            // snapshot and reach consumptions when the next bind restores it.
            if (mdoType.isNullOrEmpty())
                if (consumption.mdo?.cons != null)
                    mdoType = "LS MGO"

            displayConsumptions.add(
                    SpeedConsumption(
                            mode = consumption.mode,
                            ifo = SpeedConsumption.IfoModel(cons = consumption.ifo?.cons, type = ifoType),
                            mdo = SpeedConsumption.MdoModel(cons = consumption.mdo?.cons, type = mdoType),
                            speed = consumption.speed,
                            lngCons = consumption.lngCons
                    )
            )
        }

        // Blank rows get the same fuel-type defaults as the persisted rows.
        blankConsumptions.forEach { consumption ->

            var ifoType: String? = consumption.ifo?.type
            var mdoType: String? = consumption.mdo?.type

            if (ifoType.isNullOrEmpty())
                if (consumption.ifo?.cons != null)
                    ifoType = "VLS FO"

            if (mdoType.isNullOrEmpty())
                if (consumption.mdo?.cons != null)
                    mdoType = "LS MGO"

            displayConsumptions.add(
                    SpeedConsumption(
                            mode = consumption.mode,
                            ifo = SpeedConsumption.IfoModel(cons = consumption.ifo?.cons, type = ifoType),
                            mdo = SpeedConsumption.MdoModel(cons = consumption.mdo?.cons, type = mdoType),
                            speed = consumption.speed,
                            lngCons = consumption.lngCons
                    )
            )
        }

        // A new list object is handed to the listener. Its elements are the same instances stored
        // in displayConsumptions.
        val clist = ArrayList<SpeedConsumption>()
        clist.addAll(displayConsumptions)
        // Cleared because these rows now live in the snapshot. Since changed is false, the rebind
        // copies them into consumptions.
        blankConsumptions.clear()
        listener.onSave(clist, windScale, canEdit)
        notifyChanged()
    }

    /**
     * The IfoModel and MdoModel are created up front because the Empty*Watchers dereference ifo
     * and mdo with !!. The row has no mode, so bind shows the mode hint and locks its fields. It
     * does not set changed.
     */
    fun addBlankConsumption() {
        blankConsumptions.add(SpeedConsumption(
                ifo = SpeedConsumption.IfoModel(),
                mdo = SpeedConsumption.MdoModel()
        ))
        notifyChanged()
    }

    override fun getLayout(): Int = R.layout.item_vessel_speed_consumptions_owner
    /**
     * All row views are removed and inflated again, so watchers from earlier binds stay on the
     * discarded views. Only the wind scale spinner outlives a bind, which is why its watcher is
     * swapped by hand below.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {

            val context = context

            // Спиннер шкалы ветра заполняется при каждом бинде
            val wsAdapter = ArrayAdapter.createFromResource(
                    context,
                    R.array.wind_scales_full,
                    R.layout.simple_list_item_1
            )
            // The wind scale adapter is replaced on every bind.
            findViewById<TextInputSpinner>(ViewIds.vWindScale).adapter = wsAdapter

            // Удаляем старые ex views
            findViewById<LinearLayout>(ViewIds.llConsumptions).removeAllViews()

            // Reset before the row loops add to it again.
            scrollOffset = 0

            // Without unsaved changes the list is restored from the saved copy
            if (!changed) {
                // The live rows are replaced by fresh copies of the snapshot, so watchers attached
                // below bind to these new objects. Any earlier references into consumptions become
                // stale.
                consumptions?.clear()
                displayConsumptions.forEach { consumption ->
                    consumptions?.add(
                            SpeedConsumption(
                                    mode = consumption.mode,
                                    ifo = SpeedConsumption.IfoModel(cons = consumption.ifo?.cons, type = consumption.ifo?.type),
                                    mdo = SpeedConsumption.MdoModel(cons = consumption.mdo?.cons, type = consumption.mdo?.type),
                                    speed = consumption.speed,
                                    lngCons = consumption.lngCons
                            )
                    )
                }
                // This runs before the spinner text is set below. When the previous watcher, still
                // attached, sees the restored text, its position equals windScale and nothing is
                // marked changed.
                windScale = windScaleIndex
            } else {
                // Unsaved edits survive the rebind, and the listener hears about them only when
                // canSave is true.
                if(canSave)
                    listener.onDataChanged()
            }

            // Show the selected wind scale
            windScale?.let {
                // windScale is used as an index into the same string array that WindScaleWatcher
                // searches. A negative value leaves the field as it is.
                if (it >= 0) findViewById<TextInputSpinner>(ViewIds.vWindScale).setText(resources.getStringArray(R.array.wind_scales_full)[it])
            }

            // Each row is inflated with attachToRoot false and added explicitly after setup.
            consumptions?.forEachIndexed { index, consumption ->
                val exView = LayoutInflater.from(context).inflate(R.layout.item_speed_consumptions_owner, findViewById(ViewIds.llConsumptions), false).apply {

                    // Fill values
                    findViewById<TextInputEditText>(ViewIds.vSpeed).setText(formatValue(consumption.speed))
                    findViewById<TextInputEditText>(ViewIds.vLNGConsumption).setText(formatValue(consumption.lngCons))
                    findViewById<TextInputEditText>(ViewIds.vIFOConsumption).setText(formatValue(consumption.ifo?.cons))
                    findViewById<TextInputEditText>(ViewIds.vMGOConsumption).setText(formatValue(consumption.mdo?.cons))

                    val ifoSpinner = findViewById<TextInputSpinner>(ViewIds.vIfo)
                    ifoSpinner.adapter = ArrayAdapter.createFromResource(
                            context,
                            R.array.ifo,
                            R.layout.simple_list_item_1
                    )

                    val mgoSpinner = findViewById<TextInputSpinner>(ViewIds.vMgo)
                    mgoSpinner.adapter = ArrayAdapter.createFromResource(
                            context,
                            R.array.mgo,
                            R.layout.simple_list_item_1
                    )

                    val modeSpinner = findViewById<TextInputSpinner>(ViewIds.vMode)
                    modeSpinner.adapter = ArrayAdapter.createFromResource(
                            context,
                            R.array.mode,
                            R.layout.simple_list_item_1
                    )

                    // A null mode leaves whatever text the layout gives the mode spinner.
                    consumption.mode?.let { modeSpinner.setText(it) }

                    // Persisted rows set the type text even when it is null, unlike blank rows,
                    // which skip a null type.
                    findViewById<TextInputSpinner>(ViewIds.vIfo).setText(consumption.ifo?.type)
                    findViewById<TextInputSpinner>(ViewIds.vMgo).setText(consumption.mdo?.type)

                    // Устанавливаем курсор в конец текста
                    findViewById<TextInputEditText>(ViewIds.vSpeed).setSelection(findViewById<TextInputEditText>(ViewIds.vSpeed).length())
                    findViewById<TextInputEditText>(ViewIds.vLNGConsumption).setSelection(findViewById<TextInputEditText>(ViewIds.vLNGConsumption).length())
                    findViewById<TextInputEditText>(ViewIds.vIFOConsumption).setSelection(findViewById<TextInputEditText>(ViewIds.vIFOConsumption).length())
                    findViewById<TextInputEditText>(ViewIds.vMGOConsumption).setSelection(findViewById<TextInputEditText>(ViewIds.vMGOConsumption).length())
                    findViewById<TextInputSpinner>(ViewIds.vIfo).setSelection(findViewById<TextInputSpinner>(ViewIds.vIfo).length())
                    findViewById<TextInputSpinner>(ViewIds.vMgo).setSelection(findViewById<TextInputSpinner>(ViewIds.vMgo).length())

                    // Only rows after the six default modes can be deleted and change their mode
                    if (index > 5) {
                        findViewById<ImageView>(ViewIds.ivDelete).show()
                        findViewById<TextInputSpinner>(ViewIds.vMode).isEnabled = true
                        findViewById<TextInputSpinner>(ViewIds.vMode).resetIconBounds()
                    } else {
                        findViewById<ImageView>(ViewIds.ivDelete).hide()
                        findViewById<TextInputSpinner>(ViewIds.vMode).isEnabled = false
                        findViewById<TextInputSpinner>(ViewIds.vMode).clearIcon()
                    }

                    // Speed is disabled for Idle and Working modes
                    if (consumption.mode.equals("Idle", true) || consumption.mode?.contains("Working") == true) {
                        findViewById<TextInputEditText>(ViewIds.vSpeed).isEnabled = false
                        findViewById<TextInputLayout>(ViewIds.tilSpeed).hint = ""
                    }

                    // Watchers
                    findViewById<TextInputEditText>(ViewIds.vSpeed).addTextChangedListener(SpeedWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vLNGConsumption).addTextChangedListener(LngConsumptionWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vIFOConsumption).addTextChangedListener(IfoConsumptionWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vMGOConsumption).addTextChangedListener(MgoConsumptionWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputSpinner>(ViewIds.vIfo).addTextChangedListener(IfoTypeWatcher(
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputSpinner>(ViewIds.vMgo).addTextChangedListener(MgoTypeWatcher(
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    // The index is captured at bind time. The delete triggers a rebind, which
                    // hands out fresh indexes.
                    findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener { onDeleteClick(this@SpeedConsumptionAdapter, index, it) }
                    findViewById<TextInputSpinner>(ViewIds.vMode).addTextChangedListener(ModeWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))

                    // block edit if consumptions not canEdit and not canSave
                    if(!canSave && !canEdit) {
                        findViewById<ImageView>(ViewIds.ivDelete).hide()
                        findViewById<TextInputSpinner>(ViewIds.vMode).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vSpeed).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vLNGConsumption).isEnabled = false
                        findViewById<TextInputSpinner>(ViewIds.vIfo).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vIFOConsumption).isEnabled = false
                        findViewById<TextInputSpinner>(ViewIds.vMgo).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vMGOConsumption).isEnabled = false
                    }
                    // Adds 220 dp for every persisted row, including the last one.
                    scrollOffset += context.dip(220)
                }
                findViewById<LinearLayout>(ViewIds.llConsumptions).addView(exView)
            }

            // Дополнительные пустые поля
            blankConsumptions.forEachIndexed { index, consumption ->
                val exView = LayoutInflater.from(context).inflate(R.layout.item_speed_consumptions_owner_empty, findViewById(ViewIds.llConsumptions), false).apply {

                    val ifoSpinner = findViewById<TextInputSpinner>(ViewIds.vIfo1)
                    ifoSpinner.adapter = ArrayAdapter.createFromResource(
                            context,
                            R.array.ifo,
                            R.layout.simple_list_item_1
                    )

                    val mgoSpinner = findViewById<TextInputSpinner>(ViewIds.vMgo1)
                    mgoSpinner.adapter = ArrayAdapter.createFromResource(
                            context,
                            R.array.mgo,
                            R.layout.simple_list_item_1
                    )

                    val modeSpinner = findViewById<TextInputSpinner>(ViewIds.vMode1)
                    modeSpinner.adapter = ArrayAdapter.createFromResource(
                            context,
                            R.array.mode,
                            R.layout.simple_list_item_1
                    )

                    // The hint string is written as the mode text and serves as the marker checked
                    // below. A set mode replaces it on the next line.
                    findViewById<TextInputSpinner>(ViewIds.vMode1).setText(resources.getString(R.string.mode_hint))

                    consumption.mode?.let { findViewById<TextInputSpinner>(ViewIds.vMode1).setText(it) }

                    // Fill values
                    findViewById<TextInputEditText>(ViewIds.vSpeed1).setText(formatValue(consumption.speed))
                    findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).setText(formatValue(consumption.lngCons))
                    findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).setText(formatValue(consumption.ifo?.cons))
                    findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).setText(formatValue(consumption.mdo?.cons))

                    consumption.ifo?.type?.let { findViewById<TextInputSpinner>(ViewIds.vIfo1).setText(it) }
                    consumption.mdo?.type?.let { findViewById<TextInputSpinner>(ViewIds.vMgo1).setText(it) }

                    // Устанавливаем курсор в конец текста
                    findViewById<TextInputEditText>(ViewIds.vSpeed1).setSelection(findViewById<TextInputEditText>(ViewIds.vSpeed1).length())
                    findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).setSelection(findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).length())
                    findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).setSelection(findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).length())
                    findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).setSelection(findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).length())
                    findViewById<TextInputSpinner>(ViewIds.vIfo1).setSelection(findViewById<TextInputSpinner>(ViewIds.vIfo1).length())
                    findViewById<TextInputSpinner>(ViewIds.vMgo1).setSelection(findViewById<TextInputSpinner>(ViewIds.vMgo1).length())

                    // A blank row whose mode text still equals the hint has its grid and every
                    // input locked. EmptyModeWatcher unlocks them once a mode is chosen.
                    if (findViewById<TextInputSpinner>(ViewIds.vMode1).text.toString() == resources.getString(R.string.mode_hint)) {

                        // Блокирем поля до того, как пользователь запонит поле MODE
                        ViewUtils.disable(findViewById<GridLayout>(ViewIds.gridSC1))
                        findViewById<TextInputEditText>(ViewIds.vSpeed1).isEnabled = false
                        findViewById<TextInputSpinner>(ViewIds.vIfo1).isEnabled = false
                        findViewById<TextInputSpinner>(ViewIds.vMgo1).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).isEnabled = false
                        findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).isEnabled = false

                    } else {

                        // Разблокирем поля после того, как пользователь запонит поле MODE
                        ViewUtils.enable(findViewById<GridLayout>(ViewIds.gridSC1))
                        findViewById<TextInputEditText>(ViewIds.vSpeed1).isEnabled = true
                        findViewById<TextInputSpinner>(ViewIds.vIfo1).isEnabled = true
                        findViewById<TextInputSpinner>(ViewIds.vMgo1).isEnabled = true
                        findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).isEnabled = true
                        findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).isEnabled = true
                        findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).isEnabled = true

                    }

                    // Same Idle/Working rule as the persisted rows. Here the speed hint is also
                    // restored for other modes.
                    if (consumption.mode.equals("Idle", true) || consumption.mode?.contains("Working") == true) {
                        findViewById<TextInputEditText>(ViewIds.vSpeed1).isEnabled = false
                        findViewById<TextInputLayout>(ViewIds.tilSpeed1).hint = ""
                    } else
                        findViewById<TextInputLayout>(ViewIds.tilSpeed1).hint = resources.getString(R.string.speed_kn)

                    // Deleting a blank row neither sets changed nor notifies the listener.
                    findViewById<ImageView>(ViewIds.ivDelete1).setOnClickListener { onDeleteEmptyClick(this@SpeedConsumptionAdapter, index, it) }

                    // Watchers
                    findViewById<TextInputSpinner>(ViewIds.vMode1).addTextChangedListener(EmptyModeWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vSpeed1).addTextChangedListener(EmptySpeedWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).addTextChangedListener(EmptyLngConsumptionWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).addTextChangedListener(EmptyIfoConsumptionWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).addTextChangedListener(EmptyMgoConsumptionWatcher(
                            view = this,
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputSpinner>(ViewIds.vIfo1).addTextChangedListener(EmptyIfoTypeWatcher(
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    findViewById<TextInputSpinner>(ViewIds.vMgo1).addTextChangedListener(EmptyMgoTypeWatcher(
                            consumption = consumption,
                            adapter = this@SpeedConsumptionAdapter
                    ))
                    // The last blank row adds no offset. For example, 3 blank rows add 2*220 dp.
                    if(index != blankConsumptions.size - 1)
                        scrollOffset += context.dip(220)
                }
                findViewById<LinearLayout>(ViewIds.llConsumptions).addView(exView)
            }

            // The old watcher is removed only now, after the wind scale text was set above. It was
            // still active during that setText, which the equality check in WindScaleWatcher makes
            // harmless.
            windScaleWatcher?.let { findViewById<TextInputSpinner>(ViewIds.vWindScale).removeTextChangedListener(it) }
            windScaleWatcher = WindScaleWatcher(
                    view = this,
                    adapter = this@SpeedConsumptionAdapter
            ).also { findViewById<TextInputSpinner>(ViewIds.vWindScale).addTextChangedListener(it) }

            // Shown when an editor has not saved since construction and isMdoEmpty finds a value.
            // It also sets changed, so the next bind keeps the current rows instead of restoring
            // the snapshot.
            with(findViewById<TextView>(ViewIds.tvSavePrivateSpeedConsumptions)) {
                if(canEdit && saved && !isMdoEmpty()) {
                    this.show()
                    listener.onDataChanged()
                    changed = true
                } else
                    this.hide()
            }
        }
    }

    /**
     * Writes the parsed speed into the bound row object, marks the item changed and flags values
     * above 50.
     */
    class SpeedWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // parseNumber reads the field's text again after fixDecimalSeparator has run, not the
            // Editable passed in.
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vSpeed), s!!)
            consumption.speed = adapter.parseNumber(view.findViewById(ViewIds.vSpeed))
            adapter.listener.onDataChanged()
            adapter.changed = true
            // Text that does not parse gives a null speed, which counts as 0.0 and shows no error.
            // For example, "55" gives 55.0 and shows the max-speed error, and save() will then
            // refuse.
            if((s?.length ?: 0) > 0 && (consumption.speed ?: 0.0) > 50.0) {
                view.findViewById<TextInputEditText>(ViewIds.vSpeed).error = view.context.resources.getString(R.string.max_speed_50)
            } else {
                view.findViewById<TextInputEditText>(ViewIds.vSpeed).error = null
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Same flow as SpeedWatcher for the LNG consumption, without a limit.
     */
    class LngConsumptionWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vLNGConsumption), s!!)
            consumption.lngCons = adapter.parseNumber(view.findViewById(ViewIds.vLNGConsumption))
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    class IfoConsumptionWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vIFOConsumption), s!!)
            // The safe call skips the write when ifo is null. Rows restored in bind always get an
            // IfoModel, so the value lands.
            consumption.ifo?.cons = adapter.parseNumber(view.findViewById(ViewIds.vIFOConsumption))
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    class MgoConsumptionWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vMGOConsumption), s!!)
            // Same as the IFO watcher but for the MDO consumption field and model.
            consumption.mdo?.cons = adapter.parseNumber(view.findViewById(ViewIds.vMGOConsumption))
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Copies the spinner text into the IFO type. An empty string stays empty here; save() treats
     * it like null when filling defaults.
     */
    class IfoTypeWatcher(
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            consumption.ifo?.type = s.toString()
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * MDO counterpart of IfoTypeWatcher.
     */
    class MgoTypeWatcher(
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            consumption.mdo?.type = s.toString()
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Turns the spinner text back into an index of the wind scale array. Text that is not in the
     * array is ignored.
     */
    class WindScaleWatcher(
            private val view: View,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val ws = view.resources.getStringArray(R.array.wind_scales_full)
            val position = ws.indexOfFirst { it == s.toString() }
            if (position >= 0) {
                // Only an actual change of the selection counts
                if (adapter.windScale == null || position != adapter.windScale!!) {
                    adapter.windScale = position
                    adapter.listener.onDataChanged()
                    adapter.changed = true
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Runs when a non-fixed row's mode spinner text changes. It unlocks all inputs and the grid,
     * then applies the Idle/Working speed rule for the new mode.
     */
    class ModeWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            // Разблокируем все поля
            view.findViewById<TextInputEditText>(ViewIds.vSpeed).isEnabled = true
            view.findViewById<TextInputSpinner>(ViewIds.vIfo).isEnabled = true
            view.findViewById<TextInputSpinner>(ViewIds.vMgo).isEnabled = true
            view.findViewById<TextInputEditText>(ViewIds.vLNGConsumption).isEnabled = true
            view.findViewById<TextInputEditText>(ViewIds.vIFOConsumption).isEnabled = true
            view.findViewById<TextInputEditText>(ViewIds.vMGOConsumption).isEnabled = true
            ViewUtils.enable(view.findViewById<GridLayout>(ViewIds.gridSC))

            consumption.mode = s.toString()

            if (consumption.mode.equals("Idle", true) || consumption.mode?.contains("Working") == true) {
                view.findViewById<TextInputEditText>(ViewIds.vSpeed).isEnabled = false
                view.findViewById<TextInputLayout>(ViewIds.tilSpeed).hint = ""
                // Clearing the text fires SpeedWatcher, which sets speed to null, so an Idle or
                // Working row keeps no stale speed.
                view.findViewById<TextInputEditText>(ViewIds.vSpeed).setText("")
            } else
                view.findViewById<TextInputLayout>(ViewIds.tilSpeed).hint = view.resources.getString(R.string.speed_kn)

            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Unlocks the blank row's fields that bind locked while the mode showed its hint, then stores
     * the new mode.
     */
    class EmptyModeWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Разблокируем все поля
            view.findViewById<TextInputEditText>(ViewIds.vSpeed1).isEnabled = true
            view.findViewById<TextInputSpinner>(ViewIds.vIfo1).isEnabled = true
            view.findViewById<TextInputSpinner>(ViewIds.vMgo1).isEnabled = true
            view.findViewById<TextInputEditText>(ViewIds.vLNGConsumption1).isEnabled = true
            view.findViewById<TextInputEditText>(ViewIds.vIFOConsumption1).isEnabled = true
            view.findViewById<TextInputEditText>(ViewIds.vMGOConsumption1).isEnabled = true
            ViewUtils.enable(view.findViewById<GridLayout>(ViewIds.gridSC1))

            consumption.mode = s.toString()

            if (consumption.mode.equals("Idle", true) || consumption.mode?.contains("Working") == true) {
                view.findViewById<TextInputEditText>(ViewIds.vSpeed1).isEnabled = false
                view.findViewById<TextInputLayout>(ViewIds.tilSpeed1).hint = ""
                // Clearing the field fires EmptySpeedWatcher, which resets the row's speed to
                // null.
                view.findViewById<TextInputEditText>(ViewIds.vSpeed1).setText("")
            } else
                view.findViewById<TextInputLayout>(ViewIds.tilSpeed1).hint = view.resources.getString(R.string.speed_kn)

            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Same as SpeedWatcher but for the blank-row field; save() also checks these values against
     * the 50 limit.
     */
    class EmptySpeedWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vSpeed1), s!!)
            consumption.speed = adapter.parseNumber(view.findViewById(ViewIds.vSpeed1))
            adapter.listener.onDataChanged()
            adapter.changed = true
            if((s?.length ?: 0) > 0 && (consumption.speed ?: 0.0) > 50.0) {
                view.findViewById<TextInputEditText>(ViewIds.vSpeed1).error = view.context.resources.getString(R.string.max_speed_50)
            } else {
                view.findViewById<TextInputEditText>(ViewIds.vSpeed1).error = null
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Blank-row counterpart of LngConsumptionWatcher.
     */
    class EmptyLngConsumptionWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vLNGConsumption1), s!!)
            consumption.lngCons = adapter.parseNumber(view.findViewById(ViewIds.vLNGConsumption1))
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    class EmptyIfoConsumptionWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vIFOConsumption1), s!!)
            // The !! relies on addBlankConsumption always creating an IfoModel for blank rows.
            consumption.ifo!!.cons = adapter.parseNumber(view.findViewById(ViewIds.vIFOConsumption1))
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    class EmptyMgoConsumptionWatcher(
            private val view: View,
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            ViewUtils.fixDecimalSeparator(view.findViewById<TextInputEditText>(ViewIds.vMGOConsumption1), s!!)
            // The !! relies on addBlankConsumption creating an MdoModel.
            consumption.mdo!!.cons = adapter.parseNumber(view.findViewById(ViewIds.vMGOConsumption1))
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Blank-row counterpart of IfoTypeWatcher, relying on the IfoModel created by
     * addBlankConsumption.
     */
    class EmptyIfoTypeWatcher(
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            consumption.ifo!!.type = s.toString()
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Blank-row counterpart of MgoTypeWatcher.
     */
    class EmptyMgoTypeWatcher(
            private val consumption: SpeedConsumption,
            private val adapter: SpeedConsumptionAdapter
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            consumption.mdo!!.type = s.toString()
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    companion object {

        private fun onDeleteClick(
                adapter: SpeedConsumptionAdapter,
                index: Int,
                view: View
        ) {
            // Removes the row from the live list. Because changed becomes true, the rebind keeps
            // the removal instead of restoring the row from the snapshot.
            adapter.consumptions?.removeAt(index)
            adapter.notifyChanged()
            adapter.listener.onDataChanged()
            adapter.changed = true
        }

        private fun onDeleteEmptyClick(
                adapter: SpeedConsumptionAdapter,
                index: Int,
                view: View
        ) {
            // Blank rows are not in the snapshot, so dropping one needs no changed flag to survive
            // the rebind.
            adapter.blankConsumptions.removeAt(index)
            adapter.notifyChanged()
        }
    }
}
