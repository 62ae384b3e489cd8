package com.bribevan.features.add_cargo_request.general

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.SavedStateViewModelFactory
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.contracts.VoyageActions
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.custom_views.CategoryButton
import com.bribevan.features.add_cargo_request.CargoRequestDraft

/**
 * Overview page of a new cargo request. Each category button opens its sub-page through the host's
 * VoyageActions, and the next button continues the flow.
 */
class GeneralCargoFragment : BaseFragment(R.layout.fragment_general_cargo) {

    companion object Factory {
        fun createInstance() = GeneralCargoFragment()
    }

    private var fragmentNavigationCallback: VoyageActions? = null

    /**
     * Scoped to the activity, so the draft filled in on the sub-pages is the same instance read
     * here. The SavedStateViewModelFactory lets the draft use saved state.
     */
    private val viewModel: CargoRequestDraft by activityViewModels {
        SavedStateViewModelFactory(requireActivity().application, requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Setup Buttons onClickListener. */
        view.findViewById<CategoryButton>(ViewIds.loadingPortsButton).setOnClickListener { onLoadingPortsClicked(it) }
        view.findViewById<CategoryButton>(ViewIds.cargoButton).setOnClickListener { onCargoClicked(it) }
        view.findViewById<CategoryButton>(ViewIds.ratesButton).setOnClickListener { onRatesClicked(it) }
        view.findViewById<CategoryButton>(ViewIds.termsButton).setOnClickListener { onTermsClicked(it) }
        view.findViewById<Button>(ViewIds.nextButton).setOnClickListener { onSubmitClicked(it) }


        // Runs on every view creation, so the button states are reapplied from the draft after
        // recreation as well.
        run {
            // Mark the ports step done and enable the cargo step when the first loading port model has a port.
            val firstLoadingPortModel = viewModel.getLoadingPortModels().getOrNull(0)
            // Only the first loading port model is checked. getOrNull returns null on an empty
            // list instead of throwing.
            if (firstLoadingPortModel?.port != null) {
                view.findViewById<CategoryButton>(ViewIds.loadingPortsButton).setDone(true)
                view.findViewById<CategoryButton>(ViewIds.cargoButton).isEnabled = true
            }

            // Show the cargo names, mark the cargo step done and enable the rates step when cargo is filled.
            val items = viewModel.getCargoDescriptionModels()
            if (items.isNotEmpty()) {
                view.findViewById<CategoryButton>(ViewIds.cargoButton).setText(
                    "${items.joinToString(", ") { it.cargoName ?: " " }}")
                view.findViewById<CategoryButton>(ViewIds.cargoButton).setDone(true)
                view.findViewById<CategoryButton>(ViewIds.ratesButton).isEnabled = true
            }

            // Mark the rates step done and enable the terms step when rate data is filled.
            if (viewModel.getLoadingDischargingRateModel() != null) {
                view.findViewById<CategoryButton>(ViewIds.ratesButton).setDone(true)
                view.findViewById<CategoryButton>(ViewIds.termsButton).isEnabled = true
            }

            // Mark the terms step done and enable the next button when terms data is filled.
            if (viewModel.getTermsDataModel() != null) {
                view.findViewById<CategoryButton>(ViewIds.termsButton).setDone(true)
                view.findViewById<Button>(ViewIds.nextButton).isEnabled = true
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement VoyageActions. Otherwise attaching fails at once rather
        // than on the first click.
        fragmentNavigationCallback = if (context is VoyageActions) {
            context
        } else {
            throw RuntimeException("$context must implement INewCargoRequestPagesContract")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug("$this")
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_new_request)
    }

    private fun onLoadingPortsClicked(view: View) {
        // Uses a safe call, so a click arriving after onDetach has cleared the callback does
        // nothing.
        fragmentNavigationCallback?.showMultiPorts()
    }

    private fun onCargoClicked(v: View) {
        fragmentNavigationCallback?.showCargo()
    }

    private fun onRatesClicked(v: View) {
        fragmentNavigationCallback?.showRates()
    }

    private fun onTermsClicked(v: View) {
        fragmentNavigationCallback?.showTerms()
    }

    private fun onSubmitClicked(v: View) {
        fragmentNavigationCallback?.sendRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("$this")
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference once the fragment is detached.
        fragmentNavigationCallback = null
    }
}
