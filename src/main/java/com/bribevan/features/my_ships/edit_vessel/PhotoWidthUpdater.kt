package com.bribevan.features.my_ships.edit_vessel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds

/**
 * Reads the photo list's measured width and hands it to the photos adapter as each item's width.
 */
class PhotoWidthUpdater(private val view: View, private val activity: EditVesselActivity) : Runnable {
    override fun run() {
        val photosRecycler = activity.findViewById<RecyclerView>(ViewIds.rvEditVesselPhotos)
        val width = photosRecycler.width
        // Only push the width once the list has been laid out
        if (width > 0) { EditVesselActivity.getPhotosAdapter(activity).setItemWidth(width) }
    }
}
