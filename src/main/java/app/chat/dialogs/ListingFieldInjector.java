package app.chat.dialogs;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribevan.data.network.ChatSyncUtils;

public final class ListingFieldInjector {
    /**
     * Sets the field named adapter, despite the presenter wording in the method name.
     */
    public static void injectListingPresenter(ChatDialogsFragment chatDialogsFragment, DialogsAdapter adapter) {
        chatDialogsFragment.adapter = adapter;
    }

    /**
     * Sets chatSyncUtils. The Api in the name is not the ChatApi, which goes to the view model
     * instead.
     */
    public static void injectListingApi(ChatDialogsFragment chatDialogsFragment, ChatSyncUtils chatSyncUtils) {
        chatDialogsFragment.chatSyncUtils = chatSyncUtils;
    }

    public static void injectLayoutManager(ChatDialogsFragment chatDialogsFragment, LinearLayoutManager linearLayoutManager) {
        chatDialogsFragment.layoutManager = linearLayoutManager;
    }

    public static void injectListingViewModelFactory(ChatDialogsFragment chatDialogsFragment, ViewModelProvider.Factory viewModelFactory) {
        chatDialogsFragment.viewModelFactory = viewModelFactory;
    }
}
