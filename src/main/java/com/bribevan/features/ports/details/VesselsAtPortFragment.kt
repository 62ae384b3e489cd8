/*
 * Lists the vessels at a port in a RecyclerView, or shows a no-results message when there are
 * none. newInstance puts the list and port name into the arguments. onViewCreated reads them back
 * and builds the adapter, with the fragment itself as listener. A vessel tap opens
 * VesselsNearPortActivity for that single vessel. A port tap adds a PortDetailsFragment to the
 * host activity's vContainer on the back stack.
 */
package com.bribevan.features.ports.details

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.hide
import app.common.show
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.VesselNearPort
import com.bribevan.features.maps.VesselsNearPortActivity

class VesselsAtPortFragment : BaseFragment(R.layout.fragment_page_vessels_at_port),
    VesselsAtPortAdapter.VesselsAtPortListener {

    companion object VesselsAtPortFragmentFactory {
        fun newInstance(list: List<VesselNearPort>?, portName: String): VesselsAtPortFragment {
            return VesselsAtPortFragment().apply {
                // The list goes into the bundle as is and is read back in onViewCreated with an
                // unchecked cast to List<VesselNearPort>.
                arguments = bundleOf("KEY_VESSELS" to list, "KEY_PORT_NAME" to portName)
            }
        }
    }

    /**
     * Taken from the arguments in onViewCreated; it is empty when the argument is absent.
     */
    private var portName: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        @Suppress("UNCHECKED_CAST")
        val list = arguments?.get("KEY_VESSELS") as List<VesselNearPort>?
        portName = arguments?.getString("KEY_PORT_NAME") ?: ""

        with(requireView().findViewById<RecyclerView>(ViewIds.rvVessels)) {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            // A null list becomes an empty adapter, so the RecyclerView always has an adapter
            // attached.
            adapter = VesselsAtPortAdapter(list ?: emptyList(), this@VesselsAtPortFragment)

            // A null list and an empty list both hide the RecyclerView and show tvNoResults.
            if (list.isNullOrEmpty()) {
                this.hide()
                requireView().findViewById<View>(ViewIds.tvNoResults).show()
            } else {
                this.show()
                requireView().findViewById<View>(ViewIds.tvNoResults).hide()
            }
        }
    }

    override fun onVesselClick(vessel: VesselNearPort) {
        VesselsNearPortActivity.start(requireContext(), listOf(vessel))
    }

    override fun onPortClick(portId: String?) {
        // A null port id or a missing activity does nothing. addToBackStack(null) lets back return
        // to the page that was shown before.
        portId?.also { id -> activity?.supportFragmentManager?.beginTransaction()?.apply {add(R.id.vContainer, PortDetailsFragment.newInstance(id), "FRAGMENT_TAG").addToBackStack(null)}?.commit() }
    }
}
