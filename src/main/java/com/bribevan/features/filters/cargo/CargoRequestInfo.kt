/*
 * Read-only cargo request fields, with isUnfiltered true exactly when the object's hashCode is
 * zero.
 */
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

    val isUnfiltered: Boolean
        get() = this.hashCode() == 0
}
