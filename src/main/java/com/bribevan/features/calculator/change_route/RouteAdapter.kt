/*
 * Shows a route as numbered rows, each with a remove button and a drag handle, backed by the
 * public data list that the activity reads, saves and returns. Row 0 is the opening point: it has
 * no controls and can be neither moved nor displaced. Reordering runs through an ItemTouchHelper
 * installed by attachDragHelper and can start with a long press or a touch on the handle. Removal
 * is passed to RouteEditListener, which calls removePort once the user confirms.
 */
package com.bribevan.features.calculator.change_route

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.calculator.PortOrCanalResponse
import java.util.Collections

class RouteAdapter(private val interaction: RouteEditListener) : RecyclerView.Adapter<RouteAdapter.RouteViewHolder>() {

    interface RouteEditListener {
        fun onRemoveRequested(position: Int, item: PortOrCanalResponse)
    }

    class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.vName)
        val removeButton: ImageView = itemView.findViewById(R.id.removeButton)
        val orderHandle: ImageView = itemView.findViewById(R.id.order)
    }

    /**
     * Changed in place by adding, removing and swapping; its order is the displayed order and the
     * source of each row's number.
     */
    val data = ArrayList<PortOrCanalResponse>()
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getItemCount(): Int = data.size

    /**
     * The new port is appended even if it is a canal; the canal-at-end rule is enforced by the
     * activity's Done check and by onMove.
     */
    fun addPort(portOrCanal: PortOrCanalResponse) {
        data.add(portOrCanal)
        notifyItemInserted(data.size - 1)
    }

    fun getPort(position: Int) = data[position]

    fun attachDragHelper(recyclerView: RecyclerView) {
        val callback = object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                0
        ) {
            // While a drag is in progress this is called each time the dragged row crosses
            // another. A move is refused when either row is the opening, or when a canal would be
            // dropped onto the last slot.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val sourcePosition = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition

                if (sourcePosition == 0 || targetPosition == 0) {
                    // the opening item cannot be moved or replaced
                    return false
                } else if (targetPosition == data.size - 1 && getPort(sourcePosition).isCanal) {
                    return false
                }
                // For example, with source 3 and target 1, entries 1 and 3 swap and rows 1 through
                // 3 are rebound (count |1 − 3| + 1 = 3).
                Collections.swap(data, sourcePosition, targetPosition)
                notifyItemMoved(sourcePosition, targetPosition)
                // Rebinds the rows between the two so their numbers follow the new order; the
                // payload keeps the dragged row's holder, so the drag goes on.
                notifyItemRangeChanged(minOf(sourcePosition, targetPosition), Math.abs(targetPosition - sourcePosition) + 1, Unit)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // do nothing
            }

            override fun isLongPressDragEnabled(): Boolean = true

            override fun isItemViewSwipeEnabled(): Boolean = false

            // The lifted row is dimmed to half opacity. For the idle state the holder can be null,
            // which is why it is only dereferenced for other states; clearView restores full
            // opacity when the drag ends.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder!!.itemView.alpha = 0.5f
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
            }
        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(recyclerView)
    }

    /**
     * Row numbers are 1-based (position + 1). A non-canal row passes 0 as the end drawable, which
     * shows no icon.
     */
    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        val route = getPort(position)

        // drawable resource id of the canal icon
        val iconId = if (route.isCanal) 2131230982 else 0
        holder.nameView.text = String.format("%s. %s", position + 1, route.name)
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0)

        if (position == 0) {
            // the first element (opening) doesn't allow user to touch it
            holder.removeButton.visibility = View.INVISIBLE
            holder.orderHandle.visibility = View.INVISIBLE
            holder.nameView.text = String.format("%s (OPENING)", holder.nameView.text)
        } else {
            holder.removeButton.visibility = View.VISIBLE
            holder.orderHandle.visibility = View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.activity_calc_change_route_item, parent, false)
        val holder = RouteViewHolder(v)

        holder.removeButton.setOnClickListener { onRemoveClicked(holder, it) }
        // Touching the handle starts a drag at once, without a long press.
        holder.orderHandle.setOnTouchListener { v, ev -> onHandleTouch(holder, v, ev) }
        return holder
    }

    private fun onRemoveClicked(holder: RouteViewHolder, view: View) {
        // The position is read at click time so it reflects any drags since binding; a row already
        // removed (still fading out) has none, and its tap is ignored.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) interaction.onRemoveRequested(holder.adapterPosition, getPort(holder.adapterPosition))
    }

    /**
     * Returns false so the touch is not consumed and the handle view still receives its usual
     * events.
     */
    private fun onHandleTouch(holder: RouteViewHolder, view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            itemTouchHelper?.startDrag(holder)
        }
        return false
    }

    /**
     * Reached only after confirmation, and never for row 0 because its remove button is hidden.
     * For example, with 5 items and position 2, the list shrinks to 4 and rows 2 and 3 (count 4 −
     * 2 = 2) are rebound.
     */
    fun removePort(position: Int) {
        notifyItemRemoved(position)
        data.removeAt(position)
        // The rows after it move up one, so they are rebound with their new numbers.
        notifyItemRangeChanged(position, data.size - position)
    }

    /**
     * Replaces the contents with the given entries; null or an empty list leaves the route empty,
     * and every row is rebound.
     */
    fun setRoutes(ports: ArrayList<PortOrCanalResponse>?) {
        data.clear()
        if (!ports.isNullOrEmpty()) {
            data.addAll(ports)
        }
        notifyDataSetChanged()
    }
}
