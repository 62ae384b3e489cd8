/*
 * Fills a Groupie list row with a vessel's technical equipment certificate, using four text views
 * for fitted equipment, ventilation, IMO and reefer plugs. Each text is built from the
 * certificate's flags and values. When the certificate is absent, or a section has nothing to
 * show, that text falls back to the " --- " placeholder.
 */
package com.bribevan.features.vessel_details.details

import android.widget.TextView

import com.bribevan.R
import com.bribevan.data.network.models.vessel.VesselFullDetails

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class TechEquipmentItem(val details: VesselFullDetails) : Item<GroupieViewHolder>() {
    private val placeholder = " --- "

    override fun getLayout() = R.layout.item_vessel_tech_equipment

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val container = viewHolder.itemView

        // Equipment text starts empty so that lines can be appended, and it is set to the
        // placeholder at the end if no flag added anything.
        var bulkheads = ""
        var fittings = placeholder
        var strengthened = placeholder
        var plugs = placeholder

        details.techEquipCertificate?.let { equipment ->
            // Fitted equipment:
            if (equipment.co2Fitted == true) bulkheads += "CO2 Fitted\n"
            if (equipment.itfFitted == true) bulkheads += "Itf fitted\n"
            if (equipment.lakesFitted == true) bulkheads += "Lakes fitted\n"
            if (equipment.a60BulkheadFitted == true) bulkheads += "A60 bulkhead fitted\n"
            if (equipment.logsFitted == true) bulkheads += "Logs fitted\n"
            if (equipment.aussieFitted == true) bulkheads += "Aussie fitted\n"
            if (equipment.cementHolesFitted == true) bulkheads += "Cement holes fitted\n"
            if (equipment.strengthenHeavy == true) bulkheads += "Strengthened for carriage of heavy cargoes"

            // Ventilation:
            strengthened = if (equipment.ventilationFitted == true) "Ventilation Fitted" else " --- "
            if (equipment.ventilationFitted == true && equipment.ventilation?.isEmpty() == false)
                strengthened += ", ${equipment.ventilation}"
            else if (equipment.ventilationFitted == false && equipment.ventilation?.isEmpty() == false)
                strengthened = equipment.ventilation.orEmpty()

            // IMO:
            fittings = if (equipment.imoFitted == true) "Imo fitted" else " --- "
            if (equipment.imoApp?.isEmpty() == false) fittings += ", ${equipment.imoApp};"
            if (equipment.imoClass?.isEmpty() == false) fittings += "\nClass ${equipment.imoClass}"

            // Reefer plugs:
            val plugAmount = equipment.referPlugsAmount
            // Counts as fitted only when the amount is present and not zero.
            val fitted = plugAmount?.let { amount -> amount != 0 } ?: false
            val isPlugFitted = equipment.referPlugFitted
            // An amount of 0 or null with referPlugFitted true gives "Fitted", and an amount of 12
            // with true gives "12". Any case where referPlugFitted is false or null gives the
            // placeholder.
            plugs = if (!fitted && isPlugFitted == false) placeholder
            else if (!fitted && isPlugFitted == true) "Fitted"
            else if (isPlugFitted == true && plugAmount != null) plugAmount.toString() else placeholder
        }

        if (bulkheads.isEmpty()) bulkheads = placeholder
        container.findViewById<TextView>(R.id.tvEquipment).text = bulkheads
        container.findViewById<TextView>(R.id.tvVentilation).text = strengthened
        container.findViewById<TextView>(R.id.tvImo).text = fittings
        container.findViewById<TextView>(R.id.tvReeferPlugs).text = plugs
    }
}
