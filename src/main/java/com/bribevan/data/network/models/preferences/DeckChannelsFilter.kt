/*
 * Serializable set of three channel flags, all enabled by default.
 */
package com.bribevan.data.network.models.preferences

import java.io.Serializable

data class DeckChannelsFilter(
    var mineCheckbox: Boolean = true,
    var brokerCheckbox: Boolean = true,
    var marketCheckbox: Boolean = true
) : Serializable
