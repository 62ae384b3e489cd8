/*
 * Provides the layout manager, the current user id from Session and the message adapter for
 * ChatMessagesActivity.
 */
package app.di.chat2

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.Session
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesAdapter
import dagger.Module
import dagger.Provides

@Module
class ChatMessagesModule {

    @Provides
    fun provideLinearLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    @Provides
    fun provideCurrentUserId(session: Session): String {
        // The !! throws a NullPointerException during injection if the session has no id.
        return session.id!!
    }

    /**
     * The user id comes from the provider above, so it goes to the adapter as its first argument.
     */
    @Provides
    fun provideChatMessagesAdapter(activity: ChatMessagesActivity, currentUserId: String): ChatMessagesAdapter {
        return ChatMessagesAdapter(currentUserId, activity)
    }
}
