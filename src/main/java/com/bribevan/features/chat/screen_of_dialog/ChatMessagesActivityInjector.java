package com.bribevan.features.chat.screen_of_dialog;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.Session;

import com.bribevan.data.network.ChatSyncUtils;

public final class ChatMessagesActivityInjector {
    public static void setViewModelFactory(ChatMessagesActivity activity, ViewModelProvider.Factory viewModel) {
        activity.viewModelFactory=viewModel;
    }

    /**
     * The activity receives this layout manager rather than building its own.
     */
    public static void setLayoutManager(ChatMessagesActivity activity, LinearLayoutManager layoutManager) {
        activity.layoutManager = layoutManager;
    }

    /**
     * A ChatMessagesAdapter is stored in the adapter field.
     */
    public static void setChatHelper(ChatMessagesActivity activity, ChatMessagesAdapter adapter) {
        activity.adapter = adapter;
    }

    public static void setNetworkClient(ChatMessagesActivity activity, ChatSyncUtils chatSyncUtils) {
        activity.chatSyncUtils = chatSyncUtils;
    }

    public static void setChatSettings(ChatMessagesActivity activity, Session sessionHelper) {
        activity.session=sessionHelper;
    }

    /**
     * The string is kept as currentUserId; null is stored unchanged.
     */
    public static void setChatId(ChatMessagesActivity activity, String user) {
        activity.currentUserId=user;
    }
}
