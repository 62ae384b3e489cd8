/*
 * Hosts the cargo details list: it reads the cargo items passed through newInstance, builds a
 * CargoDetailsViewModel from them and feeds the summaries the view model publishes into a
 * CargoDetailsAdapter. The view model and the adapter are created in onCreate, before any view
 * exists. They are attached and observed in onViewCreated against viewLifecycleOwner, so the
 * observers are dropped when the view is destroyed while the fragment lives on.
 */
package com.bribevan.features.cargo_request_details.cargo_summary

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseFragment
import app.common.AppLogger
import app.common.show
import app.common.hide
import app.contracts.Refreshable
import app.util.ViewUtils as InputUtils
import com.bribevan.R
import com.bribevan.data.network.models.cargo_request.CargoItem
import kotlinx.android.synthetic.main.fragment_cargo_details.*

internal class CargoDetailsFragment : BaseFragment(R.layout.fragment_cargo_details), Refreshable {
    private lateinit var viewModel: CargoDetailsViewModel
    private lateinit var cargoDetailsAdapter: CargoDetailsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_my_cargo_details)

        // Arguments are set only by newInstance; a fragment created any other way fails here with
        // a RuntimeException.
        val cargoList = arguments?.getParcelableArrayList<CargoItem>(KEY_CARGO_LIST)
                ?: throw RuntimeException("Need use newInstance!")

        // ViewModelProvider hands back the existing view model after recreation, so the Factory's
        // cargo list takes effect only the first time.
        viewModel = ViewModelProvider(this, CargoDetailsViewModel.Factory(requireActivity().application, cargoList)).get(CargoDetailsViewModel::class.java)
        cargoDetailsAdapter = CargoDetailsAdapter(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = cargoDetailsAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        observeProgress()
        observeItems()
    }

    private fun observeItems() {
        viewModel.items.observe(viewLifecycleOwner, Observer {
            // Null emissions are skipped, which leaves the current list on screen.
            if (it != null) {
                cargoDetailsAdapter.setData(it)
            }
        })
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner, Observer {
            // showProgress must not emit null, since the value is unwrapped with !!.
            InputUtils.setProgressVisible(this, it!!)
        })
    }

    override fun onRefreshed() {
        // The Refreshable callbacks toggle the progress group directly, not through the view
        // model's showProgress.
        vProgressGroup.show()
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    companion object {

        private const val KEY_CARGO_LIST = "KEY_CARGO_LIST"

        /**
         * Stores the list in the arguments bundle, so it survives recreation and is read back in
         * onCreate.
         */
        fun newInstance(cargoList: ArrayList<CargoItem>) = CargoDetailsFragment().apply {
            arguments = bundleOf(KEY_CARGO_LIST to cargoList)
        }
    }
}
