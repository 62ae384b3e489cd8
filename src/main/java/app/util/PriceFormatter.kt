/*
 * Turns subscription plan amounts, treated as cents, into display strings and finds the plan
 * matching a current purchase. createPrice splits an amount into dollars and cents parts, the
 * other formatters divide by 100 and round half up to two places, and findMatchingPlan searches
 * the yearly or monthly list.
 */
package app.util

import app.common.formatDecimalOrDefault
import com.bribevan.data.network.models.responses.subscribe.SubscribeAccount
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A singleton object that provides utilities for formatting and processing subscription prices.
 */
object PriceFormatter {

    data class Price(
        val dollars: String,
        val cents: String,
    )

    fun createPrice(plan: SubscribePlansResponse.SubscribePlan): Price {
        /**
         * toLong drops any fraction; e.g. amount 1999 gives dollars "19" and cents "99".
         */
        val amount = plan.amount.toLong()
        return Price(
            dollars = formatDollarsPart(amount),
            cents = formatCentsPart(amount),
        )
    }

    fun formatPrice(plan: SubscribePlansResponse.SubscribePlan): String = formatPlanPrice(plan)

    fun formatPlanPrice(plan: SubscribePlansResponse.SubscribePlan): String {
        val dollars = roundAmount(plan.amount / 100.0, scale = 2)
        return formatDecimal(dollars.toDouble())
    }

    fun formatMonthlySavings(
        yearly: SubscribePlansResponse.SubscribePlan,
        monthly: SubscribePlansResponse.SubscribePlan,
    ): String {
        // Savings are the monthly price minus a twelfth of the yearly price; e.g. yearly 12000 and
        // monthly 1500 give 500 cents, rounded to 5.00.
        val avgMonthlyYearly = yearly.amount.toDouble() / 12.0
        val diff = monthly.amount - avgMonthlyYearly
        val dollars = roundAmount(diff / 100.0, scale = 2)
        return dollars.toDouble().formatDecimalOrDefault("0.00", "0.00", 2, 2)!!
    }

    fun findMatchingPlan(
        plans: SubscribePlansResponse,
        currentPurchase: SubscribeAccount?,
    ): SubscribePlansResponse.SubscribePlan? {
        val activePlan = currentPurchase?.plans?.firstOrNull()
        // No purchase, no active plan, or an active plan without products gives null.
        if (activePlan == null || activePlan.products.isEmpty()) return null

        // Any interval other than "year" searches the monthly plans.
        val relevantPlans = if (
            activePlan.interval == "year"
        ) {
            plans.year
        } else {
            plans.month
        }

        // An exact plan id match wins; failing that, a plan with the same product count that
        // contains every active product is returned.
        relevantPlans.firstOrNull { it.id == activePlan.planId }
            ?.let { return it }

        return relevantPlans.firstOrNull {
            it.products.size == activePlan.products.size &&
                    it.products.containsAll(activePlan.products)
        }
    }

    private fun roundAmount(amount: Double, scale: Int = 0): BigDecimal =
        amount
            .toBigDecimal()
            .setScale(scale, RoundingMode.HALF_UP)

    // Whole dollars only; the cents are shown separately
    private fun formatDollarsPart(amount: Long): String =
        (amount / 100).toString()

    /**
     * "%02d" pads the remainder to two digits, so 1905 gives "05".
     */
    private fun formatCentsPart(amount: Long): String =
        amount
            .rem(100)
            .let { number -> roundAmount(number.toDouble(), scale = 0).toInt() }
            .let { cents ->
                String.format("%02d", cents)
            }

    private fun formatDecimal(amount: Double): String =
        amount.formatDecimalOrDefault("0.00", "0.00", 2, 2)!!
}
