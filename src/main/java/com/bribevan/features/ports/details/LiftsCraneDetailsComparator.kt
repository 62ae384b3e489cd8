/*
 * Orders items by their LiftsCraneDetails value with compareValues, which puts nulls first. Each
 * item is cast, so any other type throws ClassCastException.
 */
package com.bribevan.features.ports.details

import com.bribevan.data.network.models.responses.ports.LiftsCraneDetails

class LiftsCraneDetailsComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val oneValue = (o1 as LiftsCraneDetails).value
        val otherValue = (o2 as LiftsCraneDetails).value
        return compareValues(oneValue, otherValue)
    }
}
