/*
 * Shows remote photos in a list, loading each image with Picasso and showing a progress bar until
 * the load succeeds or fails. Every image gets a minimum height of three quarters of a width that
 * starts as the screen width and can be replaced through setViewWidth, which rebinds all rows.
 * Each holder remembers the URL it last requested, so a rebind loads again only when the URL
 * changes. The remove button deletes from the list given to updatePhotos in place, and tapping an
 * image opens the photo viewer for that photo's URL.
 */
package com.bribevan.features.my_ships.edit_vessel.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.features.photo_viewer.PhotoViewActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class PhotosAdapter(private val context: Context) : RecyclerView.Adapter<PhotosAdapter.PhotoViewHolder>() {

    private var photos: MutableList<RemoteFile> = ArrayList()

    /**
     * Starts as the display width in pixels until setViewWidth supplies the real width of the
     * view.
     */
    private var viewWidth = context.resources.displayMetrics.widthPixels


    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {

        val photo = photos[position]

        // Reload only when this holder shows a different URL, so rebinding the same photo doesn't
        // restart the load.
        // Reserve height before the image arrives at 0.75 of the width. For example, a width
        // of 1080 gives a minimum of 810 pixels.
        holder.image.minimumHeight = (viewWidth * 0.75).toInt()
        if (!TextUtils.equals(photo.url, holder.url)) {
            holder.url = photo.url
            holder.progressBar.visibility = View.VISIBLE
            // centerInside with fit scales the image to the view's laid-out size, and the callback
            // hides the progress bar on both outcomes.
            Picasso.get().load(photo.url).centerInside().fit().into(holder.image, ImageLoadCallback(holder))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_edit_vessel_photo_item, parent, false)).apply {
            removeButton.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder has no valid position, so a
                // click at that moment is ignored rather than indexing the list.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Removes from the caller's list, since updatePhotos stored it by reference.
                photos.removeAt(position)
                notifyDataSetChanged()
            }
            image.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val photo = photos[position]
                PhotoViewActivity.start(context, photo.url)
            }
        }
    }

    fun updatePhotos(newData: MutableList<RemoteFile>) {
        photos = newData
        notifyDataSetChanged()
    }

    /**
     * Rebinding every row recalculates the minimum heights; the URL check keeps those rebinds from
     * reloading images.
     */
    fun setViewWidth(width: Int) {
        viewWidth = width
        notifyDataSetChanged()
        AppLogger.log2("viewWidth: $width")
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(R.id.image)
        val removeButton: ImageView = itemView.findViewById(R.id.removeButton)
        val progressBar: ProgressBar = itemView.findViewById(R.id.vProgressBar)

        /**
         * The last URL requested for this view; null at first, so the first bind always starts a
         * load.
         */
        var url: String? = null
    }

    /**
     * Holds the holder so that either result of the load hides that row's progress bar.
     */
    private class ImageLoadCallback(private val holder: PhotoViewHolder) : Callback {

        override fun onSuccess() {
            holder.progressBar.visibility = View.GONE
        }

        override fun onError(exception: Exception) {
            holder.progressBar.visibility = View.GONE
        }
    }
}
