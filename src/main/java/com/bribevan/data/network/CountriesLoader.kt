/*
 * Fetches countries from the manager's repository and passes its nullable list back to the caller
 * unchanged.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.responses.CountryResponse

class CountriesLoader(private val manager: SynchronizationManager) {
    suspend fun load(): List<CountryResponse>? = manager.getRepository().getCountries()
}
