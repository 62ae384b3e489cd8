/*
 * One time term: a template with its number, plus optional options and conditions.
 */
package com.bribevan.data.network.models.responses.time_terms

class TimeTermResponse (
    val index: Int,
    val template: String,
    val number: Int,
    val options: List<OptionResponse>?,
    val conditions: List<ConditionResponse>?
)
