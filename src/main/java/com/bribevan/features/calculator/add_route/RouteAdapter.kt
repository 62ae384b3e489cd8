/*
 * Shows ports and canals as one list split into titled sections, and reports the tapped entry
 * through Interaction. setData flattens both lists into RouteItem rows. Title rows get a plain
 * title layout, and the other rows get a clickable item layout.
 */
package com.bribevan.features.calculator.add_route

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R
import com.bribevan.data.db.entities.Canal
import com.bribevan.data.network.models.calculator.PortOrCanalResponse

import app.common.ModelMapper
import app.contracts.AreaParentAware
import app.util.ViewUtils

class RouteAdapter(private val interaction: Interaction) : RecyclerView.Adapter<RouteAdapter.RouteViewHolder>() {

    private var titleViewType = 0
    private val portViewType = 1

    private val items = ArrayList<RouteItem>()

    private fun getItem(position: Int) = items[position]

    /**
     * Only entry rows carry this listener, and they are always built with a non-null portOrCanal.
     */
    private fun onItemClick(itemViewHolder: PortViewHolder, view: View) {
        interaction.onPortSelected(getItem(itemViewHolder.adapterPosition).portOrCanal!!)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Title rows get 1 and entry rows get 0. onCreateViewHolder maps 0 to the clickable item
     * layout and 1 to the title layout, so the two methods must change together.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isTitle) portViewType else titleViewType
    }

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        val item = getItem(position)
        holder.nameView.text = if (item.isTitle) item.title else
            ViewUtils.nameOf(item.portOrCanal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : RouteViewHolder {

        return if (viewType == titleViewType) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_calc_add_route_item, parent, false)
            PortViewHolder(view).also {
                it.itemView.setOnClickListener { view -> onItemClick(it, view) }
            }
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.activity_calc_add_route_title, parent, false)
            TitleViewHolder(view)
        }
    }

    fun setData(portList: ArrayList<AreaParentAware>?, canalList: List<Canal>?) {

        // Rows are appended to any rows already present, so a second call adds both sections
        // again. For example, two ports and one canal give Port, p1, p2, Canal, c1, which is five
        // rows. A null or empty list adds neither its header nor its entries.
        if (portList.orEmpty().isNotEmpty()) {
            this.items.add(RouteItem("Port"))
            this.items.addAll(portList.orEmpty().map { RouteItem(PortOrCanalResponse(it)) })
        }

        if (canalList.orEmpty().isNotEmpty()) {
            this.items.add(RouteItem("Canal"))
            this.items.addAll(canalList.orEmpty().map { canal ->
                RouteItem(ModelMapper.toPortOrCanalResponse(canal))
            })
        }

        notifyDataSetChanged()
    }

    open class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vName)
    }

    class TitleViewHolder(itemView: View) : RouteViewHolder(itemView) {
    }

    class PortViewHolder(itemView: View) : RouteViewHolder(itemView) {

    }

    interface Interaction {

        fun onPortSelected(portOrCanal: PortOrCanalResponse)

    }

}
