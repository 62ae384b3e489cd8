/*
 * Holds one cargo entry as Gson maps it from a network response, with its references, cargo names,
 * dates, totals, status and loading and unloading port lists. The two port lists fill the
 * PortOperations contract. The shared DIFF_CALLBACK lets a RecyclerView list adapter work out
 * which entries were added, moved or changed between two lists.
 */
package com.bribevan.data.network.models.responses.my_cargo

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import app.contracts.PortOperations
import java.util.Date

data class MyCargoResponse(
    @SerializedName("_id") val id: String,
    @SerializedName("refNo")
    val refNo: String,
    @SerializedName("clientRefNo")
    val clientRefNo: String? = null,
    @SerializedName("cargo")
    val cargoNames: ArrayList<String>,
    @SerializedName("endAt")
    val endAt: Long = 0,
    @SerializedName("addedAt")
    val addedAt: String? = null,
    @SerializedName("totalValues")
    val totalValues: TotalValuesResponse? = null,
    @SerializedName("readinessDate")
    val readinessDate: Date? = null,
    @SerializedName("cancellingDate")
    val cancellingDate: Date? = null,
    @SerializedName("status")
    val status: MyCargoStatusResponse,
    @SerializedName("expired") val isExpired: Boolean = false,
    override var loading: ArrayList<MultiPortResponse>,
    override var unloading: ArrayList<MultiPortResponse>
) : PortOperations {
    companion object {
        /**
         * Entries are first matched by id, and only matched pairs are then compared by content.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<MyCargoResponse> =
            object : DiffUtil.ItemCallback<MyCargoResponse>() {
                override fun areContentsTheSame(
                    oldItem: MyCargoResponse,
                    newItem: MyCargoResponse
                ): Boolean {
                    // Data-class equality compares every constructor property, including the
                    // mutable loading and unloading lists and the nested status, so a change in
                    // any of them makes the row count as changed and rebind.
                    return oldItem == newItem
                }

                override fun areItemsTheSame(
                    oldItem: MyCargoResponse,
                    newItem: MyCargoResponse
                ): Boolean = TextUtils.equals(oldItem.id, newItem.id)
            }
    }
}
