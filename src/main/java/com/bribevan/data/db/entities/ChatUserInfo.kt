/*
 * Holds a chat user's id, names and company name, taking only the name from a response's company.
 */
package com.bribevan.data.db.entities

import com.bribevan.data.network.models.chat.ChatUserResponse

class ChatUserInfo(
    val id: String,
    val name: String?,
    val surname: String?,
    val company: String?
) {
    constructor(chatUser: ChatUserResponse): this(chatUser.id, chatUser.name, chatUser.surname, chatUser.company.name)
}
