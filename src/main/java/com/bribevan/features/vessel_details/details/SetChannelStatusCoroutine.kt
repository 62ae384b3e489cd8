/*
 * Sets a channel's user status in place and republishes that same object as the selected channel.
 */
package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.responses.VesselChannel

internal fun VesselDetailsViewModel2.setChannelStatusCoroutine(channel: VesselChannel, status: String) {
    channel.userStatus = VesselChannel.UserStatus(status)
    selectedChannel.value = channel
}
