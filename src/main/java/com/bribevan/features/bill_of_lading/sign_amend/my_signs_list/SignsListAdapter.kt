/*
 * Shows the fields the current participant may sign as swipeable rows, each with a status line and
 * sign, amend and comment actions. setData filters the bill's fields by the participant's roles
 * and builds one SignAmendModel per match. onBindViewHolder derives each row's status text, icon
 * and button visibility from that model. Taps on the buttons and on the field title go to the
 * Interactions callbacks, which receive the row's model or its field name.
 */
package com.bribevan.features.bill_of_lading.sign_amend.my_signs_list

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges as SwipeRevealLayout
import com.bribevan.custom_views.swipereveallayout.SwipeStateHelper as ViewBinderHelper
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.Participant
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import java.util.Locale

class SignsListAdapter(
    private val context: Context,
    private val interactions: Interactions
) : RecyclerView.Adapter<SignsListAdapter.SignItemViewHolder>() {

    private val items = ArrayList<SignAmendModel>()
    private var currentUserId: String? = null
    private val swipeStates = ViewBinderHelper()

    /**
     * Replaces all rows. A field is listed only when hasMatchingRole accepts myRoles against its
     * signerRoles, and it is paired with the participant's sign for it and its contract entry.
     * myParticipant.user must be non-null because it is dereferenced with !!; its id is later
     * compared against change authors.
     */
    fun setData(
        billOfLadingDetails: BillOfLadingDetails,
        myRoles: HashSet<String>,
        myParticipant: Participant
    ) {
        items.clear()
        currentUserId = myParticipant.user!!.id
        val contractInfo = billOfLadingDetails.contractInfo
        val fields = billOfLadingDetails.fields
        val signs = myParticipant.signs
        for (field in fields) {
            if (BillOfLadingHelper.hasMatchingRole(myRoles, field.signerRoles)) {
                val signItem = BillOfLadingHelper.findSignItem(signs, field.name)
                val fieldContract = BillOfLadingHelper.getContractField(contractInfo, field.name)
                items.add(SignAmendModel(field, signItem, fieldContract))
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): SignAmendModel {
        return items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignItemViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_bl_sign_amend_item,
            parent, false
        )

        val holder = SignItemViewHolder(root)

        // Listeners are attached once per holder and read adapterPosition at click time, so a
        // recycled holder reports the row it currently shows.
        holder.signButton.setOnClickListener {
            interactions.onSignClicked(getItem(holder.adapterPosition))
        }
        holder.amendButton.setOnClickListener {
            interactions.onAmendClicked(getItem(holder.adapterPosition))
        }
        holder.commentButton.setOnClickListener {
            interactions.onCommentClicked(getItem(holder.adapterPosition))
        }
        // Lets the menu button toggle the swipe layout open or closed instead of swiping the row.
        holder.menuButton.setOnClickListener {
            if (holder.swipeLayout.isOpened) {
                holder.swipeLayout.close(true)
            } else {
                holder.swipeLayout.open(true)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: SignItemViewHolder, position: Int) {
        val model = getItem(position)
        val item = model.signItem
        val field = model.mutableField

        // Swipe state is keyed by the field name rather than by the adapter position.
        swipeStates.bind(holder.swipeLayout, model.fieldName)

        holder.titleView.text = buildTitle(model)

        // status icons are drawable resource ids
        if (item == null || item.version != field.version) {
            // A row counts as unsigned when there is no sign record or the record was made for a
            // different version than the contract field's. For example, sign version 2 against
            // field version 3 shows not yet signed.
            holder.statusView.setText(R.string.not_yet_signed)
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(
                2131231170,
                0,
                0,
                0
            )
        } else {
            // The row is signed for the current version. If the latest change was made by the
            // current user, the status shows that change's date formatted by formatDateUtc;
            // otherwise it shows the sign's submittedAt date.
            val change = BillOfLadingHelper.getLatestChange(field)
            if (change != null && TextUtils.equals(change.user, currentUserId)) {
                holder.statusView.text = String.format(
                    "Amended: %s",
                    DateUtils.formatDateUtc(change.date, "dd.MM.yy")
                )
                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(
                    2131230950,
                    0,
                    0,
                    0
                )
            } else {
                holder.statusView.text = DateUtils.formatDate(
                    item.submittedAt, "dd.MM.yy"
                )

                holder.statusView.setCompoundDrawablesWithIntrinsicBounds(
                    2131231021,
                    0,
                    0,
                    0
                )
            }
        }
        // Applied after every branch, so the icon spacing is the same whichever status was set.
        holder.statusView.compoundDrawablePadding = context.resources.getDimensionPixelSize(
            R.dimen.small_padding
        )

        // The sign button appears only while hasPendingChange reports a pending change for this
        // field and sign record; the amend button appears only while the field is editable.
        holder.signButton.visibility = if (BillOfLadingHelper.hasPendingChange(field, item))
            View.VISIBLE else View.GONE

        holder.amendButton.visibility = if (BillOfLadingHelper.isFieldEditable(model.field))
            View.VISIBLE else View.GONE
    }

    /**
     * Builds the uppercased field label with a click span and a primary-colour span over its whole
     * length; clicking it reports the field name.
     */
    private fun buildTitle(model: SignAmendModel): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        sb.append(BillOfLadingHelper.getFieldLabel(context, model.fieldName).uppercase(Locale.UK))
        sb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                interactions.onFieldNameClicked(model.fieldName)
            }
        }, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.primaryColor
                )
            ), 0, sb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return sb
    }

    class SignItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeLayout)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)
        val menuButton: View = itemView.findViewById(R.id.buttonMenu)

        val signButton: TextView = itemView.findViewById(R.id.vButtonSign)
        val amendButton: TextView = itemView.findViewById(R.id.vButtonAmend)
        val commentButton: TextView = itemView.findViewById(R.id.vButtonComment)

        init {
            // A ClickableSpan only receives taps when the TextView uses a movement method such as
            // LinkMovementMethod, so the title's click span depends on this line.
            titleView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Callbacks for row actions: the sign, amend and comment callbacks get the tapped row's model,
     * and the title click gets only the field name.
     */
    interface Interactions {
        fun onFieldNameClicked(fieldName: String)
        fun onSignClicked(model: SignAmendModel)
        fun onAmendClicked(model: SignAmendModel)
        fun onCommentClicked(model: SignAmendModel)
    }
}
