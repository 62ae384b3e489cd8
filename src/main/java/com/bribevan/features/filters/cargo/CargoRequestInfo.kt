package com.bribevan.features.filters.cargo

import java.util.Date

interface CargoRequestInfo {
    val portName: String?
    val status: String?
    val sortId: Int
    val readinessDate: Date?
    val weight: Int
    val volume: Int
    val count: Int
    val cancellingDate: Date?

    /**
     * True when no criterion is set: a filter with every field left unset hashes to 0. The result
     * depends on how the implementing class defines hashCode.
     */
    val isUnfiltered: Boolean
        get() = this.hashCode() == 0
}
