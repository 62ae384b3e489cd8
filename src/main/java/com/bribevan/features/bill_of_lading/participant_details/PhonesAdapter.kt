/*
 * Adapts a list of PhoneResponse values to plain TextViews, one per phone. Each view shows the
 * country code and number joined together and made tappable as a phone link.
 */
package com.bribevan.features.bill_of_lading.participant_details

import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.data.network.models.responses.PhoneResponse

class PhonesAdapter(phones: ArrayList<PhoneResponse>?) : RecyclerView.Adapter<PhonesAdapter.PhoneViewHolder>() {

    private val phones: ArrayList<PhoneResponse> = ArrayList()

    /**
     * The adapter copies the phones into its own list. A null or empty argument leaves that list
     * empty, so getItemCount returns 0.
     */
    init {
        phones?.takeIf { it.isNotEmpty() }?.let {

            this.phones.addAll(it)
        }

    }

    override fun getItemCount(): Int {
        return phones.size
    }

    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        // The destructuring skips the first component. For countryCode "+44" and number
        // "2070000000", the text becomes "+442070000000".
        val (_, countryCode, number) = phones[position]
        (holder.itemView as TextView).text = String.format("%s%s", countryCode, number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val textView = TextView(parent.context)
        Linkify.addLinks(textView, Linkify.PHONE_NUMBERS)
        textView.linksClickable = true
        // With autoLinkMask set, the later setText in onBindViewHolder detects phone numbers. The
        // addLinks call above runs while the view is still empty.
        textView.autoLinkMask = Linkify.PHONE_NUMBERS
        return PhoneViewHolder(textView)
    }

    class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
