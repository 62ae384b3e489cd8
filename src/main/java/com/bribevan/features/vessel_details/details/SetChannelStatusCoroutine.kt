package com.bribevan.features.vessel_details.details

import com.bribevan.data.network.models.responses.VesselChannel

internal fun VesselDetailsFragmentViewModel.setChannelStatusCoroutine(channel: VesselChannel, status: String) {
    // Mutates the caller's channel in place, then publishes that same instance.
    channel.userStatus = VesselChannel.UserStatus(status)
    channelStatus.value = channel
}
