/*
 * Static setters that write an adapter, a ChatSyncUtils, a LinearLayoutManager and a view model
 * factory straight into ChatDialogsFragment fields. They keep no state and store null as given.
 * Each touches its own field, so they can run in any order.
 */
package app.chat.dialogs;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribevan.data.network.ChatSyncUtils;

public final class ListingFieldInjector {
    public static void injectAdapter(ChatDialogsFragment chatDialogsFragment, DialogsAdapter adapter) {
        chatDialogsFragment.adapter = adapter;
    }

    public static void injectChatSyncUtils(ChatDialogsFragment chatDialogsFragment, ChatSyncUtils chatSyncUtils) {
        chatDialogsFragment.chatSyncUtils = chatSyncUtils;
    }

    public static void injectLayoutManager(ChatDialogsFragment chatDialogsFragment, LinearLayoutManager linearLayoutManager) {
        chatDialogsFragment.layoutManager = linearLayoutManager;
    }

    public static void injectViewModelFactory(ChatDialogsFragment chatDialogsFragment, ViewModelProvider.Factory viewModelFactory) {
        chatDialogsFragment.viewModelFactory = viewModelFactory;
    }
}
