/*
 * Builds ChatMessagesViewModel objects from six holders: the application, the AppDatabase, the
 * chat API, the vessel repository, the chat sync utilities and the socket status live data. The
 * constructor and create only store the holders, so nothing is fetched until get runs. get then
 * reads all six holders and passes the values to newInstance, which calls the view model's
 * constructor. newInstance also serves callers that already hold the six values.
 */
package com.bribevan.features.chat.screen_of_dialog;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;

import app.repository.ChatApi;
import app.repository.VesselRepository;

import app.socket.SocketStatusLiveData;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatMessagesViewModelFactory implements Factory<ChatMessagesViewModel> {
    private final Provider<Application> application;

    private final Provider<AppDatabase> database;

    private final Provider<ChatApi> chatApi;

    private final Provider<VesselRepository> vesselRepository;

    private final Provider<ChatSyncUtils> chatSyncUtils;

    /**
     * The socket status holder is read like the others; whether it returns a shared or a new
     * object is up to the holder.
     */
    private final Provider<SocketStatusLiveData> socketStatus;

    /**
     * A factory built here can be reused; each get call makes a new view model.
     */
    public ChatMessagesViewModelFactory(Provider<Application> application,
                                        Provider<AppDatabase> database, Provider<ChatApi> chatApi,
                                        Provider<VesselRepository> vesselRepository, Provider<ChatSyncUtils> chatSyncUtils,
                                        Provider<SocketStatusLiveData> socketStatus) {
        this.application = application;
        this.database = database;
        this.chatApi = chatApi;
        this.vesselRepository = vesselRepository;
        this.chatSyncUtils = chatSyncUtils;
        this.socketStatus = socketStatus;
    }

    /**
     * Takes the same arguments in the same order as the constructor and adds nothing beyond
     * creating the factory.
     */
    public static ChatMessagesViewModelFactory create(Provider<Application> application,
                                                      Provider<AppDatabase> database, Provider<ChatApi> chatApi,
                                                      Provider<VesselRepository> vesselRepository,
                                                      Provider<ChatSyncUtils> chatSyncUtils,
                                                      Provider<SocketStatusLiveData> socketStatus) {
        return new ChatMessagesViewModelFactory(application, database, chatApi, vesselRepository, chatSyncUtils, socketStatus);
    }

    public static ChatMessagesViewModel newInstance(Application application, AppDatabase database,
                                                    ChatApi chatApi, VesselRepository vesselRepository,
                                                    ChatSyncUtils chatSyncUtils, SocketStatusLiveData socketStatus) {
        return new ChatMessagesViewModel(application, database, chatApi, vesselRepository, chatSyncUtils, socketStatus);
    }

    @Override
    public ChatMessagesViewModel get() {
        // Arguments go by position, so this order must match the ChatMessagesViewModel
        // constructor.
        return newInstance(application.get(), database.get(), chatApi.get(), vesselRepository.get(), chatSyncUtils.get(), socketStatus.get());
    }
}
