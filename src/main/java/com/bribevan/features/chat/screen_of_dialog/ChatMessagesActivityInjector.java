/*
 * Writes six dependencies into the chat messages activity: a view-model factory, a
 * LinearLayoutManager, the messages adapter, chat sync utilities, the session, and the current
 * user's id string. Each setter assigns one field and nothing else, so the setters may run in any
 * order and do not check for null.
 */
package com.bribevan.features.chat.screen_of_dialog;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.Session;

import com.bribevan.data.network.ChatSyncUtils;

public final class ChatMessagesActivityInjector {
    public static void setViewModelFactory(ChatMessagesActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory=viewModelFactory;
    }

    public static void setLayoutManager(ChatMessagesActivity activity, LinearLayoutManager layoutManager) {
        activity.layoutManager = layoutManager;
    }

    /**
     * A ChatMessagesAdapter is stored in the adapter field.
     */
    public static void setAdapter(ChatMessagesActivity activity, ChatMessagesAdapter adapter) {
        activity.adapter = adapter;
    }

    public static void setChatSyncUtils(ChatMessagesActivity activity, ChatSyncUtils chatSyncUtils) {
        activity.chatSyncUtils = chatSyncUtils;
    }

    public static void setSession(ChatMessagesActivity activity, Session sessionHelper) {
        activity.session=sessionHelper;
    }

    /**
     * The id is stored as given; an empty or null string is not rejected here.
     */
    public static void setCurrentUserId(ChatMessagesActivity activity, String currentUserId) {
        activity.currentUserId=currentUserId;
    }
}
