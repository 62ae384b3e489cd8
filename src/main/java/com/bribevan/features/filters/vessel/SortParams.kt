/*
 * Declares read-only sort and filter properties, plus isUnfiltered, which is true only when the
 * implementing object's hashCode() returns 0.
 */
package com.bribevan.features.filters.vessel

interface SortParams  {
    val group: Int
    val name: String?
    val code: Int
    val label: String?
    val size: Int
    val rank: Int
    val priority: Int
    val status: Int
    val total: Long
    val level: Int
    val timestamp: Long
    val isEnabled: Boolean
    val field: String?
    val limit: Int
    val order: Int

    val isUnfiltered: Boolean
        get() = hashCode() == 0
}
