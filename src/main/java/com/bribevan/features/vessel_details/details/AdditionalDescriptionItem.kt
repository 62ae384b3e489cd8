/*
 * Shows a vessel's additional description as a list row in one of four states: none, shown,
 * deleted or being edited. The state comes from the description's last-update status at
 * construction and from the public methods, and bind reads it to choose which views show and to
 * wire the buttons. Clear and save report back through DescriptionActions: clear resets the state
 * and asks for a refresh, and save writes the draft into the shared details object before calling
 * saveDescription. markUpdated copies the kept draft into the description, so until a save sets
 * it, the value it writes is empty.
 */
package com.bribevan.features.vessel_details.details

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bribevan.R
import com.bribevan.data.network.models.vessel.AdditionalDescription
import com.bribevan.data.network.models.vessel.DescriptionUser
import com.bribevan.data.network.models.vessel.LastUpdate
import com.bribevan.data.network.models.vessel.VesselFullDetails

import app.common.formatDateTimeWithPattern
import app.common.hide
import app.common.show

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.item_vessel_additional_descr.view.*

import org.jetbrains.anko.dip

import java.util.Date

class AdditionalDescriptionItem(
        val details: VesselFullDetails,
        val userName: String?,
        val userSurname: String?,
        val listener: DescriptionActions
) : Item<GroupieViewHolder>() {

    enum class DescriptionState {
        ABSENT, UPDATED, DELETED, EDITING
    }

    /**
     * Number of lines shown while collapsed, and also the line count above which the show-more
     * toggle appears.
     */
    private val collapsedLineCount = 10
    /**
     * Mirrors the edit field's focus through the listener set at the end of bind, and is read
     * through isFocused.
     */
    private var hasFocus = false
    private var wasUpdated = false
    private var state = DescriptionState.ABSENT
    /**
     * Text taken from the field on the last non-empty save, kept so markUpdated can copy it into
     * the description.
     */
    private var draftText = ""

    init {
        // A description whose status is "delete" starts as DELETED; any other status but "update",
        // including a null status, or no description at all, starts as ABSENT.
        details.additionalDescription?.let {
            state = if (it.lastUpdate?.status == "update") {
                DescriptionState.UPDATED
            } else if (it.lastUpdate?.status == "delete") {
                DescriptionState.DELETED
            } else {
                DescriptionState.ABSENT
            }
        }
        if (details.additionalDescription?.lastUpdate?.status == "update") {
            wasUpdated = true
        }
    }

    /**
     * Null user name parts are interpolated as they are; the date uses day.month.year, hour:minute
     * and is labelled GMT.
     */
    private fun formatLastUpdate(addDescr: AdditionalDescription) : String {
        val user = addDescr.lastUpdate.user
        val date = addDescr.lastUpdate.date
        return "Last update: ${user?.name} ${user?.surname} ${formatDateTimeWithPattern(date, "dd.MM.yyyy, HH:mm")} GMT"
    }

    fun isFocused() = hasFocus

    override fun getLayout(): Int = R.layout.item_vessel_additional_descr

    override fun bind(holder: GroupieViewHolder, position: Int) {
        with(holder.itemView) {
            val context = context
            val additionalDescription = details.additionalDescription
            additionalDescription?.let {
                tvDate.text = formatLastUpdate(it)
            }

            // Hides the placeholder and the deleted label and drops focus first, so a reused row
            // view starts from a known state before the branch below.
            tvNothing.hide()

            tvDeleted.hide()

            edDescr.clearFocus()

            when(state) {
                DescriptionState.ABSENT -> {
                    tvNothing.show()
                    tvDeleted.hide()
                    edDescr.hide()
                    layoutButtons.hide()
                }
                DescriptionState.DELETED -> {
                    tvDate.show()
                    tvDeleted.show()
                    edDescr.hide()
                    tvShowMore.hide()
                    layoutButtons.hide()
                }
                DescriptionState.UPDATED -> {
                    tvDate.show()
                    tvDeleted.hide()
                    edDescr.show()
                    layoutButtons.hide()
                    // Styles the edit field as plain read-only text: no background, not focusable,
                    // no padding.
                    edDescr.background = null
                    edDescr.isFocusable = false
                    edDescr.maxLines = collapsedLineCount
                    tvShowMore.setText(R.string.show_more)
                    edDescr.setText(additionalDescription?.value)
                    edDescr.setPadding(0, 0, 0, 0)
                    // The toggle is only needed once the text is longer than the collapsed height
                    edDescr.post {
                        // Runs after layout, because lineCount is only known once the new text has
                        // been measured.
                        if (edDescr.lineCount > collapsedLineCount) {
                            tvShowMore.show()
                        } else {
                            tvShowMore.hide()
                        }
                    }
                    tvShowMore.setOnClickListener {
                        // lineCount counts every laid-out line whatever maxLines is. With 14 lines
                        // and maxLines 10, 14 < 10 is false, so the text expands to 100 lines and
                        // the listener is notified. With maxLines 100, 14 < 100 is true, so it
                        // collapses back to 10.
                        if (edDescr.lineCount < edDescr.maxLines) {
                            edDescr.maxLines = collapsedLineCount
                            tvShowMore.setText(R.string.show_more)
                        } else {
                            edDescr.maxLines = 100
                            tvShowMore.setText(R.string.show_less)
                            listener.onExpandedFully()
                        }
                    }
                }
                DescriptionState.EDITING -> {
                    tvDate.show()
                    // A deleted description keeps its deleted label visible while it is being
                    // rewritten.
                    if (additionalDescription?.lastUpdate?.status == "delete") {
                        tvDeleted.show()
                    }
                    tvShowMore.hide()
                    layoutButtons.show()
                    edDescr.show()
                    edDescr.background = ContextCompat.getDrawable(context, R.drawable.bg_vessel_comment)
                    edDescr.isFocusable = true
                    edDescr.isFocusableInTouchMode = true
                    edDescr.maxLines = 100
                    edDescr.setText(additionalDescription?.value)
                    // Puts the cursor after the last character.
                    edDescr.setSelection(edDescr.length())
                    val padding = 12
                    val paddingTB = 8
                    // dip converts the dp values to pixels for this context.
                    edDescr.setPadding(context.dip(padding), context.dip(paddingTB), context.dip(padding), context.dip(12))
                    edDescr.postDelayed({
                        edDescr.requestFocus()
                    }, 1200)
                    tvClearBtn.setOnClickListener {
                        // Leaves editing without touching the stored description, going back to
                        // the state its status gives (the same mapping as refreshState), then asks
                        // the listener to redraw.
                        edDescr.setText("")
                        edDescr.clearFocus()
                        if (additionalDescription?.lastUpdate?.status == "update") {
                            state = DescriptionState.UPDATED
                        } else if (additionalDescription?.lastUpdate?.status == "delete") {
                            state = DescriptionState.DELETED
                        } else {
                            state = DescriptionState.ABSENT
                        }
                        listener.refreshItem()
                    }
                    tvSaveBtn.setOnClickListener {
                        draftText = edDescr.getText().toString()
                        // An empty draft only shows a toast; the state and the description stay
                        // unchanged.
                        if (draftText.isNotEmpty()) {
                            // A missing description is created with just the text and the current
                            // time; an existing one has its value replaced. Either way the shared
                            // details object changes before the listener hears of the save.
                            if (details.additionalDescription == null) {
                                details.additionalDescription = AdditionalDescription(
                                        value = draftText,
                                        lastUpdate = LastUpdate(Date())
                                )
                            } else {
                                details.additionalDescription?.let { it.value = draftText }
                            }
                            edDescr.clearFocus()
                            // The keyboard is hidden first, and saveDescription runs 200 ms later.
                            val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                            im?.hideSoftInputFromWindow(edDescr.windowToken, 0)
                            edDescr.postDelayed({
                                listener.saveDescription(draftText)
                            }, 200)
                        } else {
                            Toast.makeText(context, R.string.hint_text, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // Set again on every bind, so the flag follows whichever view this item is bound to.
            edDescr.setOnFocusChangeListener { _, hasFocus ->
                this@AdditionalDescriptionItem.hasFocus = hasFocus
            }
        }
    }

    /**
     * Callbacks from the row: a non-empty save, a request to redraw after clear, and full
     * expansion of the text.
     */
    interface DescriptionActions {
        fun saveDescription(text: String)
        fun refreshItem()
        fun onExpandedFully()
    }

    /**
     * Always switches to DELETED. If a description exists, its status is set to delete, stamped
     * with the current time and this user's name, and its text is blanked. Without one, only the
     * state changes.
     */
    fun markDeleted() {
        state = DescriptionState.DELETED
        details.additionalDescription?.let {
            it.lastUpdate.status = "delete"
            it.lastUpdate.date = Date()
            it.lastUpdate.user = DescriptionUser(name = userName, surname = userSurname)
            it.value = ""
        }
    }

    /**
     * When the argument is false, the stored text is blanked, so the edit field opens empty. When
     * it is true, the existing text is kept for editing.
     */
    fun setEditing(hasFocus: Boolean) {
        state = DescriptionState.EDITING
        wasUpdated = hasFocus
        if (!hasFocus) {
            details.additionalDescription?.value = ""
        }
    }

    /**
     * Uses the same status mapping as the constructor: update gives UPDATED, delete gives DELETED,
     * and anything else or a missing description gives ABSENT.
     */
    fun refreshState() {
        state = if (details.additionalDescription?.lastUpdate?.status == "update") {
            DescriptionState.UPDATED
        } else if (details.additionalDescription?.lastUpdate?.status == "delete") {
            DescriptionState.DELETED
        } else {
            DescriptionState.ABSENT
        }
    }

    /**
     * Stamps an existing description as updated now by this user, with draftText as its value.
     * Without a description, only the state changes.
     */
    fun markUpdated() {
        state = DescriptionState.UPDATED
        details.additionalDescription?.let {
            it.lastUpdate.status = "update"
            it.lastUpdate.date = Date()
            it.lastUpdate.user = DescriptionUser(name = userName, surname = userSurname)
            it.value = draftText
        }
    }

}
