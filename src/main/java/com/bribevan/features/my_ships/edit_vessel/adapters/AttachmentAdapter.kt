/*
 * Displays remote files by name, each row with a button that deletes that entry. The adapter keeps
 * the caller's list passed to setFiles rather than a copy, so a removal also changes that list.
 */
package com.bribevan.features.my_ships.edit_vessel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.responses.RemoteFile

class AttachmentAdapter : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {
    /**
     * Empty until setFiles is called; after that it is the same list object the caller passed in.
     */
    private var attachments: MutableList<RemoteFile> = ArrayList()
    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val remoteFile = attachments[position]
        holder.fileNameView.text = remoteFile.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.activity_edit_vessel_attach_item, parent, false)
        val holder = AttachmentViewHolder(view)
        // The listener is attached once per holder, so it reads the holder's current position at
        // click time rather than capturing the position it was created for.
        holder.removeButton.setOnClickListener { v -> onRemoveClick(this, holder, v) }
        return holder
    }

    fun setFiles(newData: MutableList<RemoteFile>) {
        attachments = newData
        notifyDataSetChanged()
    }

    private fun onRemoveClick(adapter: AttachmentAdapter, holder: AttachmentViewHolder, v: View) {
        val position = holder.adapterPosition
        // A holder with no adapter position would give -1, and removeAt(-1) would throw.
        if (position == RecyclerView.NO_POSITION) return
        adapter.attachments.removeAt(position)
        adapter.notifyDataSetChanged()
    }

    class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileNameView: TextView = itemView.findViewById(R.id.fileName)
        val removeButton: ImageView = itemView.findViewById(R.id.removeButton)
    }
}
