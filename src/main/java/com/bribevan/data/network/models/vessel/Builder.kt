/*
 * Request model pairing an optional yard and country, both null by default.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Builder(val yard: Yard?=null, val country: Country?=null): StringJsonRequest(),Serializable
