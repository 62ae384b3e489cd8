/*
 * Base for responses with "rooms" and "users" lists; private setters leave them to Gson, and
 * missing keys stay null.
 */
package com.bribevan.data.network.models.chat

import com.google.gson.annotations.SerializedName

open class RoomsAndUsers {

    @SerializedName("rooms")
    var chatRooms: List<ChatRoomResponse>? = null
        private set

    @SerializedName("users")
    var chatUsers: List<ChatUserResponse>? = null
        private set
}
