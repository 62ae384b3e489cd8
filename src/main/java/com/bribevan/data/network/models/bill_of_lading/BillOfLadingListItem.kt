/*
 * A summary row for a bill of lading list, with a DiffUtil callback that lets a list adapter match
 * rows by id and redraw a row only when its update time changes.
 */
package com.bribevan.data.network.models.bill_of_lading

import android.text.TextUtils

import androidx.recyclerview.widget.DiffUtil

import com.google.gson.annotations.SerializedName

import java.util.Date

class BillOfLadingListItem(
    @SerializedName("_id") val id: String,
    val refNo: String,
    val updatedAt: Date?,
    val endAt: Date,
    val stage: String,
    val contractInfo: ContractInfo,
    val personalizedStatus: PersonalizedStatus
) {

    /**
     * Both properties can be set only inside this class, so outside code only reads them; each
     * stays null unless filled in.
     */
    class PersonalizedStatus {
        var roles: List<String>? = null
            private set
        var should: String? = null
            private set
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<BillOfLadingListItem> =
            object : DiffUtil.ItemCallback<BillOfLadingListItem>() {
                // The same id means the same bill of lading, even if its other fields changed.
                override fun areItemsTheSame(
                    oldItem: BillOfLadingListItem,
                    newItem: BillOfLadingListItem
                ) = TextUtils.equals(oldItem.id, newItem.id)

                // Items are considered unchanged while their update time stays the same
                override fun areContentsTheSame(
                    oldItem: BillOfLadingListItem,
                    newItem: BillOfLadingListItem
                ) = newItem.updatedAt == oldItem.updatedAt
            }
    }
}
