/*
 * Maps the view ids of packing item fields to their localized label strings, read from the given
 * Context; packingItemIds lists the six ids that getPackingItemLabel resolves.
 */
package app.util

import android.content.Context
import androidx.annotation.IdRes
import com.bribevan.R

internal object PackingItemLabels {

    val packingItemIds = arrayListOf(R.id.imdg, R.id.grossWeight, R.id.netWeight, R.id.taraWeight, R.id.area, R.id.vVolume)

    val codes = arrayListOf(1, 2, 3, 5, 10, 11, 12, 13)

    /**
     * Any id other than the six handled here yields an empty string rather than failing.
     */
    fun getPackingItemLabel(context: Context, @IdRes id: Int): String =
        when (id) {
            R.id.area -> context.getString(R.string.packing_item_area)
            R.id.grossWeight -> context.getString(R.string.packing_item_grossWeight)
            R.id.imdg -> context.getString(R.string.packing_item_imdg)
            R.id.netWeight -> context.getString(R.string.packing_item_netWeight)
            R.id.taraWeight -> context.getString(R.string.packing_item_taraWeight)
            R.id.vVolume -> context.getString(R.string.packing_item_volume)
            else -> ""
        }
}
