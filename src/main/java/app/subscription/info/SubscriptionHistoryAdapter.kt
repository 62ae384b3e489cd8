/*
 * Keeps its own list of subscription history items and binds each one to a row with its added
 * date, period and status text. updateItems replaces the whole list and asks for a full rebind.
 * The fragment calls it with the items of each loaded response.
 */
package app.subscription.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.DateFormatType
import app.common.formatDate
import com.bribevan.R
import com.bribevan.data.network.models.responses.subscribe.SubscriptionItem

/**
 * Adapter for show history in separate list
 */
class SubscriptionHistoryAdapter : RecyclerView.Adapter<SubscriptionHistoryAdapter.SubscriptionViewHolder>() {

    /**
     * The adapter owns this list. updateItems copies the caller's elements into it rather than
     * keeping the caller's list.
     */
    private val items = ArrayList<SubscriptionItem>()

    /** Get count*/
    override fun getItemCount() = items.size

    /** Bind view holder */
    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        items[position].apply {
            // All three dates use the DATE format type, and the labels are fixed English strings.
            holder.dateView.text = "Date: ${this.addedAt.formatDate(DateFormatType.DATE)}"
            holder.periodView.text = "Subscription period: ${this.from.formatDate(DateFormatType.DATE)} - ${this.to.formatDate(DateFormatType.DATE)}"
            holder.statusView.text = statusText
        }
    }

    /** Create view holder */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        return SubscriptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_subscription_history_item,
                parent,
                false
            )
        )
    }

    /** Update items */
    fun updateItems(_data: List<SubscriptionItem>) {
        // An empty input leaves the list empty, and notifyDataSetChanged then rebinds every
        // visible row.
        if (items.isNotEmpty())
            items.clear()
        items.addAll(_data)
        this.notifyDataSetChanged()
    }

    /**
     * Class for work with single view item
     * [itemView] - single subscription item view
     */
    class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These ids must exist in the item layout, or the non-null TextView properties fail when
         * the holder is created.
         */
        val dateView: TextView = itemView.findViewById(R.id.vDate)
        val periodView: TextView = itemView.findViewById(R.id.period)
        val statusView : TextView = itemView.findViewById(R.id.tvStatus)
    }
}
