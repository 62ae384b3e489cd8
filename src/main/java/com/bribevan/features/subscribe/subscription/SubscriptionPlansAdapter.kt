/*
 * Builds one column per SubscriptionPlan value with a price, a monthly/yearly switch and an action
 * button, plus a column of tick images that mirrors the rows of an outside feature container.
 * setPlans stores the plan pairs and the account, whose first plan becomes the current plan. The
 * current plan's id sets each switch's position and each button's label. Binding installs a
 * per-holder listener; the switch and updateTextColors invoke it to fill in the price and the
 * button for the chosen period. A button click reports the column's category, the holder's plan
 * and its selected flag to PlanSelectionListener.
 */
package com.bribevan.features.subscribe.subscription

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import app.cargo.freight.SubscriptionPlans
import app.util.PriceFormatter

class SubscriptionPlansAdapter(
    val callback: PlanSelectionListener,
) : RecyclerView.Adapter<SubscriptionPlansAdapter.PlanViewHolder>() {

    private val categories = SubscriptionPlan.values()
    /**
     * The feature-row container set through setContainer; it is read on every bind. Each holder's
     * planValuesContainer is expected to hold an ImageView at every index this container has.
     */
    private var container: ViewGroup? = null
    private var planGroups: SubscriptionPlans? = null
    private var account: SubscribeAccount? = null
    /**
     * These are taken from the account's first plan. When there is no account or no plans both are
     * null, so no switch or button matches a current plan.
     */
    private var selectedPlanId: String? = null
    private var selectedPlan: SubscribeAccount.SubscribePlan? = null

    override fun getItemCount(): Int {
        return planGroups?.let { categories.size } ?: 0
    }


    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // Copies each feature row's height and visibility onto the ImageView at the same index, so
        // the ticks line up with the rows. When no container has been set, the tick column is left
        // untouched.
        container?.let {
            val childCount = it.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val value = it.getChildAt(i)
                    val imageView = holder.planValuesContainer.getChildAt(i) as ImageView
                    imageView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        value.height
                    )
                    imageView.visibility = value.visibility
                    if (imageView.visibility == View.VISIBLE) {
                        // mapOfPlans is indexed by [feature row][column position].
                        val available = SubscriptionPlan.mapOfPlans[i][position]
                        if (available) {
                            imageView.setImageResource(R.drawable.ic_tick)
                        } else {
                            imageView.setImageDrawable(null)
                        }
                    }
                }
            }
        }
        // The price defaults are reset on every bind because a recycled holder may come from a
        // Free or Monitor column, which hides the price group.
        holder.priceGroup.visibility = View.VISIBLE
        holder.textWithoutPrice.visibility = View.INVISIBLE

        when (position) {
            // Each priced column follows the same order: install the listener for its plan pair,
            // then place the switch. The prices themselves are filled in later by
            // updateTextColors.
            SubscriptionPlan.Connect.position -> {
                planGroups!!.connect.let {
                    holder.onCheckedChange = createCheckedListener(holder, it)
                    updateSwitch(holder, it, selectedPlanId)
                }
            }

            // The price group is invisible here, so the later updateTextColors call does not
            // invoke any onCheckedChange left over from a recycled holder.
            SubscriptionPlan.Free.position -> {
                holder.priceGroup.visibility = View.INVISIBLE
                holder.textWithoutPrice.visibility = View.VISIBLE
                holder.textWithoutPrice.setText(R.string.subscription_free)
                holder.additionalText.setText(R.string.subscription_limited_assets)
                holder.actionButton.visibility = View.INVISIBLE
            }

            SubscriptionPlan.TradingDesc.position -> {
                planGroups!!.tradingDesc.let {
                    holder.onCheckedChange = createCheckedListener(holder, it)
                    updateSwitch(holder, it, selectedPlanId)
                }
            }

            SubscriptionPlan.Professional.position -> {
                planGroups!!.professional.let {
                    holder.onCheckedChange = createCheckedListener(holder, it)
                    updateSwitch(holder, it, selectedPlanId)
                }
            }

            // The click for this column reports a null plan with selected = false. The button
            // keeps the default blue style.
            SubscriptionPlan.Monitor.position -> {
                holder.priceGroup.visibility = View.INVISIBLE
                holder.textWithoutPrice.visibility = View.VISIBLE
                holder.textWithoutPrice.setText(R.string.subscription_on_demand)
                holder.additionalText.setText(R.string.subscription_customized_plan)
                holder.actionButton.visibility = View.VISIBLE
                holder.actionButton.setText(R.string.subscription_contact_sales)
                holder.setSelected(false)
                holder.plan = null
                holder.updateButtonStyle()
            }

            else -> {
                // Positions with no case hide the price and the button; textWithoutPrice stays
                // INVISIBLE from the reset above.
                holder.priceGroup.visibility = View.INVISIBLE
                holder.actionButton.visibility = View.INVISIBLE
            }
        }
        // Setting isChecked fires the switch listener only when the state actually changes. This
        // call invokes onCheckedChange for priced columns either way, so the prices are always
        // filled in.
        holder.updateTextColors()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subscription_plans_template, parent, false)
        val viewHolder = PlanViewHolder(view)
        // Registered once per holder. The column is looked up from adapterPosition at click time,
        // so recycling does not leave it stale.
        viewHolder.actionButton.setOnClickListener {
            handleButtonClick(viewHolder, it)
        }
        return viewHolder
    }

    fun setPlans(plans: SubscriptionPlans?, account: SubscribeAccount?) {
        planGroups = plans
        this.account = account
        // Only the account's first plan counts as the current plan.
        selectedPlan = account?.plans?.firstOrNull()
        selectedPlanId = selectedPlan?.planId
        notifyDataSetChanged()
    }

    fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    private fun handleButtonClick(holder: PlanViewHolder, view: View) {
        // No callback is made when findByPosition yields null for the holder's position.
        val category = SubscriptionPlan.findByPosition(holder.adapterPosition)
        category?.let {
            callback.onPlanSelected(category, holder.plan, holder.isSelected)
        }
    }

    /**
     * Sets the button label by comparing the candidate with the current plan. If the ids are equal
     * the button is hidden. Otherwise, a current plan with 2 products and a candidate with 3 gives
     * "upgrade". Equal products on a yearly candidate also give "upgrade". Anything else gives
     * "change". With no current plan the count is 0, so a candidate with at least one product
     * shows "upgrade". An "upgrade" label pairs selected = false with the blue style; "change"
     * pairs selected = true with the gray style.
     */
    private fun updateButton(holder: PlanViewHolder, plan: SubscribePlansResponse.SubscribePlan) {
        if (selectedPlanId == plan.id) {
            holder.actionButton.visibility = View.INVISIBLE
        } else {
            holder.actionButton.visibility = View.VISIBLE
            val count = selectedPlan?.products?.size ?: 0
            if (plan.products.size > count) {
                holder.actionButton.setText(R.string.subscription_upgrade)
                holder.setSelected(false)
                holder.updateButtonStyle()
            } else if (plan.products == selectedPlan?.products && plan.interval == "year") {
                holder.actionButton.setText(R.string.subscription_upgrade)
                holder.setSelected(false)
                holder.updateButtonStyle()
            } else {
                holder.actionButton.setText(R.string.subscription_change)
                holder.setSelected(true)
                holder.updateButtonStyle(false)
            }
        }
    }

    /**
     * The third argument is a plan id. A yearly match checks the switch and a monthly match
     * unchecks it. If neither matches, including a null id, the switch is checked, so yearly is
     * the default.
     */
    private fun updateSwitch(holder: PlanViewHolder, groups: SubscriptionPlans.PlanPair, account: String?) {
        val yearly = groups.yearly
        val monthly = groups.monthly
        if (yearly.id == account) {
            holder.periodSwitch.isChecked = true
        } else {
            holder.periodSwitch.isChecked = monthly.id != account
        }
    }

    @SuppressLint("SetTextI18n")
    private fun createCheckedListener(holder: PlanViewHolder, groups: SubscriptionPlans.PlanPair): (Boolean) -> Unit {
        return { isChecked ->
            if (isChecked) {
                val yearly = groups.yearly
                val monthly = groups.monthly
                val price = PriceFormatter.createPrice(yearly)
                holder.priceText.text = price.dollars
                holder.centsText.text = price.cents
                holder.paidPeriodText.text = "/ yr"
                // Only the yearly side shows monthly savings; the monthly branch clears this text.
                holder.additionalText.text =
                    "Save \$ " + PriceFormatter.formatMonthlySavings(yearly, monthly) + " per month"
                updateButton(holder, yearly)
                // Records the plan for the shown period; handleButtonClick sends this plan to the
                // callback.
                holder.plan = yearly

            } else {
                val monthly = groups.monthly
                val price = PriceFormatter.createPrice(monthly)
                holder.priceText.text = price.dollars
                holder.centsText.text = price.cents
                holder.paidPeriodText.text = "/ mo"
                holder.additionalText.text = null
                updateButton(holder, monthly)
                holder.plan = monthly
            }
        }
    }

    class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val planValuesContainer: ViewGroup = itemView.findViewById(R.id.vPlanValuesGroup)
        val priceGroup: Group = itemView.findViewById(R.id.vPriceGroup)
        val periodSwitch: Switch = itemView.findViewById(R.id.vPeriodSwitch)
        val periodMonthly: TextView = itemView.findViewById(R.id.vPeriodMo)
        val periodYearly: TextView = itemView.findViewById(R.id.vPeriodYr)
        val textWithoutPrice: TextView = itemView.findViewById(R.id.vTextWithoutPrice)
        val priceText: TextView = itemView.findViewById(R.id.vPrice)
        val centsText: TextView = itemView.findViewById(R.id.vCents)
        val paidPeriodText: TextView = itemView.findViewById(R.id.vPaidPeriod)
        val additionalText: TextView = itemView.findViewById(R.id.vAdditionalText)
        val actionButton: Button = itemView.findViewById(R.id.vButton)
        /**
         * Null for the Monitor column, and until a priced column's listener has run.
         */
        var plan: SubscribePlansResponse.SubscribePlan? = null
        /**
         * Replaced by the adapter on each priced bind.
         */
        var onCheckedChange: ((Boolean) -> Unit)? = null
        /**
         * Written only through setSelected, exposed as isSelected, and passed to onPlanSelected on
         * click.
         */
        private var checked: Boolean = false

        private val whiteColor = ContextCompat.getColor(itemView.context, R.color.white)
        private val mediumTextColor = ContextCompat.getColor(itemView.context, R.color.text_medium)
        private val strokeColor = ContextCompat.getColor(itemView.context, R.color.stroke_gray_1)
        private val primaryTextColor = ContextCompat.getColor(itemView.context, R.color.primary_text_black)

        init {
            // Registered once per holder. Every toggle, by the user or by code, reruns
            // updateTextColors and so refreshes the prices.
            periodSwitch.setOnCheckedChangeListener { _, isChecked ->
                onSwitchChanged(this, isChecked)
            }
        }

        val isSelected: Boolean
            get() = checked

        private fun onSwitchChanged(holder: PlanViewHolder, isChecked: Boolean) {
            holder.updateTextColors()
        }

        /**
         * The default true gives white text on the blue background; false gives medium text on the
         * gray one.
         */
        fun updateButtonStyle(selected: Boolean = true) {
            actionButton.setTextColor(if (selected) whiteColor else mediumTextColor)
            val backgroundResId = if (selected) {
                R.drawable.bg_button_subscription_blue_32
            } else {
                R.drawable.bg_button_subscription_gray_32
            }
            actionButton.setBackgroundResource(backgroundResId)
        }

        fun updateTextColors() {
            // Despite the name, this checks whether the price group is visible. Only priced
            // columns are recolored and invoke the listener.
            val monthlyVisible = priceGroup.visibility == View.VISIBLE
            if (monthlyVisible) {
                // When checked (yearly), the yearly label uses the primary color and the monthly
                // label is faded, and the other way round when unchecked.
                val selected = periodSwitch.isChecked
                periodMonthly.setTextColor(
                    if (selected) {
                        strokeColor
                    } else {
                        primaryTextColor
                    }
                )
                periodYearly.setTextColor(
                    if (selected) {
                        primaryTextColor
                    } else {
                        strokeColor
                    }
                )
                onCheckedChange?.invoke(selected)
            }
        }

        fun setSelected(selected: Boolean) {
            this.checked = selected
        }
    }

    /**
     * Receives the clicked column's category, the holder's plan (null for Monitor) and the
     * holder's selected flag.
     */
    interface PlanSelectionListener {
        fun onPlanSelected(
            plan: SubscriptionPlan,
            planValue: SubscribePlansResponse.SubscribePlan?,
            selected: Boolean,
        )
    }
}
