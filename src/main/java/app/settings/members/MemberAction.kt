/*
 * Carries one member approval outcome, its row position and server response.
 */
package app.settings.members

import com.bribevan.data.network.models.responses.MessageResponse

class MemberAction(val memberId: String, val position: Int, val approved: Boolean) {
    var response: MessageResponse? = null
}
