package com.bribevan.features.chat.screen_of_dialog;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;

import app.repository.ChatApi;
import app.repository.VesselRepository;

import app.socket.SocketStatusLiveData;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ChatMessagesViewModel from six holders, all read at call time.
 */
public final class ChatMessagesViewModelFactory implements Factory<ChatMessagesViewModel> {
    private final Provider<Application> application;

    private final Provider<AppDatabase> database;

    /**
     * Field names do not match their types: session holds ChatApi, settings holds
     * VesselRepository, apiClient holds ChatSyncUtils, and tracker holds SocketStatusLiveData.
     */
    private final Provider<ChatApi> session;

    private final Provider<VesselRepository> settings;

    private final Provider<ChatSyncUtils> apiClient;

    private final Provider<SocketStatusLiveData> tracker;

    public ChatMessagesViewModelFactory(Provider<Application> application,
                                        Provider<AppDatabase> database, Provider<ChatApi> session,
                                        Provider<VesselRepository> settings, Provider<ChatSyncUtils> apiClient,
                                        Provider<SocketStatusLiveData> tracker) {
        this.application = application;
        this.database = database;
        this.session = session;
        this.settings = settings;
        this.apiClient = apiClient;
        this.tracker = tracker;
    }

    public static ChatMessagesViewModelFactory create(Provider<Application> application,
                                                      Provider<AppDatabase> database, Provider<ChatApi> session,
                                                      Provider<VesselRepository> settings,
                                                      Provider<ChatSyncUtils> apiClient,
                                                      Provider<SocketStatusLiveData> tracker) {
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
