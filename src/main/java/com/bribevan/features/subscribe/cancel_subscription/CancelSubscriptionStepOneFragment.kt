/*
 * Runs the first step of subscription cancellation. It embeds a PlaneCardFragment for the current
 * page and plan in vOldPlan, and passes three button clicks on to the hosting
 * CancelSubscriptionActivity. newInstance packs the page and the plan into arguments, and
 * onViewCreated reads them back under the same keys. onAttach and onDetach keep the activity
 * reference only while the fragment is attached, so a click while detached, or inside any other
 * host, does nothing.
 */
package com.bribevan.features.subscribe.cancel_subscription

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.features.subscribe.plane_cards.PlaneCardFragment
import com.bribevan.features.subscribe.subscription.SubscriptionPages

class CancelSubscriptionStepOneFragment : BaseFragment(R.layout.fragment_cancel_subscription_step_one) {

    companion object {

        /**
         * Plan may be null. Both values are stored under the keys that onViewCreated reads back,
         * so renaming one side breaks the lookup.
         */
        fun newInstance(currentPage: SubscriptionPages, plan: SubscribePlansResponse.SubscribePlan?): CancelSubscriptionStepOneFragment {
            val args = Bundle()
            args.putSerializable("CURRENT_PAGE", currentPage)
            args.putSerializable("CURRENT_PLAN", plan)

            val fragment = CancelSubscriptionStepOneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only when the host is a CancelSubscriptionActivity. Otherwise it stays null and
     * every click handler below is skipped by the safe call.
     */
    private var activity: CancelSubscriptionActivity? = null

    val cancelActivity : CancelSubscriptionActivity?
        get() = activity

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is CancelSubscriptionActivity) {
            activity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child fragment manager restores the card itself. Adding it again
        // here would stack a second card in vOldPlan, and the tag check guards against the same
        // duplicate.
        if (savedInstanceState == null) {
            if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG1") == null) {
                // Non-null cast, so missing page arguments throw here. The plan cast below is
                // nullable and lets a null plan through to the card.
                val currentPage = requireArguments().getSerializable("CURRENT_PAGE") as SubscriptionPages
                val plan = requireArguments().getSerializable("CURRENT_PLAN") as SubscribePlansResponse.SubscribePlan?

                childFragmentManager.beginTransaction().apply {
                    add(R.id.vOldPlan, PlaneCardFragment.newInstance(currentPage, plan), "FRAGMENT_TAG1")
                }.commit()
            }
        }

        // Runs on every view creation, including after a restore, because the listeners belong to
        // the newly inflated buttons.
        bindButtons()
    }

    private fun bindButtons() {
        requireView().findViewById<Button>(R.id.buttonPrimary).setOnClickListener(::onPrimaryClicked)
        requireView().findViewById<Button>(R.id.bClose).setOnClickListener(::onCloseClicked)
        requireView().findViewById<Button>(R.id.buttonSecondary).setOnClickListener(::onSecondaryClicked)
    }

    private fun onPrimaryClicked(view: View) {
        cancelActivity?.navigateToSubscription()
    }

    private fun onCloseClicked(view: View) {
        cancelActivity?.close()
    }

    private fun onSecondaryClicked(view: View) {
        cancelActivity?.showConfirmation()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the fragment no longer points at an activity it has left.
        activity = null
    }
}
