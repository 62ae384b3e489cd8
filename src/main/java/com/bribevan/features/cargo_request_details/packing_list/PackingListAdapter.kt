/*
 * Pages through PackingListItem objects in a ViewPager, one page per item, showing six fixed
 * measures plus a set of optional rows. At construction the adapter scans every item and makes an
 * optional row visible when any item has a positive value for it. Every page then gets that same
 * row set, so any pooled page view can be reused for any position. instantiateItem takes a holder
 * from the pool or builds one, binds the item and adds its view; destroyItem removes the view and
 * returns the holder to the pool, which clearPool empties.
 */
package com.bribevan.features.cargo_request_details.packing_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.common.AppLogger
import app.common.formatDecimal
import app.util.PackingItemLabels
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.PackingListItem
import java.util.LinkedList

class PackingListAdapter(private val items: ArrayList<PackingListItem>) : PagerAdapter() {

    /**
     * Holds one page's views; the optional value views stay null unless addRowView created that
     * row for this holder.
     */
    class ViewHolder(val itemView: View) {
        var position = 0

        val nameView: TextView = itemView.findViewById(R.id.vCargoName)
        val lengthView: TextView = itemView.findViewById(R.id.length)
        val widthView: TextView = itemView.findViewById(R.id.width)
        val heightView: TextView = itemView.findViewById(R.id.height)
        val quantityView: TextView = itemView.findViewById(R.id.quantity)
        val weightView: TextView = itemView.findViewById(R.id.vWeight)
        val totalWeightView: TextView = itemView.findViewById(R.id.totalWeight)
        val additionalFieldsGroup: LinearLayout = itemView.findViewById(R.id.additionalFieldsGroup)


        var imdgValue: TextView? = null
        var grossWeightValue: TextView? = null
        var netWeightValue: TextView? = null
        var taraWeightValue: TextView? = null
        var areaValue: TextView? = null
        var volumeValue: TextView? = null


    }

    private val holderPool: LinkedList<ViewHolder> = LinkedList()
    /**
     * Row ids start as available and move to visibleRowIds at most once; only ids listed in
     * PackingItemLabels.packingItemIds can become visible.
     */
    private val availableRowIds: LinkedList<Int> = LinkedList(PackingItemLabels.packingItemIds)
    private val visibleRowIds: LinkedList<Int> = LinkedList()

    /**
     * Rows are ordered by first appearance: if item 0 has netWeight 4.0 and item 1 has imdg 3.0,
     * visibleRowIds is [netWeight, imdg].
     */
    init {
        for (item: PackingListItem in items) {
            trackRowIfPresent(R.id.imdg, item.imdg)
            trackRowIfPresent(R.id.grossWeight, item.grossWeight)
            trackRowIfPresent(R.id.netWeight, item.netWeight)
            trackRowIfPresent(R.id.taraWeight, item.taraWeight)
            trackRowIfPresent(R.id.area, item.area)
            trackRowIfPresent(R.id.vVolume, item.volume)
        }
    }

    /**
     * Inflates one label/value row, labels it by id, keeps its value view in the matching holder
     * field and appends it. An unknown id is logged, and its row is still appended without a label
     * set.
     */
    private fun addRowView(rowId: Int, holder: ViewHolder) {
        val rowView = View.inflate(holder.itemView.context, R.layout.activity_packing_list_view_item_includ, null) as ViewGroup
        val labelView = rowView.findViewById<TextView>(R.id.label)
        val valueView = rowView.findViewById<TextView>(R.id.value)

        when(rowId) {
            R.id.imdg -> {
                labelView.setText(R.string.packing_item_imdg)
                holder.imdgValue = valueView
            }
            R.id.grossWeight -> {
                labelView.setText(R.string.packing_item_grossWeight)
                holder.grossWeightValue = valueView
            }
            R.id.netWeight -> {
                labelView.setText(R.string.packing_item_netWeight)
                holder.netWeightValue = valueView
            }
            R.id.taraWeight -> {
                labelView.setText(R.string.packing_item_taraWeight)
                holder.taraWeightValue = valueView
            }
            R.id.area -> {
                labelView.setText(R.string.packing_item_area)
                holder.areaValue = valueView
            }
            R.id.vVolume -> {
                labelView.setText(R.string.packing_item_volume)
                holder.volumeValue = valueView
            }
            else -> AppLogger.logMessage("Unknown rowId")
        }
        holder.additionalFieldsGroup.addView(rowView)
    }

    private fun createHolder(container: ViewGroup): ViewHolder {
        // attachToRoot is false because instantiateItem adds the view to the container itself.
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.activity_packing_list_view_item, container, false)

        val holder = ViewHolder(itemView)
        for (rowId: Int in visibleRowIds) {
            addRowView(rowId, holder)
        }
        return holder
    }

    private fun obtainHolder(container: ViewGroup): ViewHolder {
        return if (holderPool.isEmpty()) {
            AppLogger.logDebug("PackingListAdapter: getHolder: new")
            createHolder(container)
        } else {
            AppLogger.logDebug("PackingListAdapter: getHolder: old")
            // poll removes the head of the pool; the emptiness check above keeps it non-null.
            holderPool.poll()!!
        }
    }

    private fun getItem(position: Int): PackingListItem {
        return items[position]
    }

    /**
     * Safe calls skip optional rows this holder lacks; a visible row still shows the item's value
     * when that value is zero or null.
     */
    private fun bindHolder(holder: ViewHolder) {
        val item = getItem(holder.position)
        holder.nameView.text = item.name



        holder.lengthView.text = formatDecimal(item.length, null)
        holder.widthView.text = formatDecimal(item.width, null)
        holder.heightView.text = formatDecimal(item.height, null)
        holder.quantityView.text = formatDecimal(item.quantity, null)
        holder.weightView.text = formatDecimal(item.weight, null)
        holder.totalWeightView.text = formatDecimal(item.totalWeight, null)

        holder.imdgValue?.text = formatDecimal(item.imdg, null)
        holder.grossWeightValue?.text = formatDecimal(item.grossWeight, null)
        holder.netWeightValue?.text = formatDecimal(item.netWeight, null)
        holder.taraWeightValue?.text = formatDecimal(item.taraWeight, null)
        holder.areaValue?.text = formatDecimal(item.area, null)
        holder.volumeValue?.text = formatDecimal(item.volume, null)
    }

    /**
     * remove returns false once the id has left availableRowIds, so duplicates are never added;
     * null, zero and negative values never make a row visible.
     */
    private fun trackRowIfPresent(rowId: Int, value: Double?) {
        if (value != null && value > 0.0 && availableRowIds.remove(rowId)) {
            visibleRowIds.add(rowId)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        AppLogger.logDebug("PackingListAdapter: destroyItem: " + container.id)
        val holder = obj as ViewHolder
        container.removeView(holder.itemView)
        // The pooled holder keeps its rows and is reused by obtainHolder for a later page.
        holderPool.add(holder)
    }

    fun clearPool() {
        holderPool.clear()
    }
    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Example: position 1 with 5 items gives "2/5".
        return java.lang.String.format("%s/%s", position + 1, count)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        AppLogger.logDebug("PackingListAdapter: instantiateItem: " + container.id)
        val holder = obtainHolder(container)
        holder.position = position
        bindHolder(holder)
        // -1 for width and height is MATCH_PARENT, so the page fills the pager.
        container.addView(holder.itemView, -1, -1)
        // The holder serves as the page key that isViewFromObject and destroyItem receive back.
        return holder
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == (obj as ViewHolder).itemView
    }
}
