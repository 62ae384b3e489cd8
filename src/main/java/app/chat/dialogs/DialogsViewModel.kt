/*
 * Exposes chat rooms, chat users and the socket status as LiveData, taking the two lists from the
 * repository once at construction so observers of this ViewModel share those same streams.
 */
package app.chat.dialogs

import android.app.Application
import androidx.lifecycle.LiveData
import app.base.BaseViewModel
import app.repository.ChatApi
import app.socket.SocketStatusLiveData
import com.bribevan.data.db.entities.ChatRoomExtended
import com.bribevan.data.db.entities.ChatUserInfo

class DialogsViewModel(
    application: Application,
    repository: ChatApi,
    socketConnectionLiveData: SocketStatusLiveData
) :
    BaseViewModel(application) {
    val socketConnection: SocketStatusLiveData
    val rooms: LiveData<List<ChatRoomExtended>>
    val users: LiveData<List<ChatUserInfo>>
    /**
     * Starts null; nothing in this class reads it, so setting it does not change rooms or users.
     */
    var query: String? = null

    init {
        rooms = repository.getChatRooms()
        users = repository.getChatUsers()
        socketConnection = socketConnectionLiveData
    }
}
