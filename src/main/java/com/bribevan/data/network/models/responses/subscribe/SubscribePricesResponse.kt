/*
 * Groups four priced packages, plain and connect, monthly and yearly, each with price, description
 * and name.
 */
package com.bribevan.data.network.models.responses.subscribe

class SubscribePricesResponse(
    val month: Package,
    val year: Package,
    val connectMonthlySubscription: Package,
    val connectYearlySubscription: Package
) {
    class Package(
        val price: Int,
        val description: String,
        val name: String
    )
}
