/*
 * Shows a full-screen dialog listing a vessel's recent port calls, each with its first registered
 * date, length of stay and port name. show stores the list in the fragment arguments, and
 * onViewCreated reads it back, attaches a RecyclerView adapter and wires the close icon. Tapping a
 * row whose port has an id passes that id through OnPortClickListener, which opens
 * PortInfoActivity from the hosting activity.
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
import app.util.ViewUtils as InputUtils

import com.bribevan.R
import com.bribevan.data.network.models.vessel.RecentPort
import com.bribevan.features.ports.details.PortInfoActivity

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

class RecentPortsFragment : DialogFragment(R.layout.fragment_vessel_recent_ports) {

    companion object {

        fun show(
            fm: FragmentManager,
            tag: String,
            recentPorts: List<RecentPort>?
        ) {
            val fragment = RecentPortsFragment()
            // The key must match the one setupRecyclerView reads back.
            fragment.arguments = bundleOf("recent_ports" to recentPorts)
            fragment.show(fm, tag)
        }

    }

    private fun setupRecyclerView() {
        arguments?.let {
            val recentPorts = it.getParcelableArrayList<RecentPort>("recent_ports")
            // With no list the RecyclerView gets no adapter and the dialog shows only its frame.
            if (recentPorts != null) {
                with(requireView()) {
                    findViewById<RecyclerView>(ViewIds.rvRecentPorts).addItemDecoration(
                        DividerItemDecoration(
                            requireContext(),
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    findViewById<RecyclerView>(ViewIds.rvRecentPorts).adapter =
                        RecentPortsAdapter(recentPorts, object : OnPortClickListener {
                            override fun onPortSelected(portId: String) {
                                PortInfoActivity.start(requireActivity(), portId)
                            }
                        })
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to full width and height each time the fragment starts;
        // without a dialog the call does nothing.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        requireView().findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    inner class RecentPortsAdapter(
        private val ports: List<RecentPort>,
        val listener: OnPortClickListener
    ) : RecyclerView.Adapter<RecentPortsAdapter.RecentPortViewHolder>() {

        private fun onPortClicked(port: RecentPort, adapter: RecentPortsAdapter, view: View) {
            // Ports with a null id ignore the tap.
            port.port.id?.let {
                adapter.listener.onPortSelected(it)
            }
        }

        inner class RecentPortViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int = ports.size

        override fun onBindViewHolder(holder: RecentPortViewHolder, position: Int) {

            val port = ports[position]

            with(holder.itemView) {

                // Only the leading yyyy-MM-dd part of the timestamp is read, as a UTC date, before
                // DateUtils.formatDate receives it with a day.month.year pattern.
                SimpleDateFormat("yyyy-MM-dd", Locale.UK).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(port.firstRegisteredTimestamp).run {
                    findViewById<TextView>(ViewIds.tvPortDate).text =
                        DateUtils.formatDate(this, "dd.MM.yyyy")
                }

                // Split the stay into whole days and the remaining rounded hours
                val days = (port.minutesOfStay / 60.0).roundToInt() / 24
                // Both parts come from the stay rounded to whole hours; hours subtract the full days.
                // For example, 1530 minutes gives days 1 and hours round(25.5) = 26 - 24 = 2,
                // shown as "1 day 2 hours".
                val hours = (port.minutesOfStay / 60.0).roundToInt() - (days * 24)

                // If both parts are zero, as for a 20 minute stay that rounds to 0 hours, the stay
                // text stays empty.
                var stayDuration = ""

                if (days > 0) {
                    stayDuration += if (days == 1) "$days day " else "$days days "
                }

                if (hours > 0) {
                    stayDuration += if (hours == 1) "$hours hour" else "$hours hours"
                }

                findViewById<TextView>(ViewIds.tvStayDuration).text = stayDuration

                findViewById<TextView>(ViewIds.tvPortName).text = port.port.name ?: "---"

                // Only a non-empty name is underlined, so the "---" fallback for a null name stays
                // plain text; the row is clickable either way.
                if ((port.port.name?.isNotEmpty() == true)) {
                    InputUtils.underline(findViewById<TextView>(ViewIds.tvPortName))
                }

                setOnClickListener {
                    onPortClicked(port, this@RecentPortsAdapter, it)
                }
            }
        }

        /**
         * Rows are inflated without being attached to parent, because the RecyclerView adds them
         * itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentPortViewHolder {
            return RecentPortViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.rv_item_vessel_recent_port,
                    parent,
                    false
                )
            )
        }

    }

    /**
     * Carries a selected port id out of the adapter; the fragment's implementation starts
     * PortInfoActivity with it.
     */
    interface OnPortClickListener {
        fun onPortSelected(portId: String)
    }

}
