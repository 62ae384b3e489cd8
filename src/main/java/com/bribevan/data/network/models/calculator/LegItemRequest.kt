/*
 * Wraps one port, typed by its AreaParentAware contract, as a leg entry.
 */
package com.bribevan.data.network.models.calculator

import app.contracts.AreaParentAware
import com.bribevan.data.network.models.requests.StringJsonRequest

class LegItemRequest(private val port: AreaParentAware) : StringJsonRequest()
