/*
 * Records one signature's version, verified flag and submission date.
 */
package com.bribevan.data.network.models.bill_of_lading

import java.io.Serializable
import java.util.Date

class SignItem(
    val version: Int,
    val isVerified: Boolean,
    val submittedAt: Date
) : Serializable
