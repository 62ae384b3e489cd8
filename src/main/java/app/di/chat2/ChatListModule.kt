/*
 * Supplies the chat dialogs list with a vertical LinearLayoutManager and a DialogsAdapter.
 */
package app.di.chat2

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.dialogs.ChatDialogsFragment
import app.chat.dialogs.DialogsAdapter
import app.common.Session
import dagger.Module
import dagger.Provides

@Module
class ChatListModule {

    @Provides
    fun provideLinearLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    @Provides
    fun provideDialogsAdapter(session: Session, fragment: ChatDialogsFragment): DialogsAdapter {
        // The adapter takes the fragment's filterListener, so that property must already be usable
        // when injection runs.
        return DialogsAdapter(session, fragment, fragment.filterListener)
    }
}
