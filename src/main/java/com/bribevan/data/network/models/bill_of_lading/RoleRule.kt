/*
 * Holds min and max counts, both defaulting to zero, and optional canAdd strings.
 */
package com.bribevan.data.network.models.bill_of_lading

class RoleRule(
    val min: Int = 0,
    val max: Int = 0,
    val canAdd: List<String>? = null
)
