package com.bribevan.features.chat.screen_of_dialog;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;

import app.repository.ChatApi;
import app.repository.VesselRepository;

import app.socket.SocketStatusLiveData;

import e.a.c_2;

import g.a.a;

/**
 * Each get() builds a new ChatMessagesViewModel from six holders, all read at call time.
 */
public final class ChatMessagesViewModelFactory implements c_2<ChatMessagesViewModel> {
    private final a<Application> application;

    private final a<AppDatabase> database;

    /**
     * Field names do not match their types: session holds ChatApi, settings holds
     * VesselRepository, apiClient holds ChatSyncUtils, and tracker holds SocketStatusLiveData.
     */
    private final a<ChatApi> session;

    private final a<VesselRepository> settings;

    private final a<ChatSyncUtils> apiClient;

    private final a<SocketStatusLiveData> tracker;

    public ChatMessagesViewModelFactory(a<Application> application,
                                        a<AppDatabase> database, a<ChatApi> session,
                                        a<VesselRepository> settings, a<ChatSyncUtils> apiClient,
                                        a<SocketStatusLiveData> tracker) {
        this.application = application;
        this.database = database;
        this.session = session;
        this.settings = settings;
        this.apiClient = apiClient;
        this.tracker = tracker;
    }

    public static ChatMessagesViewModelFactory create(a<Application> application,
                                                      a<AppDatabase> database, a<ChatApi> session,
                                                      a<VesselRepository> settings,
                                                      a<ChatSyncUtils> apiClient,
                                                      a<SocketStatusLiveData> tracker) {
        return new ChatMessagesViewModelFactory(application, database, session, settings, apiClient, tracker);
    }

    public static ChatMessagesViewModel newInstance(Application application, AppDatabase database,
                                                    ChatApi session, VesselRepository settings,
                                                    ChatSyncUtils apiClient, SocketStatusLiveData tracker) {
        return new ChatMessagesViewModel(application, database, session, settings, apiClient, tracker);
    }

    @Override
    public ChatMessagesViewModel get() {
        // Arguments go by position, so this order must match the ChatMessagesViewModel
        // constructor, not the field names.
        return newInstance(application.get(), database.get(), session.get(), settings.get(), apiClient.get(), tracker.get());
    }
}
