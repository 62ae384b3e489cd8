/*
 * Displays a list of VesselSummary rows and reports row taps and chat-button taps to a
 * VesselActionListener. Each row shows the vessel name and a "type, imo number" line. The chat
 * button is hidden when the session's id matches the vessel's added-by user id. Click listeners
 * are attached once, when a holder is created, and look up the vessel from the holder's current
 * adapter position at click time.
 */
package com.bribevan.features.freight_request.batch

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cargo.freight.VesselSummary
import app.common.Session
import com.bribevan.R

class VesselAdapter(
    private val data: ArrayList<VesselSummary>,
    private val interaction: VesselActionListener,
    session: Session,
) : RecyclerView.Adapter<VesselAdapter.VesselViewHolder>() {

    /**
     * Read once at construction, so every row is compared against the same id, and a later change
     * to the session is not seen.
     */
    private val sessionId: String? = session.id

    interface VesselActionListener {
        fun onVesselSelected(vessel: VesselSummary)
        fun onChatClicked(vessel: VesselSummary)
    }

    class VesselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvVesselName)
        val infoView: TextView = itemView.findViewById(R.id.vVesselInfo)
        val chatButton: ImageButton = itemView.findViewById(R.id.ivChat)
    }

    private fun onItemClicked(holder: VesselViewHolder) {
        // The position is read when the click happens rather than captured at bind time, so a
        // recycled holder always reports the vessel it currently shows.
        val position = holder.adapterPosition
        val vessel = data[position]
        interaction.onVesselSelected(vessel)
    }

    private fun onChatClicked(holder: VesselViewHolder) {
        val position = holder.adapterPosition
        val vessel = data[position]
        interaction.onChatClicked(vessel)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VesselViewHolder, position: Int) {
        val vessel = data[position]
        holder.nameView.text = vessel.getName()
        // For example, type "Tanker" and IMO "1234567" give "Tanker, imo 1234567".
        val info = java.lang.String.format("%s, imo %s", vessel.getVesselType(), vessel.getImoNumber())
        holder.infoView.text = info
        // No chat with the vessel's own owner
        holder.chatButton.visibility =
            if (TextUtils.equals(sessionId, vessel.getAddedByUserId())) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Listeners are set here rather than in onBindViewHolder, so each holder gets them once and
     * rebinding adds none.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VesselViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.freight_request_vessel_item, parent, false)
        val holder = VesselViewHolder(view)
        holder.itemView.setOnClickListener { onItemClicked(holder) }
        holder.chatButton.setOnClickListener { onChatClicked(holder) }
        return holder
    }

}
