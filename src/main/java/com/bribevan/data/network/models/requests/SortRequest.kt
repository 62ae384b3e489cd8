/*
 * Open base class for sort bodies that holds a field name and a sort value.
 */
package com.bribevan.data.network.models.requests

open class SortRequest(var field: String? = null,
                       open var value: Int? = null): StringJsonRequest()
