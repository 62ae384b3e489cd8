/*
 * Computes and formats subscription prices from a monthly and a yearly price per user, both given
 * in hundredths because formatPrice divides by 100. init and each setter of payMethod, payPeriod
 * and numberOfUsers recompute total, and getTotalText recomputes it once more before formatting.
 * The class is Serializable so the object can be carried in an Intent or Bundle.
 */
package com.bribevan.features.subscribe.need_subscribe

import android.content.Context
import app.common.formatDecimal
import com.bribevan.R
import com.bribevan.data.network.models.subscribe_invoice.PayMethod
import com.bribevan.data.network.models.subscribe_invoice.PayPeriod
import java.io.Serializable

/** NeedSubscribeActivity's name for the price calculation. */
typealias SubscribeCalculationModel = SubscriptionPricing

class SubscriptionPricing(
    private val priceForMonthly: Int,
    private val priceForYearly: Int
) : Serializable {

    var payMethod = PayMethod.CREDIT_CARD
        set(value) {
            field = value
            recalculateTotal()
        }
    var payPeriod = PayPeriod.YEAR
        set(value) {
            field = value
            recalculateTotal()
        }
    var numberOfUsers = 1
        set(value) {
            field = value
            recalculateTotal()
        }


    val invoiceDiscount = InvoiceDiscount(10.0, 2)

    private var total = 0.0

    init {
        recalculateTotal()
    }

    /**
     * Example: monthly 1200 and yearly 12000 give 14400 - 12000 = 2400. The result is negative
     * when the yearly price is more than twelve monthly prices.
     */
    private fun calculateYearlySavings() = (priceForMonthly * 12) - priceForYearly

    private fun recalculateTotal() {
        val pricePerUser = when (payPeriod) {
            PayPeriod.MONTH -> priceForMonthly
            PayPeriod.YEAR -> priceForYearly
        }
        // Example: yearly price 12000, three users, INVOICE: 12000 × 3 = 36000. Since 3 ≥ 2, the
        // total becomes 36000 × 0.9 = 32400, and formatPrice passes 324 to formatDecimal.
        total = pricePerUser.toDouble() * numberOfUsers
        // Invoice payment gets a percentage discount from a minimum number of users
        if (payMethod == PayMethod.INVOICE && numberOfUsers >= invoiceDiscount.countUsersForDiscount) {
            total *= ((100.0 - invoiceDiscount.discount) / 100.0)
        }
    }

    private fun formatPriceInt(price: Int): String {
        return formatPrice(price.toDouble())
    }

    private fun formatPrice(price: Double): String {
        return formatDecimal(price / 100, "0")!!
    }

    fun getPeriodLabel(context: Context?): String? {
        return when (payPeriod) {
            PayPeriod.MONTH -> context?.getString(R.string.subscribe_period_month)
            PayPeriod.YEAR -> context?.getString(R.string.subscribe_period_year)
        }
    }

    fun getMonthlyPriceText() = formatPriceInt(priceForMonthly)

    /**
     * Integer division truncates, so a yearly price of 9999 becomes 833 per month.
     */
    fun getYearlyMonthlyPriceText() = formatPriceInt(priceForYearly / 12)

    fun getYearlySavingsText() = formatPriceInt(calculateYearlySavings())

    fun getTotalText(): String {
        recalculateTotal()
        return formatPrice(total)
    }


    class InvoiceDiscount(val discount: Double, val countUsersForDiscount: Int) : Serializable
}
