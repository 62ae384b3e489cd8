/*
 * Binds vessel channels to RecyclerView rows with company, role and reference, a tappable port
 * name, open dates, a selection checkbox and a chat button. updateChannels fills channels and
 * selectedChannels, which binding and the checkbox listeners then read and change in place; chat
 * taps go out through OfferInteraction.
 */
package app.list.adapters

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.Session
import app.common.UiHelper
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.models.responses.VesselChannel

class OfferChannelAdapter(private val activity: Activity, private val session: Session, private val interaction: OfferInteraction) : RecyclerView.Adapter<OfferChannelAdapter.ChannelViewHolder>() {
    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val companyView: TextView = itemView.findViewById(R.id.company)
        val refNoView: TextView = itemView.findViewById(R.id.tvRefNo)
        val portView: TextView = itemView.findViewById(R.id.vPort)
        val datesView: TextView = itemView.findViewById(R.id.tvDates)
        val chatButton: ImageButton = itemView.findViewById(R.id.ivChat)
    }
    val channels: ArrayList<VesselChannel> = arrayListOf()
    /**
     * Ticked channels, changed by the checkbox listeners; preselected channels are kept here even
     * if they are not among the shown rows.
     */
    val selectedChannels: ArrayList<VesselChannel> = arrayListOf()

    interface OfferInteraction {
        fun onOfferClicked(channel: VesselChannel)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val model = channels[position]
        var refNo = "-"
        var openDate = "-"
        var closeDate = "-"
        val ssb = SpannableStringBuilder()
        // Without an open position the row shows "-" for ref and port and "- - -" for dates.
        if (model.openPosition != null) {
            val openPosition = model.openPosition!!
            openDate = DateUtils.formatDateUtc(openPosition.from, "dd.MM.yy")
            closeDate = DateUtils.formatDateUtc(openPosition.until, "dd.MM.yy")
            refNo = String.format("%s, Ref %s", model.role, model.refNo)
            ssb.append(openPosition.name)
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    UiHelper.openPort(activity, openPosition)
                }
            }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            ssb.append("-")
        }

        holder.companyView.text = ViewUtils.sensitiveTextFor(model.company?.name, holder.companyView, session)
        holder.refNoView.text = refNo
        holder.datesView.text = String.format("%s - %s", openDate, closeDate)
        holder.portView.text = ssb
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the port name
        // would not respond.
        holder.portView.movementMethod = LinkMovementMethod.getInstance()

        // INVISIBLE rather than GONE keeps the button's space on rows the current session user
        // added.
        if (TextUtils.equals(session.id, model.addedBy)) {
            holder.chatButton.visibility = View.INVISIBLE
        } else {
            holder.chatButton.visibility = View.VISIBLE
        }

        // A lone channel needs no choice, because updateChannels already selects it when nothing
        // was preselected.
        if (itemCount == 1) {
            holder.checkBox.visibility = View.GONE
        } else {
            holder.checkBox.visibility = View.VISIBLE
            // The holder may be recycled, so setting isChecked with a listener still attached
            // would fire it and could, for example, add an already selected channel a second time.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedChannels.contains(model)
            // The channel is looked up by the holder's position at tap time, so it matches the row
            // even after items move.
            holder.checkBox.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                val channel = channels[holder.adapterPosition]
                if (isChecked) {
                    selectedChannels.add(channel)
                } else {
                    selectedChannels.remove(channel)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_offer_chanel_item, parent, false)
        // When the chat button is clicked, pass the channel to the listener
        val holder = ChannelViewHolder(view)
        holder.chatButton.setOnClickListener {
            val channel = channels[holder.adapterPosition]
            interaction.onOfferClicked(channel)
        }



        return holder
    }

    /**
     * Replaces both lists and rebinds everything; null or empty input leaves them empty.
     */
    fun updateChannels(newChannels: List<VesselChannel>?, preselectChannels: List<VesselChannel>?) {
        this.channels.clear()
        this.selectedChannels.clear()
        if (!newChannels.isNullOrEmpty()) {
            for (channel in newChannels) {
                // Keeps only channels whose flag is exactly false, so a null flag is dropped like
                // true.
                if (channel.isAddedByUser == false) {
                    this.channels.add(channel)
                }
            }
        }
        if (!preselectChannels.isNullOrEmpty()) {
            this.selectedChannels.addAll(preselectChannels)
        }
        // Three incoming channels with one not added by the user and no preselection leave one
        // row, which becomes selected.
        if (this.channels.size == 1 && this.selectedChannels.isEmpty()) {
            this.selectedChannels.addAll(this.channels)
        }
        notifyDataSetChanged()
    }
}
