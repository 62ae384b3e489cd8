/*
 * Shows one title cell per SubscriptionPlan value and marks the cell whose position equals the
 * selected index with white text and a visible current-plan marker. All other cells get the light
 * green color. setPlansAndSelection stores the plans and the index, then rebinds every cell. The
 * plans object is only checked for null: while it is null the list is empty.
 */
package com.bribevan.features.subscribe.subscription

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import app.cargo.freight.SubscriptionPlans

class PlanTitlesAdapter(context: Context) : RecyclerView.Adapter<PlanTitlesAdapter.TitleViewHolder>() {

    private val titles = SubscriptionPlan.values()
    private var plans: SubscriptionPlans? = null
    /**
     * -1 matches no adapter position, so no cell is marked current until a selection is passed in.
     */
    private var selectedIndex: Int = -1
    private val selectedColor = ContextCompat.getColor(context, R.color.white)
    private val defaultColor = ContextCompat.getColor(context, R.color.green_light)

    override fun getItemCount(): Int {
        // Once plans is non-null the count is the number of SubscriptionPlan values. After
        // setPlansAndSelection(null, 2), for example, the list shows nothing.
        return plans?.let { titles.size } ?: 0
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        val isCurrent = selectedIndex == position
        val plan = titles[position]
        holder.titleView.text = plan.title
        // The current column takes selectedColor and every other column takes defaultColor.
        holder.titleView.setTextColor(if (isCurrent) selectedColor else defaultColor)
        // A right-side icon appears only for recommended plans. Passing 0 clears any icon a
        // recycled holder still carries from an earlier binding.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (plan.isRecommended) R.drawable.ic_recommended_s60 else 0,
            0
        )
        // INVISIBLE keeps the marker's layout space, so a cell's size does not change as the
        // selection moves.
        holder.currentPlanView.visibility = if (isCurrent) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subscription_plans_title, parent, false)
        return TitleViewHolder(view)
    }

    fun setPlansAndSelection(plans: SubscriptionPlans?, selectedPlan: Int) {
        this.plans = plans
        this.selectedIndex = selectedPlan
        // Both the item count and the highlighted cell may change, so every cell is rebound.
        notifyDataSetChanged()
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.vTitle)
        val currentPlanView: View = itemView.findViewById(R.id.vCurrentPlan)
    }
}
