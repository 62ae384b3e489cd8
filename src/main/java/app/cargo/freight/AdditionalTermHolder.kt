/*
 * Wraps an AdditionalTerm with enabled and mandatory flags, both false by default.
 */
package app.cargo.freight

import com.bribevan.data.network.models.cargo_request.AdditionalTerm

class AdditionalTermHolder(
        val term: AdditionalTerm,
        val enabled: Boolean = false,
        val mandatory: Boolean = false)
