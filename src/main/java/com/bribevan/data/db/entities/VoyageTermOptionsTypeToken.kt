/*
 * Subclassing TypeToken captures List<OptionResponse> as a runtime generic type for Gson.
 */
package com.bribevan.data.db.entities

import com.google.gson.reflect.TypeToken
import com.bribevan.data.network.models.responses.voyage_terms.OptionResponse

internal class VoyageTermOptionsTypeToken : TypeToken<List<OptionResponse>>()
