/*
 * Binds one vessel's particulars into a Groupie list item and lets the user pick a disponent owner
 * from suggestions. Missing values show the " --- " placeholder. When the owner is editable, typed
 * text goes to listener.onOwnerTyped. The host sends suggestions back through updateDisponents,
 * whose notifyChanged makes Groupie rebind, and the rebind shows them in a popup list under the
 * field. The fields below keep the typed or picked company, the suggestions and the popup across
 * rebinds. setMaxListHeight sets the popup height and needs to run before suggestions arrive.
 */
package com.bribevan.features.vessel_details.details

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.formatCurrency
import app.common.formatDecimalOrDefault
import app.common.hide
import app.common.show
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.data.network.models.vessel.ConsumptionModel
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.jetbrains.anko.dip

class VesselParticularsAdapter(val details: VesselFullDetails, private val editable: Boolean, val listener: DisponentCallbacks) : Item<GroupieViewHolder>() {

    private val emptyPlaceholder = " --- "
    private var popupWindow: PopupWindow? = null
    /**
     * Whether the save icon is tinted green. It is restored on every bind because the views may be
     * recycled.
     */
    private var selected = false
    /**
     * The company sent on save: either a name-only company with a null id for typed text, or the
     * suggestion the user picked, which includes its id.
     */
    private var selectedCompany: CompanyResponse? = null
    private val disponents = arrayListOf<CompanyResponse>()
    /**
     * Makes sure the current owner's name is copied into the field only on the first bind, so
     * rebinds caused by new suggestions don't overwrite what the user has typed.
     */
    private var prefilled = false
    /**
     * Popup height in pixels. It stays 0 until setMaxListHeight is called, and each popup is
     * created with the value current at that moment.
     */
    private var maxListHeight = 0
    /**
     * Kept so the previous watcher can be removed before a new one is added, which stops watchers
     * from piling up on the same field.
     */
    private var ownerWatcher: TextWatcher? = null

    override fun getLayout(): Int {
        return R.layout.item_vessel_particulars
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.vYear).setTextOrPlaceholderDash(details.yearOfBuild?.toString())
        view.findViewById<TextView>(R.id.vFlag).setTextOrPlaceholderDash(details.flag?.name)
        view.findViewById<TextView>(R.id.vOwner).setTextOrPlaceholderDash(details.owner?.name)
        view.findViewById<TextView>(R.id.vManager).setTextOrPlaceholderDash(details.manager?.name)
        view.findViewById<TextView>(R.id.vBuilderCountry).setTextOrPlaceholderDash(details.builderV2?.country?.name)
        view.findViewById<TextView>(R.id.vBuilderYard).setTextOrPlaceholderDash(details.builderV2?.yard?.name)
        view.findViewById<TextView>(R.id.vPortOfRegistry).setTextOrPlaceholderDash(details.homePort?.name)
        view.findViewById<TextView>(R.id.vVesselClass).setTextOrPlaceholderDash(details.registerClass?.name)
        view.findViewById<TextView>(R.id.vIceClass).setTextOrPlaceholderDash(details.techEquipCertificate?.iceClass)
        view.findViewById<TextView>(R.id.vPiClub).setTextOrPlaceholderDash(details.piClub?.name)
        view.findViewById<TextView>(R.id.vTypeGeneral).setTextOrPlaceholderDash(details.typeGeneral)
        view.findViewById<TextView>(R.id.vTypeByConstructions).setTextOrPlaceholderDash(details.typeByConstruction)
        view.findViewById<TextView>(R.id.vTypeDetailed).setTextOrPlaceholderDash(details.typeDetailed)
        // A present value becomes formatCurrency output followed by " M"; a null value shows the
        // placeholder.
        view.findViewById<TextView>(R.id.vesselLinerMetterTxt).text = details.linerMeter?.let { "${formatCurrency(it)} M" } ?: emptyPlaceholder
        view.findViewById<TextView>(R.id.vDesign).setTextOrPlaceholderDash(details.design?.name)
        // Builds HTML bullets. Open hatch alone gives one bullet, box shaped alone gives one
        // bullet, and both give two bullets separated by a blank line. Neither leaves the string
        // empty, which selects the placeholder below.
        var hatch = ""
        if (details.openHatch == true)
            hatch = "&#8226; Open Hatch"
        if (details.boxShaped == true) {
            hatch = if (details.openHatch == true)
                "$hatch<br><br>&#8226; Box Shaped"
            else
                "&#8226; Box Shaped"
        }

        if (hatch.isEmpty())
            view.findViewById<TextView>(R.id.vesselOpenHatchTxt).text = emptyPlaceholder
        else
            view.findViewById<TextView>(R.id.vesselOpenHatchTxt).text = Html.fromHtml(hatch)


        view.findViewById<TextView>(R.id.vEngineLocation).setTextOrPlaceholderDash(details.engineLocation)
        view.findViewById<TextView>(R.id.vesselBunkerTxt).text = formatBunkers(details.bunkers)

        // Switches between the editable owner layout and the read-only owner text.
        if (details.disponentOwnerEditable == true) {
            view.findViewById<RelativeLayout>(R.id.layoutEditDisponentOwner).show()
            view.findViewById<TextView>(R.id.vTitleDisponentOwner).hide()
            view.findViewById<TextView>(R.id.vDisponentOwner).hide()
            details.disponentOwner?.name?.let {
                if (!prefilled) {
                    view.findViewById<TextInputEditText>(R.id.edDisponentOwner).setText(it)
                    prefilled = true
                }
            }
        } else {
            view.findViewById<RelativeLayout>(R.id.layoutEditDisponentOwner).hide()
            view.findViewById<TextView>(R.id.vTitleDisponentOwner).show()
            view.findViewById<TextView>(R.id.vDisponentOwner).show()
            view.findViewById<TextView>(R.id.vDisponentOwner).text = details.disponentOwner?.name
                    ?: emptyPlaceholder
        }

        // In read-only mode the save icon is hidden and the fields are blurred. The touch listener
        // returns true, so the field's own touch handling never runs, and a press only asks the
        // listener to start editing.
        if (!editable) {
            val ownerEditText = view.findViewById<TextInputEditText>(R.id.edDisponentOwner)
            view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).hide()
            ViewUtils.blurEditTexts(ownerEditText)
            ViewUtils.blurTextViews(view.findViewById<TextView>(R.id.vDisponentOwner))
            ownerEditText.setOnTouchListener { editView, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    listener.onEditRequested()
                    editView.performClick()
                }
                true
            }

        } else {
            val ctx = view.context
            // Resets the icon to the disabled tint and sends the selected name and id. Both are
            // null if nothing was typed or picked since the last reset.
            view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).setOnClickListener {
                view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).imageTintList = ContextCompat.getColorStateList(ctx, R.color.save_disponent_disabled)
                listener.onOwnerChosen(selectedCompany?.name, selectedCompany?.id)
                popupWindow?.dismiss()
            }

            // Losing focus hides the keyboard and the popup. Gaining focus with text already in
            // the field asks for suggestions again.
            view.findViewById<TextInputEditText>(R.id.edDisponentOwner).setOnFocusChangeListener { v, focused ->
                if (!focused) {
                    val iMm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    iMm?.hideSoftInputFromWindow(v.windowToken, 0)
                    popupWindow?.dismiss()
                } else {
                    if (view.findViewById<TextInputEditText>(R.id.edDisponentOwner).text!!.isNotEmpty())
                        listener.onOwnerTyped(view.findViewById<TextInputEditText>(R.id.edDisponentOwner).text.toString())
                }
            }

            if (selected)
                view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).imageTintList = ContextCompat.getColorStateList(ctx, R.color.text_green)
            else
                view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).imageTintList = ContextCompat.getColorStateList(ctx, R.color.save_disponent_disabled)

            // The watcher is replaced on each bind until the first popup is created. After that, a
            // rebind only dismisses the current popup.
            if (popupWindow != null) {
                popupWindow?.dismiss()
            } else {

                val ownerField = view.findViewById<TextInputEditText>(R.id.edDisponentOwner)
                ownerWatcher?.let { ownerField.removeTextChangedListener(it) }
                ownerWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Text that is empty or equal to the current owner's name counts as "no
                        // change". It disables save, clears the selection and empties the
                        // suggestions. The notifyChanged rebind then finds no names and shows no
                        // popup.
                        if (s!!.isEmpty() || details.disponentOwner?.name == s.toString()) {
                            view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).imageTintList = ContextCompat.getColorStateList(ctx, R.color.save_disponent_disabled)
                            selected = false
                            selectedCompany = null
                            disponents.clear()
                            notifyChanged(disponents)
                        } else {
                            view.findViewById<ImageView>(R.id.ivSaveDisponentOwner).imageTintList = ContextCompat.getColorStateList(ctx, R.color.text_green)
                            // Skips the lookup when a stored company's name already equals the
                            // text or that company has no name. The icon stays green in both
                            // cases.
                            if (selectedCompany != null && selectedCompany?.name?.equals(s.toString()) != false)
                                return
                            selected = true
                            // Typed text is stored as a company with only a name, so saving
                            // without picking a suggestion sends a null id.
                            selectedCompany = CompanyResponse(null, s.toString())
                            if (s.isNotEmpty())
                                listener.onOwnerTyped(s.toString())
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                }
                ownerField.addTextChangedListener(ownerWatcher)
            }
            // A single suggestion that matches the field exactly is dropped instead of shown. For
            // example, after the user picks "Alpha", a reply holding only "Alpha" does not pop the
            // list up again.
            if (disponents.size == 1 && view.findViewById<TextInputEditText>(R.id.edDisponentOwner).text.toString() == disponents[0].name) {
                disponents.clear()
            } else {
                val nameList = disponents.map { it.name }
                if (nameList.isNotEmpty()) {
                    val listView = ListView(view.context)
                    listView.setBackgroundResource(R.drawable.bg_disponents_list)
                    listView.setPadding(ctx.dip(8), 0, ctx.dip(8), 0)
                    listView.adapter = ArrayAdapter(view.context, R.layout.simple_spinner_item, nameList)
                    // Picking a name sets the field text, moves the cursor to the end, empties the
                    // visible list and closes the popup.
                    listView.onItemClickListener = AdapterView.OnItemClickListener { parent, viewItem, position, id ->
                        view.findViewById<TextInputEditText>(R.id.edDisponentOwner).setText(nameList[position])
                        view.findViewById<TextInputEditText>(R.id.edDisponentOwner).setSelection(nameList[position]?.length ?: 0)
                        (listView.adapter as ArrayAdapter<*>).clear()
                        // setText above has already run the watcher, which stored a name-only
                        // company. Assigning here replaces it with the picked company, including
                        // its id; the current owner's name has cleared both, and they stay clear.
                        selectedCompany = disponents.getOrNull(position)
                        popupWindow!!.dismiss()
                    }
                    // After 200 ms on the current thread's looper, any earlier popup is closed. A
                    // new one, full width and maxListHeight tall, is shown under the field and
                    // aligned to its end.
                    Handler().postDelayed({
                        popupWindow?.dismiss()
                        popupWindow = PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, maxListHeight)
                        popupWindow!!.showAsDropDown(view.findViewById<TextInputEditText>(R.id.edDisponentOwner), 0, 0, Gravity.END)
                    }, 200)
                }
            }
        }
    }

    /**
     * Clears the selection and the popup. The save icon turns disabled on the next bind, because
     * that bind reads selected.
     */
    fun reset() {
        selected = false
        selectedCompany = null
        dismissPopup()
    }

    /**
     * A null or empty list gives the placeholder. Otherwise each entry becomes its value formatted
     * with the placeholder as fallback, then " mt ", then its type, or the placeholder for an
     * empty type. Entries are joined with ", ".
     */
    private fun formatBunkers(list: List<ConsumptionModel>?): String {
        return list?.let {
            if (list.isEmpty())
                emptyPlaceholder
            else
                list.joinToString(", ") { "${it.value.formatDecimalOrDefault(emptyPlaceholder)} mt ${if (TextUtils.isEmpty(it.type)) emptyPlaceholder else it.type}" }
        } ?: emptyPlaceholder
    }

    private fun TextView.setTextOrPlaceholderDash(value: String?) {
        text = if (value.isNullOrEmpty()) emptyPlaceholder else value
    }

    /**
     * Suggestions are cleared only if a popup has already been created. Before that, stored
     * suggestions survive this call.
     */
    fun dismissPopup() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            disponents.clear()
        }
    }

    fun isEditable(): Boolean {
        return editable
    }

    fun setMaxListHeight(maxListHeight: Int) {
        this.maxListHeight = maxListHeight
    }

    /**
     * A new list of equal size whose items are all already held counts as unchanged, so a
     * reordered list does not trigger notifyChanged.
     */
    fun updateDisponents(disponents: List<CompanyResponse>) {
        if (this.disponents.size != disponents.size || !this.disponents.containsAll(disponents)) {
            this.disponents.clear()
            this.disponents.addAll(disponents)
            // The stored list is passed as the payload. The rebind this triggers builds the popup
            // from it.
            notifyChanged(this.disponents)
        }
    }

    /**
     * onOwnerChosen fires on save. onOwnerTyped fires on a changed entry and on focus gain with
     * text present. onEditRequested fires on a press in read-only mode.
     */
    interface DisponentCallbacks {
        fun onOwnerChosen(ownerName: String?, ownerId: String? = null)
        fun onOwnerTyped(ownerString: String?)
        fun onEditRequested()
    }

}
