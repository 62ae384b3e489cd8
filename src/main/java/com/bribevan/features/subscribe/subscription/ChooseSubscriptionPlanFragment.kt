/*
 * Shows the subscription plans as two linked pagers (plan cards and titles), with a feature list
 * the user can expand, and starts plan changes and checkout. The view model supplies loading,
 * progress, error and change-response LiveData, which the fragment observes and draws. A plan pick
 * stores the plan in viewModel.pendingPlan before anything else, because the confirmation result
 * (request 1) and the Stripe checkout intent both read it later. A successful checkout (request 2)
 * reloads the plans. The host must implement ISupportProgressBar, and progress callbacks are
 * passed on to it.
 */
package com.bribevan.features.subscribe.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable as ISupportProgressBar
import app.util.EmailHelper
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient as ErrorHandler
import com.bribevan.data.network.models.responses.subscribe.SubscribeChangeResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse.SubscribePlan
import com.bribevan.features.subscribe.plane_cards.ChangePlanActivity
import com.bribevan.features.subscribe.stripe.StripeCheckoutActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_choose_subscription_plan.*

class ChooseSubscriptionPlanFragment : BaseFragment(R.layout.fragment_choose_subscription_plan),
    SubscriptionPlansAdapter.PlanSelectionListener, ISupportProgressBar {

    // Supplied by AndroidSupportInjection in onAttach, which runs before the viewModels delegate
    // is first read.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var adapter: SubscriptionPlansAdapter
    private lateinit var titlesAdapter: PlanTitlesAdapter
    // Whether feature rows past the third are shown; kept across recreation through
    // KEY_SHOW_MORE_INFO.
    private var showMoreInfo = false
    private lateinit var onPageChangeCallback: ViewPager2.OnPageChangeCallback
    private val viewModel: ChooseSubscriptionPlanViewModel by viewModels {
        viewModelFactory
    }
    // The host activity, set in onAttach and cleared in onDetach, so calls to it are skipped while
    // detached.
    private var progressCallback: ISupportProgressBar? = null
    // Read from arguments only on first creation; after a restore it stays false, so the pager is
    // not moved to the current plan again.
    private var showCurrentPlan = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        adapter = SubscriptionPlansAdapter(this)
        titlesAdapter = PlanTitlesAdapter(requireContext())
        // On a restore only showMoreInfo is read back; on first creation only the argument flag is
        // read.
        if (savedInstanceState == null) {
            showCurrentPlan = arguments?.getBoolean("ARG_SHOW_CURRENT_PLAN", false) ?: false
        } else {
            showMoreInfo = savedInstanceState.getBoolean("KEY_SHOW_MORE_INFO")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onViewCreated(view, savedInstanceState)
        // Gives the adapter the feature-row container; onDestroyView passes null so the adapter
        // does not keep the old view.
        adapter.setContainer(vPlanLabelsGroup)
        vPager.adapter = adapter
        vTitles.adapter = titlesAdapter
        // Titles follow the plan pager only through the page callback, so users cannot swipe them.
        vTitles.isUserInputEnabled = false
        vIndicator.setViewPager(vPager)
        setupPager()
        updateFeatureList()
        observeProgress()
        observeErrors()
        observeContentVisibility()

        observeChangeResponse()
    }

    private fun setupPager() {
        vHideFeatures.setOnClickListener {
            onFeaturesToggleClick(it)
        }
        // Keeps the title pager in step with the plan pager
        onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            private var lastPosition = 0
            override fun onPageScrollStateChanged(position: Int) {
                lastPosition = position
                // State 0 is ViewPager2's idle state, so the titles move only after a swipe
                // settles, and without animation.
                if (position == 0) {
                    vTitles.setCurrentItem(vPager.currentItem, false)
                }
            }
        }
        vPager.registerOnPageChangeCallback(onPageChangeCallback)
        // Lets the page indicator redraw when the plan list changes; onDestroyView unregisters it.
        adapter.registerAdapterDataObserver(vIndicator.adapterDataObserver)
    }

    private fun onFeaturesToggleClick(view: View) {
        showMoreInfo = !showMoreInfo
        updateFeatureList()
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            handleError(it)
        }
    }

    private fun handleError(it: Throwable?) {
        if (it != null) {
            // The "data not available" view appears only if no plans have loaded yet; an error
            // after a good load keeps the content visible.
            if (viewModel.analytics == null) {
                vDataNotAvailable.show()
            }
            // A snackbar with a retry action appears only when handleApiError returns true.
            if (ErrorHandler.handleApiError(requireActivity(), it)) {
                ViewUtils.showErrorSnackbarWithAction(vPlanLabelsGroup, it) {
                    viewModel.retryLastRequest()
                }
            }
        }
    }

    private fun observeChangeResponse() {
        viewModel.changeResponse.observe(viewLifecycleOwner, {
            handleChangeResponse(it)
        })
    }

    private fun handleChangeResponse(response: SubscribeChangeResponse?) {
        if (response != null) {
            startActivityForResult(StripeCheckoutActivity.createIntent(requireActivity(), response, viewModel.pendingPlan!!), 2)
            // Clears the response so the LiveData does not deliver it again to a new view observer
            // and launch checkout twice.
            viewModel.changeResponse.value = null
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            updateProgress(it)
        }
    }

    private fun updateProgress(it: Boolean?) {
        ViewUtils.setProgressVisible(this, it!!)
    }

    private fun observeContentVisibility() {
        viewModel.loaded.observe(viewLifecycleOwner) { onLoaded ->
            applyContentVisibility(onLoaded)
        }
    }

    private fun applyContentVisibility(loaded: Boolean?) {
        // Content is shown even when loading has not finished; plans are bound only once loaded is
        // true, and then planType must be non-null.
        vContent.show()
        if (loaded == true) {
            val selectedPlan = viewModel.planType!!
            adapter.setPlans(viewModel.analytics, viewModel.account)
            titlesAdapter.setPlansAndSelection(viewModel.analytics, selectedPlan.position)
            // The title selection is always set, but both pagers jump to the current plan only
            // when asked to by the launch flag.
            if (showCurrentPlan) {
                vPager.setCurrentItem(selectedPlan.position, false)
                vTitles.setCurrentItem(selectedPlan.position, false)
            }
        }
    }

    private fun updateFeatureList() {
        if (showMoreInfo) {
            vHideFeatures.setText(R.string.subscription_hide_features)
            vHideFeatures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_10x5, 0)
        } else {
            vHideFeatures.setText(R.string.subscription_see_all_features)
            vHideFeatures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_10x5, 0)
        }
        // With, say, six child rows, indices 3, 4 and 5 switch between VISIBLE and GONE, while
        // rows 0 to 2 stay.
        val featuresContainer = vPlanLabelsGroup as LinearLayout
        // The first three feature rows always stay visible
        for (index in 3 until featuresContainer.childCount) {
            featuresContainer.getChildAt(index).visibility = if (showMoreInfo) View.VISIBLE else View.GONE
        }
        // Rebinds the plan pages so they match the new expanded or collapsed state.
        adapter.notifyDataSetChanged()
    }

    // Passes the progress callback on to the host and also hides the "data not available" view.
    override fun onRefreshed() {
        progressCallback?.onRefreshed()
        vDataNotAvailable.hide()
    }

    override fun reset() {
        progressCallback?.reset()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1 is the ChangePlanActivity confirmation: on OK the stored pendingPlan is
        // applied. Request 2 is Stripe checkout: on OK the plan list is reloaded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            viewModel.changePlan(viewModel.pendingPlan!!)
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            viewModel.downloadSubscribePlans()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        // Injection must come before super.onAttach, so viewModelFactory is ready before any
        // lifecycle step uses the view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The host must implement ISupportProgressBar, or attaching fails at once.
        if (context is ISupportProgressBar) {
            progressCallback = context
        } else {
            throw RuntimeException("$context must implement ISupportProgressBar")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registrations made in onViewCreated and setupPager, because the fragment and
        // its adapter outlive the view.
        adapter.setContainer(null)
        adapter.unregisterAdapterDataObserver(vIndicator.adapterDataObserver)
        vPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        super.onDetach()
        progressCallback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("KEY_SHOW_MORE_INFO", showMoreInfo)
    }

    override fun onPlanSelected(page: SubscriptionPlan, plan: SubscribePlan?, changePlan: Boolean) {
        // Stored first, so that the request 1 result and the checkout intent can both use this
        // plan.
        viewModel.pendingPlan = plan
        when {
            // The Monitor page opens a sales email and changes no plan; a null plan on any other
            // page does nothing.
            page == SubscriptionPlan.Monitor -> EmailHelper.sendSupportEmail(requireContext(), "Contact Sales")
            plan != null -> {
                // A change goes through the confirmation screen first; otherwise the plan is sent
                // straight to the view model.
                if (changePlan) {
                    val currentPlan = viewModel.currentPlan
                    val selectedPlan = viewModel.planType!!
                    startActivityForResult(ChangePlanActivity.createIntent(requireActivity(), selectedPlan, currentPlan, page, plan), 1)
                } else {
                    viewModel.changePlan(plan)
                }
            }
        }
    }

    companion object {

        /**
         * Stores the flag under the same key that onCreate reads.
         */
        fun newInstance(showCurrentPlan: Boolean) : ChooseSubscriptionPlanFragment {
            return ChooseSubscriptionPlanFragment().apply {
                arguments = bundleOf("ARG_SHOW_CURRENT_PLAN" to showCurrentPlan)
            }
        }
    }
}
