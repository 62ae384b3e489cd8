/*
 * Renders service providers as two row kinds: single-letter section headers and expandable company
 * cards. setProviders replaces the data and the limitations flag, then forces a full rebind.
 * onCreateViewHolder and onBindViewHolder both choose the row kind through getItemViewType.
 * Expanded cards are tracked by adapter position in expandedPositions. Binding reads that list to
 * restore a card's state, and the title click listener edits it to toggle a card in place.
 */
package com.bribevan.features.ports.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.common.formatCurrency
import app.common.hide
import app.common.show
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import com.bribevan.data.network.models.responses.ports.ServiceProvider
import java.util.Locale

class PortServiceProvidersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val providers = mutableListOf<ServiceProvider>()

    /**
     * Set only by setProviders; when false, every card's limitations area is left empty.
     */
    private var showLimitations = false

    /**
     * Holds adapter positions, not provider ids, so the state follows the row index.
     */
    private val expandedPositions = mutableListOf<Int>()

    /**
     * Shown for a missing berth and for any limit whose formatted text is exactly "0".
     */
    private val emptyPlaceholder = " --- "

    override fun getItemCount() = providers.size

    /**
     * A row is a letter header only when its id is empty and its name has exactly one character. A
     * null name gives a null length, so that row renders as a company.
     */
    override fun getItemViewType(position: Int): Int =
        if (providers[position].id.isEmpty() && providers[position].name?.length == 1)
            LETTER_LAYOUT_TYPE
        else
            COMPANY_LAYOUT_TYPE

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val context = holder.itemView.context
        val resources = holder.itemView.resources
        when (getItemViewType(pos)) {
            LETTER_LAYOUT_TYPE ->
                with(providers[pos]) {
                    (holder as LetterViewHolder).letterView.text = name?.uppercase(Locale.getDefault())
                }

            COMPANY_LAYOUT_TYPE ->
                with(providers[pos]) {
                    val vh = (holder as CompanyViewHolder)
                    vh.activityNameView.text = name
                    // Each phone is rendered by PhoneFormatter; for example, code 44 and phone 123
                    // become "44 123", one per line.
                    val phonesText = phones?.joinToString("\n", transform = PhoneFormatter)
                    val emailsText = emails?.joinToString("\n")
                    // A newline always separates the two blocks, so with no emails the text ends
                    // in a newline, and with no phones it starts with one.
                    vh.phonesEmails.text = phonesText.orEmpty() + "\n" + emailsText.orEmpty()
                    vh.address.text = address


                    // With no contact person, the title, the value and the site link are all
                    // hidden.
                    if (pic == null) {
                        vh.picTitle.hide()
                        vh.picView.hide()
                        vh.site.hide()
                    } else {
                        vh.picTitle.show()
                        vh.picView.show()
                        // Text before the first "http" goes into picView, and "http" plus
                        // everything after it goes into site. Without "http", the whole value
                        // stays in picView and the site view is hidden.
                        if (pic.contains("http")) {
                            vh.site.show()
                            vh.picView.text = pic.substringBefore("http")
                            vh.site.text = "http" + pic.substringAfter("http")
                        } else {
                            vh.site.hide()
                            vh.picView.text = pic
                        }
                    }

                    // Recycled holders still carry the previous provider's limitation rows, so
                    // they are cleared before any are added.
                    vh.limitations.removeAllViews()
                    if (showLimitations) {
                        limitations?.forEachIndexed { i, l ->
                            val limitationView = LayoutInflater.from(holder.itemView.context)
                                .inflate(R.layout.item_service_provider_limitation, null)
                            // berth falls back to the placeholder when null.
                            val berth = l.berth ?: emptyPlaceholder
                            limitationView.findViewById<TextView>(ViewIds.tvBerth).text = berth
                            // For the nullable limits, a null value leaves its field null, so the
                            // TextView shows nothing. Only a formatted "0" becomes the
                            // placeholder.
                            var maxDraught = l.maxDraught?.formatCurrency()
                            if (maxDraught == "0") maxDraught = emptyPlaceholder
                            var maxBeam = l.maxBeam?.formatCurrency()
                            if (maxBeam == "0") maxBeam = emptyPlaceholder
                            var maxLOA = l.maxLOA?.formatCurrency()
                            if (maxLOA == "0") maxLOA = emptyPlaceholder
                            var maxDWT = l.maxDWT?.formatCurrency()
                            if (maxDWT == "0") maxDWT = emptyPlaceholder
                            var channelDepth = l.channelDepth.formatCurrency()
                            if (channelDepth == "0") channelDepth = emptyPlaceholder
                            limitationView.findViewById<TextView>(ViewIds.tvMaxDraught).text =
                                maxDraught
                            limitationView.findViewById<TextView>(ViewIds.tvMaxBeam).text = maxBeam
                            limitationView.findViewById<TextView>(ViewIds.tvMaxLoa).text = maxLOA
                            limitationView.findViewById<TextView>(ViewIds.tvMaxDwt).text = maxDWT
                            limitationView.findViewById<TextView>(ViewIds.tvChannelDepth).text =
                                channelDepth
                            // The divider under the final limitation row is made invisible,
                            // keeping its space but not drawing it.
                            if (i == limitations.lastIndex)
                                limitationView.findViewById<View>(ViewIds.viewBottomLine).visibility =
                                    View.INVISIBLE
                            vh.limitations.addView(limitationView)
                        }
                    }

                    // Stops any animation left on a recycled indicator before its state is set
                    // again.
                    vh.activityName.clearAnimation()
                    if (pos in expandedPositions) {
                        vh.companyInfo.show()
                        vh.activityNameView.setTextColor(
                            resources.getColor(
                                R.color.colorServiceProviderActivityOpened,
                                null
                            )
                        )
                        vh.activityNameView.backgroundTintList = null
                        // Zero duration makes the collapse-group animation run instantly on bind.
                        // The click path below runs it at normal speed.
                        val anim = AnimationUtils.loadAnimation(context, R.anim.anim_collapse_group)
                        anim.duration = 0
                        vh.activityName.startAnimation(anim)
                        vh.activityName.invalidate()
                    } else {
                        vh.activityName.clearAnimation()
                        // Only the closed state resets the indicator image; the open state relies
                        // on the animation above.
                        vh.activityName.setImageResource(R.drawable.ic_expand)
                        vh.activityName.invalidate()
                        vh.companyInfo.hide()
                        vh.activityNameView.setTextColor(
                            resources.getColor(
                                R.color.colorServiceProviderActivityClosed,
                                null
                            )
                        )
                        vh.activityNameView.backgroundTintList =
                            resources.getColorStateList(android.R.color.white, null)
                    }

                    // The listener captures pos from this bind and toggles the views directly,
                    // without notifying the adapter.
                    vh.activityNameView.setOnClickListener {
                        if (pos in expandedPositions) {
                            // On a MutableList<Int>, remove takes an element, so this removes the
                            // value pos rather than the item at index pos.
                            expandedPositions.remove(pos)
                            vh.companyInfo.hide()
                            vh.activityNameView.setTextColor(
                                resources.getColor(
                                    R.color.colorServiceProviderActivityClosed,
                                    null
                                )
                            )
                            vh.activityNameView.backgroundTintList =
                                resources.getColorStateList(android.R.color.white, null)
                            vh.activityName.startAnimation(
                                AnimationUtils.loadAnimation(context, R.anim.anim_expand_group)
                            )
                        } else {
                            expandedPositions.add(pos)
                            vh.companyInfo.show()
                            vh.activityNameView.setTextColor(
                                resources.getColor(
                                    R.color.colorServiceProviderActivityOpened,
                                    null
                                )
                            )
                            vh.activityNameView.backgroundTintList = null
                            vh.activityName.startAnimation(
                                AnimationUtils.loadAnimation(context, R.anim.anim_collapse_group)
                            )
                        }
                    }
                }
        }
    }

    /**
     * Joins country code and number with one space for the phone list.
     */
    private object PhoneFormatter : (PhoneAndCodeModel) -> CharSequence {
        override fun invoke(p1: PhoneAndCodeModel): CharSequence = "${p1.code} ${p1.phone}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder {
        // Any view type other than COMPANY_LAYOUT_TYPE gets a letter header holder.
        when (viewType) {
            COMPANY_LAYOUT_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_item_service_provider_company, parent, false)
                return CompanyViewHolder(view).apply {
                    // Underlining is applied once when the holder is created, because holders are
                    // reused across binds.
                    InputUtils.underline(phonesEmails)
                }
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rv_item_service_provider_letter, parent, false)
                return LetterViewHolder(view)
            }
        }
    }

    /**
     * A null list returns early and leaves the current rows and showLimitations unchanged.
     */
    fun setProviders(providers: List<ServiceProvider>?, showLimitations: Boolean) {
        if (providers == null) return
        this.showLimitations = showLimitations
        this.providers.clear()
        this.providers.addAll(providers)
        // The whole list is rebound, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letterView = itemView.findViewById<TextView>(R.id.tvCompanyLetter)
    }

    class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val activityName = itemView.findViewById<ImageView>(R.id.ivIndicator)
        val companyInfo = itemView.findViewById<RelativeLayout>(R.id.layoutCompanyInfo)
        val limitations = itemView.findViewById<LinearLayout>(R.id.layoutLimitations)
        val activityNameView = itemView.findViewById<TextView>(R.id.tvActivityName)
        val address = itemView.findViewById<TextView>(R.id.tvAddress)
        val picView = itemView.findViewById<TextView>(R.id.tvPIC)
        val picTitle = itemView.findViewById<TextView>(R.id.tvPICTitle)
        val phonesEmails = itemView.findViewById<TextView>(R.id.tvPhonesEmails)
        val site = itemView.findViewById<TextView>(R.id.tvSite)
    }

    companion object {
        /**
         * The two ids differ, so RecyclerView keeps headers and company cards in separate view
         * pools.
         */
        private const val LETTER_LAYOUT_TYPE = 0

        private const val COMPANY_LAYOUT_TYPE = -1
    }
}
