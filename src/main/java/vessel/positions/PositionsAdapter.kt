/*
 * Shows vessel positions as rows of two text views: one with the port name and UTC date range, the
 * other with a bold "Preferences: " label followed by the preferred cargo. The fragment hands it
 * whole lists through setItems. Row taps go back through OnPositionClickListener with the item at
 * the row's current position.
 */
package vessel.positions

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.data.network.models.responses.VesselPosition
import javax.inject.Inject

class PositionsAdapter @Inject constructor(private val interactions: OnPositionClickListener) : RecyclerView.Adapter<PositionsAdapter.ViewHolder>() {

    private val data = ArrayList<VesselPosition>()

    init {
        hasStableIds()
    }

    override fun getItemCount(): Int = data.size

    /**
     * The id is the hash of the position's id widened to Long, so two positions whose ids hash
     * alike get the same item id.
     */
    override fun getItemId(position: Int): Long = data[position].id.hashCode().toLong()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.apply {
            portsAndDates.text = buildTitle(item)
            preferences.text = buildPreferences(item)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_my_vessel_positions_list_item, parent, false)
        // The listener is attached once per holder and reads adapterPosition at click time, so a
        // recycled row reports its current item; NO_POSITION during a pending removal or layout is
        // skipped.
        return ViewHolder(view).also { itemView -> itemView.itemView.setOnClickListener { if (itemView.adapterPosition != RecyclerView.NO_POSITION) interactions.onPositionClick(data[itemView.adapterPosition]) } }
    }

    /**
     * Copies the items into the adapter's own list, so null or an empty list simply clears it; the
     * whole list is then redrawn.
     */
    fun setItems(items: List<VesselPosition>?) {
        data.clear()
        if (items?.isNotEmpty() == true) data.addAll(items)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portsAndDates: TextView = itemView.findViewById(R.id.vPortsAndDates)
        val preferences: TextView = itemView.findViewById(R.id.vPreferences)
    }

    private fun buildTitle(position: VesselPosition): String {
        return String.format(
            "%s\n%s - %s",
            position.open.name,
            DateUtils.formatDateUtc(position.open.from, "dd.MM.yy"),
            DateUtils.formatDateUtc(position.open.until, "dd.MM.yy")
        )
    }

    private fun buildPreferences(position: VesselPosition): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append("Preferences: ")
        // The span runs from 0 to the current length, 13 characters for "Preferences: ", so only
        // the label is bold and the appended cargo stays plain; null or empty cargo shows " - ".
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, 0)
        builder.append(if (TextUtils.isEmpty(position.preferredCargo)) " - " else position.preferredCargo)
        return builder
    }

    interface OnPositionClickListener {
        fun onPositionClick(position: VesselPosition)
    }


}
