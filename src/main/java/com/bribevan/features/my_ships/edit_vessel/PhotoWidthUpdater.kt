/*
 * Runnable that reads the activity's photos RecyclerView width and passes it to its PhotosAdapter,
 * doing nothing while the width is still zero.
 */
package com.bribevan.features.my_ships.edit_vessel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import com.bribevan.features.my_ships.edit_vessel.adapters.PhotosAdapter

class PhotoWidthUpdater(private val view: View, private val activity: EditVesselActivity) : Runnable {
    override fun run() {
        val photosRecycler = activity.findViewById<RecyclerView>(ViewIds.vPhotosRecyclerView)
        // The recycler's adapter must be a PhotosAdapter, or the cast below throws.
        val width = photosRecycler.width
        // Only push the width once the list has been laid out
        if (width > 0) { (photosRecycler.adapter as PhotosAdapter).setViewWidth(width) }
    }
}
