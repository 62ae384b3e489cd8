/*
 * Wraps one field as a version, optional changes, a value and a view, which default to zero and
 * nulls.
 */
package com.bribevan.data.network.models.bill_of_lading

import java.io.Serializable
import java.util.ArrayList

class MutableField<T : Serializable, V : Serializable>(
    val version: Int = 0,
    val changes: ArrayList<ChangeField>? = null,
    val value: T? = null,
    val view: V? = null
) : Serializable
