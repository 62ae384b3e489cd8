/*
 * Shows a full-screen dialog listing a vessel's former names, each with a date. show stores the
 * list in the fragment arguments, and onViewCreated reads it back to attach a divided RecyclerView
 * and wires the close icon to dismiss the dialog. Rows are read-only, with no click handling set.
 */
package com.bribevan.features.vessel_details.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.bribevan.R.id as ViewIds
import app.util.DateUtils

import com.bribevan.R
import com.bribevan.data.network.models.vessel.ExName

class VesselPastNamesFragment : DialogFragment(R.layout.fragment_vessel_past_names) {

    companion object {

        fun show(
            fm: FragmentManager,
            tag: String,
            pastNames: List<ExName>?
        ) {
            val fragment = VesselPastNamesFragment()
            // The key must match the one setupRecyclerView reads back; with a null list the dialog
            // opens with an empty list area.
            fragment.arguments = bundleOf("vessel_past_names" to pastNames)
            fragment.show(fm, tag)
        }

    }

    private fun setupRecyclerView() {
        arguments?.let {
            val pastNames = it.getParcelableArrayList<ExName>("vessel_past_names")
            if (pastNames != null) {
                with(requireView()) {
                    findViewById<RecyclerView>(ViewIds.rvPastNames).addItemDecoration(
                        DividerItemDecoration(
                            requireContext(),
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    findViewById<RecyclerView>(ViewIds.rvPastNames).adapter = PastNamesAdapter(pastNames)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Resized each time the fragment starts so the dialog window fills the screen in both
        // directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        // requireView is valid here because onViewCreated runs after the view exists; dismissal
        // goes straight through the dialog.
        requireView().findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    inner class PastNamesAdapter(
        private val pastNames: List<ExName>
    ) : RecyclerView.Adapter<PastNamesAdapter.PastNameViewHolder>() {

        inner class PastNameViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * One row per past name; an empty list draws no rows.
         */
        override fun getItemCount(): Int = pastNames.size

        override fun onBindViewHolder(holder: PastNameViewHolder, position: Int) {

            val pastName = pastNames[position]

            with(holder.itemView) {

                  findViewById<TextView>(ViewIds.tvPastName).text = pastName.name

                  // A null time shows "---"; otherwise DateUtils.formatDate receives the time with
                  // a day.month.year pattern.
                  findViewById<TextView>(ViewIds.tvPastNameDate).text =
                    pastName.time?.let { time ->
                        DateUtils.formatDate(time, "dd.MM.yyyy")
                    } ?: "---"
            }
        }

        /**
         * Each row is inflated from rv_item_vessel_past_name without being attached to parent,
         * because the RecyclerView adds it itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastNameViewHolder {
            return PastNameViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.rv_item_vessel_past_name,
                    parent,
                    false
                )
            )
        }
    }

}
