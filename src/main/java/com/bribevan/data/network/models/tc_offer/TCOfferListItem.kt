/*
 * Describes one time charter offer row as decoded by Gson, with JSON key "_id" mapped to id, and
 * supplies a DiffUtil callback that lets RecyclerView adapters find moved or changed rows.
 */
package com.bribevan.data.network.models.tc_offer

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName
import java.util.Date

data class TCOfferListItem (
    @SerializedName("_id")
    val id: String,
    val addedAt: Date,
    val vessel: String,
    val name: String,
    val imoNumber: String,
    val refNo: String,
    val readinessDate: Date,
    val cancellingDate: Date,
    val duration: String,
    val cargo: String,
    val servantsSupercargoMeals: Double,
    val quantityOfIMO: Int,
    val isDryDocking: Boolean,
    val hirePerDay: PayObject?,
    val redeliveryPlace: PlaceResponse?,
    val deliveryPlace: PlaceResponse?,
    val status: String,
    val endAt: String
) {

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<TCOfferListItem> = object :
            DiffUtil.ItemCallback<TCOfferListItem>() {
            // Rows are matched by id alone, and TextUtils.equals counts two null strings as equal.
            override fun areItemsTheSame(oldItem: TCOfferListItem, newItem: TCOfferListItem): Boolean {
                return TextUtils.equals(oldItem.id, newItem.id)
            }

            // Data class equality compares every constructor property, so a change such as a new
            // status rebinds the row.
            override fun areContentsTheSame(oldItem: TCOfferListItem, newItem: TCOfferListItem): Boolean{
                return oldItem == newItem
            }
        }
    }

}
