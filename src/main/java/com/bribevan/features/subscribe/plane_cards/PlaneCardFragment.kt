/*
 * Renders one subscription plan card: a title, a price or a no-price text, a monthly/yearly switch
 * and a list of feature labels. onCreate reads the page, optional plan models and optional default
 * plan from the arguments and filters the label strings for that page; onViewCreated then wires
 * listeners, fills the card, inflates the labels asynchronously and colours the period labels.
 * Flipping the switch picks the yearly or monthly plan from prices, shows its price and reports it
 * to the attached context when it implements PlanSelectionListener. showMoreInfo decides whether
 * labels past the sixth are visible and is kept across recreation through the saved state.
 */
package com.bribevan.features.subscribe.plane_cards

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.AppLogger
import app.common.formatDecimal
import app.common.hide
import app.common.show
import app.cargo.freight.SubscriptionPlans
import app.util.PriceFormatter
import com.bribevan.R
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse.SubscribePlan
import com.bribevan.features.subscribe.subscription.SubscriptionPages
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class PlaneCardFragment : BaseFragment(R.layout.fragment_plane_card) {

    /**
     * Set in onCreate from the arguments; updatePage and the label filter read it, so the view
     * must not be built before onCreate has run.
     */
    private lateinit var planePage: SubscriptionPages
    /**
     * Null when the fragment was built with newInstance; updatePage then shows only defaultPlan's
     * price and hides the period switch.
     */
    private var planeModels: SubscriptionPlans? = null
    private var defaultPlan: SubscribePlan?= null
    /**
     * Assigned only in updatePage, and only for the Professional, Connect and TradingDesc pages
     * when models are present; stays null otherwise, which turns the switch into a colour-only
     * toggle.
     */
    private var prices: SubscriptionPlans.PlanPair? = null
    /**
     * Filled once in onCreate; only the strings whose mapOfPlans entry is true for this page end
     * up here.
     */
    private val labels = mutableListOf<String>()
    private var listener: PlanSelectionListener? = null
    private var showMoreInfo: Boolean = false

    // region Private functions

    @Inject
    lateinit var asyncLayoutInflater: AsyncLayoutInflater

    /**
     * The parent is passed so the label gets matching layout params; the callback adds the view
     * itself.
     */
    private fun addLabel(text: String) {
        asyncLayoutInflater.inflate(
            R.layout.fragment_plane_card_label,
            view?.findViewById<ViewGroup>(ViewIds.vPlanLabels)
        ) { view, _, viewGroup ->
            view.findViewById<TextView>(R.id.vText).text = text
            // Labels beyond the first six follow the "show more" state
            if ((viewGroup?.childCount ?: 0) >= 6) {
                // childCount counts labels already added when this callback runs, so with
                // callbacks in request order the seventh label sees 6 and onward follow
                // showMoreInfo. This check is needed because updateMoreLabels may run before any
                // label has arrived.
                view.visibility = if (this.showMoreInfo) View.VISIBLE else View.GONE
            }
            viewGroup?.addView(view)
        }
    }

    private fun setupClickListeners() {
        // Set up click listeners for your views
        requireView().findViewById<ConstraintLayout>(ViewIds.vPlanCard).setOnClickListener { toggleItemsGroup() }
        requireView().findViewById<Switch>(ViewIds.vPeriodSwitch).setOnCheckedChangeListener(::onPlanSwitchChanged)

        // With six or fewer labels there is nothing to collapse, so the "more" control is hidden;
        // with exactly 6 it is hidden as well.
        if (labels.size > 6) {
            requireView().findViewById<TextView>(ViewIds.vShowMoreInfo).setOnClickListener { toggleShowMore() }
            updateMoreLabels()
        } else {
            requireView().findViewById<View>(ViewIds.vShowMoreInfo).hide()
        }

    }

    // Separate function for toggling the items group visibility
    private fun toggleItemsGroup() {
        // Showing or hiding a Group applies to every view the Group references in the layout.
        val planItemsGroup = requireView().findViewById<Group>(ViewIds.vPlanItemsGroup)
        if (planItemsGroup.visibility == View.VISIBLE)
            planItemsGroup.hide()
        else
            planItemsGroup.show()
    }

    // Separate function for handling plan switch changes
    private fun onPlanSwitchChanged(buttonView: CompoundButton, b: Boolean) {
        // Checked means yearly and unchecked means monthly; when prices is null only the colours
        // change and no plan is reported.
        prices?.let {
            if (b) {
                it.yearly.let {
                    showPlanPrice(it)
                    listener?.onPlanSelected(it)
                }
            } else {
                it.monthly.let {
                    showPlanPrice(it)
                    listener?.onPlanSelected(it)
                }
            }
        }
        // Runs even without prices so the period labels always match the switch state.
        updatePriceColors(b)
    }

    private fun toggleShowMore() {
        showMoreInfo = !showMoreInfo
        updateMoreLabels()
    }

    private fun addAllLabels() {
        labels.forEach { addLabel(it) }
    }

    private fun showPlanPrice(plan: SubscribePlan) {
        val price = PriceFormatter.createPrice(plan)
        requireView().findViewById<TextView>(ViewIds.vPriceDollars).text = price.dollars
        requireView().findViewById<TextView>(ViewIds.vPriceCents).text = price.cents
        // Any interval other than "month" is shown as "/ yr".
        requireView().findViewById<TextView>(ViewIds.vPriceInterval).text =
            if (plan.interval == "month")
                "/ mo"
            else
                "/ yr"
    }

    private fun updatePage() {
        // Set up page with plane data
        requireView().findViewById<TextView>(ViewIds.vPlanTitle).text = planePage.title

        when (planePage) {
            // These pages carry no price: the fixed text replaces the price and period groups.
            SubscriptionPages.Free, SubscriptionPages.Monitor -> {
                if (planePage == SubscriptionPages.Free) {
                    requireView().findViewById<TextView>(ViewIds.vTextWithoutPrice)
                        .text = getString(R.string.subscription_free)
                    //Colors for free plane
                    requireView().findViewById<ConstraintLayout>(ViewIds.vPlanCard)
                        .setBackgroundResource(R.color.my_cargo_request_gray_bg)
                    requireView().findViewById<TextView>(ViewIds.vPlanTitle).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.text_medium)
                    )
                } else {
                    requireView().findViewById<TextView>(ViewIds.vTextWithoutPrice)
                        .text = getString(R.string.subscription_on_demand)
                }
                requireView().findViewById<View>(ViewIds.vTextWithoutPrice).show()
                requireView().findViewById<View>(ViewIds.vPriceGroup).hide()
                requireView().findViewById<View>(ViewIds.vSelectPeriodGroup).hide()
            }

            else -> {
                // Returning here skips the savings text and leaves the switch untouched, so no
                // plan is reported for this card.
                if (planeModels == null) {
                    requireView().findViewById<View>(ViewIds.vSelectPeriodGroup).hide();
                    defaultPlan?.let {
                        showPlanPrice(it)
                    }
                    return
                } else
                    prices = when (planePage) {
                        SubscriptionPages.Professional -> planeModels!!.professional
                        SubscriptionPages.Connect -> planeModels!!.connect
                        SubscriptionPages.TradingDesc -> planeModels!!.tradingDesc
                        else -> null
                    }
                // Amounts are divided by 100 after the integer arithmetic; e.g. monthly 1000 and
                // yearly 10000 give 1000*12-10000 = 2000, so 20.0, shown as "20.00". Null prices
                // yield 0.0.
                val savePerYear = prices?.let {
                    (it.monthly.amount * 12 - it.yearly.amount).toDouble() / 100
                } ?: 0.0
                // The checked-change listener is already registered by setupClickListeners, so if
                // the switch was unchecked this fires onPlanSwitchChanged, which shows the yearly
                // price and reports the yearly plan.
                requireView().findViewById<Switch>(ViewIds.vPeriodSwitch).isChecked = true
                requireView().findViewById<TextView>(ViewIds.vYearSaveText).text =
                    getString(R.string.subscribe_price_per_year_save, savePerYear.formatDecimal("0.00", 2))
            }
        }
    }

    private fun updateMoreLabels() {
        // Update the text / icon in the "More" TextView
        if (showMoreInfo) {
            requireView().findViewById<TextView>(ViewIds.vShowMoreInfo).setText(R.string.less);
            requireView().findViewById<TextView>(ViewIds.vShowMoreInfo)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.green_point,
                    0,
                    R.drawable.ic_expand_more_green_up_s10,
                    0
                )
        } else {
            requireView().findViewById<TextView>(ViewIds.vShowMoreInfo).setText(R.string.more);
            requireView().findViewById<TextView>(ViewIds.vShowMoreInfo)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.green_point,
                    0,
                    R.drawable.ic_expand_more_green_down_s10,
                    0
                )
        }
        // Show or hide additional labels based on showMoreInfo
        val childCount = requireView().findViewById<LinearLayout>(ViewIds.vPlanLabels).childCount
        // The first six labels stay visible in both states; only children from index 6 on are
        // toggled.
        for (i in 6 until childCount) {
            requireView().findViewById<LinearLayout>(ViewIds.vPlanLabels).getChildAt(i).visibility =
                if (showMoreInfo) View.VISIBLE else View.GONE
        }
    }

    private fun updatePriceColors(b: Boolean) {
        val white = ContextCompat.getColor(requireContext(), R.color.white)
        val gray = ContextCompat.getColor(requireContext(), R.color.plane_card_price)
        // Checked turns the first period label gray and the second white; unchecked swaps the two
        // colours.
        if (b) {
            requireView().findViewById<TextView>(ViewIds.vFirstPeriodLabel).setTextColor(gray)
            requireView().findViewById<TextView>(ViewIds.vSecondPeriodLabel).setTextColor(white)
        } else {
            requireView().findViewById<TextView>(ViewIds.vFirstPeriodLabel).setTextColor(white)
            requireView().findViewById<TextView>(ViewIds.vSecondPeriodLabel).setTextColor(gray)
        }
    }

    // endregion

    // region Lifecycle

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so asyncLayoutInflater is set before any later
        // lifecycle step uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Without a listener the card still works but plan choices are not reported anywhere.
        if (context is PlanSelectionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        // Retrieve plane data from arguments
        planePage = requireArguments().getSerializable(ARG_PLANE_PAGE) as SubscriptionPages
        planeModels =
                requireArguments().getSerializable(ARG_PLANE_MODELS)
                        as SubscriptionPlans?
        defaultPlan =
            requireArguments().getSerializable(ARG_SUBSCRIBE_PLAN)
                    as SubscribePlan?

        val allLabels = resources.getStringArray(R.array.subscription_labels)
        // Row index of mapOfPlans follows label order and the column is planePage.position.
        // The table needs a row for every string in the array and a column for every page.
        allLabels.forEachIndexed { index, it ->
            val visibleForPlans = SubscriptionPages.mapOfPlans[index]
            if (visibleForPlans[planePage.position])
                labels.add(it)
        }

        // Only showMoreInfo is restored; labels and prices are rebuilt from the arguments on every
        // onCreate.
        if (savedInstanceState != null)
            showMoreInfo = savedInstanceState.getBoolean(KEY_SHOW_MORE_INFO)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onDetach() {
        // Cleared so a detached fragment can no longer report plan choices to its former host.
        listener = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_SHOW_MORE_INFO, showMoreInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupClickListeners runs before updatePage so that the isChecked change inside
        // updatePage reaches the listener; updatePriceColors at the end covers the case where the
        // switch was already checked and no change event fired.
        super.onViewCreated(view, savedInstanceState)
        // Set up click listeners for your views
        setupClickListeners()
        // Set up page with plane data
        updatePage()
        // Add plan labels
        addAllLabels()
        // Set prices colors
        updatePriceColors(requireView().findViewById<Switch>(ViewIds.vPeriodSwitch).isChecked)
    }

    // endregion

    // region Sub types

    companion object Factory {

        /**
         * Builds a card without plan models: the price comes from plan, or stays unset when plan
         * is null, and the period switch is hidden for paid pages.
         */
        fun newInstance(planePage: SubscriptionPages, plan: SubscribePlan?): PlaneCardFragment = createFragment(planePage, plan, null)

        /**
         * Builds a card that takes monthly and yearly prices from the models for its page.
         */
        fun newInstanceWithModels(planePage: SubscriptionPages, subscriptionPlanModels: SubscriptionPlans): PlaneCardFragment = createFragment(planePage, null, subscriptionPlanModels)

        private fun createFragment(planePage: SubscriptionPages, plan: SubscribePlan?, planeModels: SubscriptionPlans?): PlaneCardFragment {
            return PlaneCardFragment().apply {
                // Null values are stored as null entries, which onCreate reads back through its
                // nullable casts; every non-null value is read back with getSerializable.
                arguments = bundleOf(ARG_PLANE_PAGE to planePage, ARG_PLANE_MODELS to planeModels, ARG_SUBSCRIBE_PLAN to plan)
            }
        }
    }

    /**
     * Called with the monthly or yearly plan each time the switch changes on a page that has
     * prices, including the initial switch to yearly made by updatePage.
     */
    interface PlanSelectionListener {
        fun onPlanSelected(plan : SubscribePlan)
    }

    // endregion
}

/**
 * Keys are file-private; the first three name fragment arguments and the last the saved-state
 * flag.
 */
private const val ARG_PLANE_PAGE = "ARG_PLANE_PAGE"
private const val ARG_PLANE_MODELS = "ARG_PLANE_MODELS"
private const val ARG_SUBSCRIBE_PLAN = "ARG_SUBSCRIBE_PLAN"
private const val KEY_SHOW_MORE_INFO = "KEY_SHOW_MORE_INFO"
