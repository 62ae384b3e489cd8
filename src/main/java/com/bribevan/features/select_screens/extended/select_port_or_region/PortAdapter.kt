/*
 * Shows ports in a RecyclerView and reports taps through PortInteractions: a row tap reports a
 * selection and an icon tap asks for details. updatePorts converts PortResponse collections with
 * Port.factory, replaces the whole list under a lock, then redraws every row; clearPorts is
 * updatePorts with null. Area-parent rows get one of two card icons, chosen by whether the session
 * id equals the port's addedBy. Other ports get an anchor icon, an optional code suffix and
 * indentation when they are sub-ports.
 */
package com.bribevan.features.select_screens.extended.select_port_or_region

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.Session
import app.cargo.freight.Port
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.PortResponse

class PortAdapter(

    session: Session,

    private val interactions: PortInteractions

) : RecyclerView.Adapter<PortAdapter.PortViewHolder>() {

    interface PortInteractions {
        fun onPortSelected(port: Port)
        fun onPortDetails(port: Port)
    }

    private val lock = Any()

    /**
     * The session id is read once at construction, so later session changes are not seen by this
     * adapter.
     */
    private val currentPortId: String? = session.id

    private val ports = ArrayList<Port>()

    init {
        setHasStableIds(true)
    }

    private fun getPort(position: Int): Port? =
        ports.getOrNull(position)

    override fun getItemCount(): Int =
        ports.size

    /**
     * Stable ids come from Port.hashCode, so ports with the same hash share an id; a position with
     * no port maps to 0.
     */
    override fun getItemId(position: Int): Long =
        getPort(position)?.hashCode()?.toLong() ?: 0

    fun clearPorts() {
        updatePorts(null)
    }

    override fun onBindViewHolder(holder: PortViewHolder, position: Int) {
        // Bound positions come from getItemCount, so a port is expected to exist here.
        val port = getPort(position)!!

        var portName = port.name
        val icon: Int

        if (port.isAreaParent) {
            icon = if (TextUtils.equals(currentPortId, port.addedBy)) R.drawable.ic_id_card_solid else R.drawable.ic_address_card_solid
        } else {
            if (!TextUtils.isEmpty(port.unLoCode)) {
                // For example, name "X" with code "ABC" is shown as "X (ABC)".
                portName += " (" + port.unLoCode + ")"
            }
            if (port.subPort) {
                // Padding is set in both branches because a recycled holder otherwise keeps the
                // padding of the row it showed before.
                holder.name.setPadding(50, 0, 0, 0)
            } else {
                holder.name.setPadding(0, 0, 0, 0)
            }
            icon = R.drawable.ic_anchor_solid
        }

        holder.name.text = portName
        holder.icon.setImageResource(icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_select_port_or_region_item, parent, false)
        val holder = PortViewHolder(view)

        holder.itemView.setOnClickListener {
            // The position is read at click time, not at bind time. NO_POSITION (-1) gives null
            // from getOrNull, so such a tap is ignored.
            val port = this.getPort(holder.adapterPosition)
            if (port != null) this.interactions.onPortSelected(port)
        }

        holder.icon.setOnClickListener {
            val port = this.getPort(holder.adapterPosition)
            if (port != null) this.interactions.onPortDetails(port)
        }

        return holder
    }

    fun updatePorts(newResponses: Collection<PortResponse>?) {
        // The list is emptied before anything is added, so each call replaces the list instead of
        // appending; a null or empty argument leaves it empty.
        synchronized(this.lock) {
            val newItems = this.ports.isEmpty()
            if (!newItems) {
                this.ports.clear()
            }
            if (newResponses?.isNotEmpty() == true) {
                this.ports.addAll(Port.factory.fromResponses(newResponses))
            }
        }
        // This is a full redraw outside the lock, because there is no per-item diffing.
        notifyDataSetChanged()
    }

    class PortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A text view that holds the name of the port.
         */
        val name: TextView = itemView.findViewById(R.id.vName)

        /**
         * A button that shows the port icon and opens the port details.
         */
        val icon: ImageButton = itemView.findViewById(R.id.icon)
    }
}
