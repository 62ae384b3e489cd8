/*
 * Defines the fixed set of subscription tiers, each with a position, display texts and the product
 * keys it grants, plus lookups by position or by product set. findByProducts treats a plan as
 * matching when its product list has the same size as the given one and contains every key in it;
 * otherwise the result is Free. The companion's mapOfPlans is a grid of flags with one column per
 * plan position, so a lookup combines a row index with a plan's position.
 */
package com.bribevan.features.subscribe.subscription

import java.io.Serializable

/** The plan cards and the cancel flow name the plans' pages by this name. */
typealias SubscriptionPages = SubscriptionPlan

/**
 * The position values 0 to 4 follow declaration order and double as column indexes into
 * mapOfPlans.
 */
enum class SubscriptionPlan(val position: Int, val title: String, val subTitle: String, val products: List<String>, val isRecommended: Boolean = false) : Serializable {
    Free(0, "FREE Limited Access", "Free subscription (is active indefinitely)", listOf()),
    TradingDesc(1, "BRIBEVAN Trading desk", "Your Trading Desk on the Digital Shipping Marketplace", listOf("marketplace")),
    Connect(2, "BRIBEVAN Connect", "E-mail processing and Cargo-to-Ship matching", listOf("connect")),
    Professional(3, "BRIBEVAN Professional", "Unlimited plan including the use of the Trading Desk and BRIBEVAN Connect", listOf("marketplace", "connect"), true),
    /**
     * Monitor has no products, like Free, so findByProducts can never return it; an empty or null
     * list goes to Free first.
     */
    Monitor(4, "BRIBEVAN Monitor", "Customized solution for Cargo tracking and Supply Chain Management", listOf());

    /**
     * mapOfPlans[row][plan.position] reads a plan's flag for a row, and every row has exactly five
     * entries, one for each position.
     */
    companion object {
        /**
         * Returns null for any position outside 0 to 4.
         */
        fun findByPosition(position: Int): SubscriptionPlan? = values().find { it.position == position }

        /**
         * Example: ["connect", "marketplace"] has size 2, so TradingDesc and Connect fail the size
         * check and Professional matches. ["marketplace", "marketplace"] also yields Professional,
         * because containsAll ignores duplicates. An unknown key such as ["x"] matches nothing and
         * falls back to Free.
         */
        fun findByProducts(products: List<String>?) = if (!products.isNullOrEmpty()) values().find { it.products.size == products.size && it.products.containsAll(products) } ?: Free else Free

        // Each row holds one flag per plan, indexed by plan position
        val mapOfPlans = arrayOf(
                //      0           1           2           3           4
                arrayOf(true,       true,       true,       true,       true),
                arrayOf(true,       true,       true,       true,       true),
                arrayOf(false,      true,       true,       true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(true,       true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      true,       false,      true,       true),
                arrayOf(false,      false,      true,       true,       true),
                arrayOf(false,      false,      true,       true,       true),
                arrayOf(false,      false,      false,      true,       true),
                arrayOf(false,      false,      false,      true,       true),
                arrayOf(false,      false,      false,      true,       true),
                arrayOf(false,      false,      false,      true,       true),
                arrayOf(false,      false,      false,      true,       true),
                arrayOf(false,      false,      false,      false,      true),
                arrayOf(false,      false,      false,      false,      true),
                arrayOf(false,      false,      false,      false,      true),
                arrayOf(false,      false,      false,      false,      true)
        )
    }
}
