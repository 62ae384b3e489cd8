/*
 * Feeds a ViewPager with one page per bill of lading field that needs signatures, built from the
 * details given to setDetails. Each page holds one row per signer role on that field. A row
 * appears only when some participant has an accepted claim for that role, and it shows whether
 * that signer has not signed the current version, has signed it, or made the latest change.
 * setDetails must run before any page is built, because instantiateItem and findSignerClaim
 * dereference the stored contract info and participants. Taps on a role label or on a row's
 * details link go back to the host through SignsInteractions.
 */
package com.bribevan.features.bill_of_lading.details.signs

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
import androidx.viewpager.widget.PagerAdapter
import app.util.DateUtils
import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.ContractInfo
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.bill_of_lading.Participant
import com.bribevan.data.network.models.bill_of_lading.SignItem
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.features.bill_of_lading.BillOfLadingHelper
import java.util.Locale

class SignsPagerAdapter(private val context: Context, private val interactions: SignsInteractions) : PagerAdapter() {
    /**
     * Callbacks the host implements: onUserClick gets the tapped signer and the role label as the
     * helper returned it, and onFieldSelected gets the field name of an amended row.
     */
    interface SignsInteractions {
        fun onUserClick(user: UserResponse, role: String)
        fun onFieldSelected(fieldName: String)
    }

    /**
     * Index i of this list is pager position i, so the page count and each title follow its order.
     */
    private val fields: MutableList<BillOfLadingDetails.Field> = mutableListOf()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var contractInfo: ContractInfo? = null
    private var participants: List<Participant>? = null

    /**
     * Replaces all state at once. Because getItemPosition returns POSITION_NONE, the pager then
     * rebuilds every page instead of keeping stale ones.
     */
    fun setDetails(details: BillOfLadingDetails) {
        fields.clear()
        if (details.fields.isNotEmpty()) fields.addAll(details.fields)
        participants = details.participants
        contractInfo = details.contractInfo
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fields.size
    }

    /**
     * The title is the fixed prefix plus the helper's label for the field, so a field labelled
     * Origin yields "Signature: Origin".
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val field = fields[position]
        val title = SpannableStringBuilder("Signature: ")
        title.append(BillOfLadingHelper.getFieldLabel(context, field.name))
        return title
    }

    /**
     * Looks up the field's contract entry once and adds a row for each signer role, in list order.
     * Roles with no accepted claimant add nothing, so a page can end up with no rows.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val containerView = inflater.inflate(R.layout.activity_bill_of_lading_details_signs_item, container, false) as ViewGroup
        val field = fields[position]
        val fieldInfo = BillOfLadingHelper.getContractField(contractInfo!!, field.name)
        for (signerRole in field.signerRoles) {
            addSignView(containerView, field.name, signerRole, fieldInfo)
        }
        container.addView(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return containerView
    }

    /**
     * The row state is chosen in three ways. With no sign item, or with a sign whose version
     * differs from the contract field's version, the row shows not yet signed. With a matching
     * sign whose latest change was made by this user, it shows the amend date and a details link.
     * Otherwise it shows the sign's submit date. For example, a sign of version 3 against field
     * version 4 counts as not signed.
     */
    private fun addSignView(container: ViewGroup, fieldName: String, role: String, field: MutableField<*, *>?) {
        val signSelection = findSignerClaim(fieldName, role)
        val user = signSelection.user
        if (user == null) {
            return
        }
        val include = inflater.inflate(R.layout.activity_bill_of_lading_details_signs_item_include, container, false) as ViewGroup
        val roleName = include.findViewById<TextView>(R.id.roleName)
        val signValue = include.findViewById<TextView>(R.id.signValue)
        val details = include.findViewById<TextView>(R.id.details)
        roleName.text = buildRoleLabel(role, user)
        // Without this the ClickableSpan set in buildRoleLabel would not receive taps.
        roleName.movementMethod = LinkMovementMethod.getInstance()
        // drawable resource shown next to the sign state
        var icon = 2131231170
        val signItem = signSelection.signItem
        // When a sign item exists, the contract field must have been found, because its version is
        // read here.
        if (signItem == null || signItem.version != field!!.version) {
            signValue.setText(R.string.not_yet_signed)
        } else {
            val changeField = BillOfLadingHelper.getLatestChange(field)
            if (changeField != null && TextUtils.equals(changeField.user, user.id)) {
                signValue.text = String.format("Amended: %s", DateUtils.formatDateUtc(changeField.date, "dd.MM.yy"))
                details.visibility = View.VISIBLE
                details.setOnClickListener { v: View -> onSignClick(fieldName, v) }
                icon = 2131230950
            } else {
                signValue.text = DateUtils.formatDate(signItem.submittedAt, "dd.MM.yy")
                icon = 2131231021
            }
        }
        // The icon goes on the left edge only; a zero id leaves the top, right and bottom without
        // a drawable.
        signValue.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        signValue.compoundDrawablePadding = context.resources.getDimensionPixelSize(R.dimen.small_padding)
        container.addView(include)
    }

    /**
     * Only the field name reaches the host; the tapped view is ignored.
     */
    private fun onSignClick(fieldType: String, v: View) {
        interactions.onFieldSelected(fieldType)
    }

    /**
     * The whole upper-cased label becomes one clickable span in the primary colour. The callback
     * passes the label as it came from the helper, not the upper-cased text. A null user gives
     * plain, uncoloured text.
     */
    private fun buildRoleLabel(role: String, user: UserResponse?): SpannableStringBuilder {
        val label = BillOfLadingHelper.getRoleLabel(context, role)
        val spannable = SpannableStringBuilder(label.uppercase(Locale.UK))
        if (user != null) {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    interactions.onUserClick(user, label)
                }
            }
            spannable.setSpan(clickableSpan, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = ContextCompat.getColor(context, R.color.primaryColor)
            spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * Walks the participants in order and skips any without a user. It returns as soon as a
     * participant holding an accepted claim for the role also has a sign for fieldName under that
     * role. Otherwise each accepted claimant overwrites user, so the result holds the last such
     * claimant and a null signItem.
     */
    private fun findSignerClaim(fieldName: String, role: String): SignSelection {
        val ret = SignSelection()
        for (participant in participants!!) {
            val user = participant.user ?: continue
            for (roleClaim in participant.roleClaims) {
                if (TextUtils.equals(roleClaim.role, role) && "accepted" == roleClaim.status) {
                    ret.user = user
                    participant.signs?.let {
                        for (entry in it.entries) {
                            if (TextUtils.equals(fieldName, entry.key)) {
                                entry.value.let {
                                    for (kv in it.entries) {
                                        if (TextUtils.equals(role, kv.key)) {
                                            ret.signItem = kv.value
                                            return ret
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret
    }

    /**
     * This makes the pager drop and rebuild each page after notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Result of findSignerClaim: a null user means no accepted claimant for the role, and a null
     * signItem means no matching sign was found.
     */
    private class SignSelection {
        var user: UserResponse? = null
        var signItem: SignItem? = null
    }
}
