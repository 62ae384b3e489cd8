/*
 * Defines the three role strings admin, user and owner as compile-time constants.
 */
package com.bribevan.data.network.models.vessel

object ExclusionRole {
    const val ADMIN = "admin"
    const val USER = "user"
    const val OWNER = "owner"
}
