/*
 * Groupie list item that fills the vessel tonnage card from details.rt and details.deadWeight.
 * Register tonnage is shown as three "GT / NT" pairs. Each of six deadweight rows (DWT, DWCC,
 * loaded, draft, TPC, TPI) first gets its four values joined by slashes on one line. A runnable
 * posted to that row's TextView then calls the matching set...Labels method, which reads the
 * laid-out line count and moves the line break if the text wrapped. Null values and values that
 * format to "0" show the placeholder.
 */
package com.bribevan.features.vessel_details.details

import android.view.View
import android.widget.TextView

import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails

import app.common.formatCurrency
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class TonnageAdapter(val details: VesselFullDetails) : Item<GroupieViewHolder>() {

    /**
     * Placeholder for null values and for values whose formatted text is "0".
     */
    private val emptyValue = " --- "
    override fun getLayout(): Int {
        return R.layout.item_vessel_tonnage
    }

    /**
     * A null value skips formatting, and a formatted result of exactly "0" becomes the
     * placeholder.
     */
    private fun formatValue(value: Double?): String {
        return value?.formatCurrency().takeIf { it != "0" }
            ?: emptyValue
    }

    // Moves the line break between the values once the text no longer fits on one line
    private fun setTpiLabels(
        itemView: View,
        sTpi: String,
        tTpi: String,
        wTpi: String,
        fTpi: String
    ) {
        // Reached from a posted runnable, so lineCount reflects the real width. If the one-line
        // text wrapped, the break goes before the fourth value first. If that still needs more
        // than two lines, the text is split as two values per line. Text that fits on one line is
        // left as bind set it.
        if (itemView.findViewById<TextView>(R.id.tv_tpi_value).lineCount > 1) {
            itemView.findViewById<TextView>(R.id.tv_tpi_value).text =
                "$sTpi / $tTpi / $wTpi /\n$fTpi"
            if (itemView.findViewById<TextView>(R.id.tv_tpi_value).lineCount > 2) {
                itemView.findViewById<TextView>(R.id.tv_tpi_value).text =
                    "$sTpi / $tTpi /\n$wTpi / $fTpi"
            }
        }
    }

    // Moves the line break between the values once the text no longer fits on one line
    private fun setTpcLabels(
        itemView: View,
        sTpc: String,
        tTpc: String,
        wTpc: String,
        fTpc: String
    ) {
        // Same two-step reflow for TPC: break before the fourth value, then fall back to two
        // values per line when three or more lines are still needed.
        if (itemView.findViewById<TextView>(R.id.tv_tpc_value).lineCount > 1) {
            itemView.findViewById<TextView>(R.id.tv_tpc_value).text =
                "$sTpc / $tTpc / $wTpc /\n$fTpc"
            if (itemView.findViewById<TextView>(R.id.tv_tpc_value).lineCount > 2) {
                itemView.findViewById<TextView>(R.id.tv_tpc_value).text =
                    "$sTpc / $tTpc /\n$wTpc / $fTpc"
            }
        }
    }

    // Moves the line break between the values once the text no longer fits on one line
    private fun setDraftLabels(
        itemView: View,
        sDraft: String,
        tDraft: String,
        wDraft: String,
        fDraft: String
    ) {
        // Same two-step reflow for draft values, checked against tv_draft_value only.
        if (itemView.findViewById<TextView>(R.id.tv_draft_value).lineCount > 1) {
            itemView.findViewById<TextView>(R.id.tv_draft_value).text =
                "$sDraft / $tDraft / $wDraft /\n$fDraft"
            if (itemView.findViewById<TextView>(R.id.tv_draft_value).lineCount > 2) {
                itemView.findViewById<TextView>(R.id.tv_draft_value).text =
                    "$sDraft / $tDraft /\n$wDraft / $fDraft"
            }
        }
    }

    // Moves the line break between the values once the text no longer fits on one line
    private fun setDwccLabels(
        itemView: View,
        sDwcc: String,
        tDwcc: String,
        wDwcc: String,
        fDwcc: String
    ) {
        // Same two-step reflow for DWCC values, checked against tv_dwcc_value only.
        if (itemView.findViewById<TextView>(R.id.tv_dwcc_value).lineCount > 1) {
            itemView.findViewById<TextView>(R.id.tv_dwcc_value).text =
                "$sDwcc / $tDwcc / $wDwcc /\n$fDwcc"
            if (itemView.findViewById<TextView>(R.id.tv_dwcc_value).lineCount > 2) {
                itemView.findViewById<TextView>(R.id.tv_dwcc_value).text =
                    "$sDwcc / $tDwcc /\n$wDwcc / $fDwcc"
            }
        }
    }

    // Moves the line break between the values once the text no longer fits on one line
    private fun setLoadedLabels(
        itemView: View,
        sLoaded: String,
        tLoaded: String,
        wLoaded: String,
        fLoaded: String
    ) {
        // Same two-step reflow for loaded values, checked against tv_loaded_value only.
        if (itemView.findViewById<TextView>(R.id.tv_loaded_value).lineCount > 1) {
            itemView.findViewById<TextView>(R.id.tv_loaded_value).text =
                "$sLoaded / $tLoaded / $wLoaded /\n$fLoaded"
            if (itemView.findViewById<TextView>(R.id.tv_loaded_value).lineCount > 2) {
                itemView.findViewById<TextView>(R.id.tv_loaded_value).text =
                    "$sLoaded / $tLoaded /\n$wLoaded / $fLoaded"
            }
        }
    }

    // Moves the line break between the values once the text no longer fits on one line
    private fun setDwtLabels(
        itemView: View,
        sDwt: String,
        tDwt: String,
        wDwt: String,
        fDwt: String
    ) {
        // Same two-step reflow for DWT values, checked against tv_dwt_value only.
        if (itemView.findViewById<TextView>(R.id.tv_dwt_value).lineCount > 1) {
            itemView.findViewById<TextView>(R.id.tv_dwt_value).text =
                "$sDwt / $tDwt / $wDwt /\n$fDwt"
            if (itemView.findViewById<TextView>(R.id.tv_dwt_value).lineCount > 2) {
                itemView.findViewById<TextView>(R.id.tv_dwt_value).text =
                    "$sDwt / $tDwt /\n$wDwt / $fDwt"
            }
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // Every pair is read through a safe call on rt, so a missing rt block shows the
        // placeholder on both sides of the slash.
        val sGT = formatValue(details.rt?.gt)
        val sNT = formatValue(details.rt?.nt)
        val sSuezGT = formatValue(details.rt?.suezGt)
        val sSuezNT = formatValue(details.rt?.suezNt)
        val sPanamaGT = formatValue(details.rt?.panamaGt)
        val sPanamaNT = formatValue(details.rt?.panamaNt)

        itemView.findViewById<TextView>(R.id.tv_standard_value).text = "$sGT / $sNT"
        itemView.findViewById<TextView>(R.id.tv_suez_value).text = "$sSuezGT / $sSuezNT"
        itemView.findViewById<TextView>(R.id.tv_panama_value).text = "$sPanamaGT / $sPanamaNT"

        // Every deadweight row uses the same s, t, w, f order, and the reflow methods rely on it.
        // Breaks are only ever placed after a slash, never inside a value.
        val sDwt = formatValue(details.deadWeight?.sDWT)
        val tDwt = formatValue(details.deadWeight?.tDWT)
        val wDwt = formatValue(details.deadWeight?.wDWT)
        val fDwt = formatValue(details.deadWeight?.fDWT)

        itemView.findViewById<TextView>(R.id.tv_dwt_value).text =
            "$sDwt / $tDwt / $wDwt / $fDwt"
        // lineCount is 0 until the TextView has been laid out. The wrap check is therefore posted
        // to run after layout instead of being called directly.
        itemView.findViewById<TextView>(R.id.tv_dwt_value).post {
            setDwtLabels(itemView, sDwt, tDwt, wDwt, fDwt)
        }

        // DWCC values are computed here but written after the loaded row. The order does not
        // change the result, since each row has its own TextView and its own posted check.
        val sDwcc = formatValue(details.deadWeight?.sDWCC)
        val tDwcc = formatValue(details.deadWeight?.tDWCC)
        val wDwcc = formatValue(details.deadWeight?.wDWCC)
        val fDwcc = formatValue(details.deadWeight?.fDWCC)

        val sLoaded = formatValue(details.deadWeight?.sLoaded)
        val tLoaded = formatValue(details.deadWeight?.tLoaded)
        val wLoaded = formatValue(details.deadWeight?.wLoaded)
        val fLoaded = formatValue(details.deadWeight?.fLoaded)
        itemView.findViewById<TextView>(R.id.tv_loaded_value).text =
            "$sLoaded / $tLoaded / $wLoaded / $fLoaded"

        // Posted check for the loaded row, run after layout as for DWT.
        itemView.findViewById<TextView>(R.id.tv_loaded_value).post {
            setLoadedLabels(itemView, sLoaded, tLoaded, wLoaded, fLoaded)
        }

        itemView.findViewById<TextView>(R.id.tv_dwcc_value).text =
            "$sDwcc / $tDwcc / $wDwcc / $fDwcc"

        // Posted check for the DWCC row.
        itemView.findViewById<TextView>(R.id.tv_dwcc_value).post {
            setDwccLabels(itemView, sDwcc, tDwcc, wDwcc, fDwcc)
        }

        val sDraft = formatValue(details.deadWeight?.sDraft)
        val tDraft = formatValue(details.deadWeight?.tDraft)
        val wDraft = formatValue(details.deadWeight?.wDraft)
        val fDraft = formatValue(details.deadWeight?.fDraft)
        itemView.findViewById<TextView>(R.id.tv_draft_value).text =
            "$sDraft / $tDraft / $wDraft / $fDraft"

        // Posted check for the draft row.
        itemView.findViewById<TextView>(R.id.tv_draft_value).post {
            setDraftLabels(itemView, sDraft, tDraft, wDraft, fDraft)
        }

        val sTpc = formatValue(details.deadWeight?.sTpc)
        val tTpc = formatValue(details.deadWeight?.tTpc)
        val wTpc = formatValue(details.deadWeight?.wTpc)
        val fTpc = formatValue(details.deadWeight?.fTpc)
        itemView.findViewById<TextView>(R.id.tv_tpc_value).text =
            "$sTpc / $tTpc / $wTpc / $fTpc"
        // Posted check for the TPC row.
        itemView.findViewById<TextView>(R.id.tv_tpc_value).post {
            setTpcLabels(itemView, sTpc, tTpc, wTpc, fTpc)
        }

        val sTpi = formatValue(details.deadWeight?.sTpi)
        val tTpi = formatValue(details.deadWeight?.tTpi)
        val wTpi = formatValue(details.deadWeight?.wTpi)
        val fTpi = formatValue(details.deadWeight?.fTpi)
        itemView.findViewById<TextView>(R.id.tv_tpi_value).text =
            "$sTpi / $tTpi / $wTpi / $fTpi"
        // Each bind first sets the one-line text again and then posts a new check. A rebound row
        // therefore starts from a single line before any reflow.
        itemView.findViewById<TextView>(R.id.tv_tpi_value).post {
            setTpiLabels(itemView, sTpi, tTpi, wTpi, fTpi)
        }


    }
}
