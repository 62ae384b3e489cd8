/*
 * Builds DialogsViewModel objects from three providers. The constructor and the static create
 * wrapper take them in the order Application, ChatApi, SocketStatusLiveData. get reads them in
 * that same order and passes the values to newInstance, which calls the view model constructor
 * directly.
 */
package app.chat.dialogs;

import dagger.internal.Factory;

import android.app.Application;

import app.repository.ChatApi;

import app.socket.SocketStatusLiveData;

import javax.inject.Provider;

public final class ListingComponentFactory implements Factory<DialogsViewModel> {
    private final Provider<SocketStatusLiveData> socketStatus;
    private final Provider<Application> application;
    private final Provider<ChatApi> chatApi;

    public ListingComponentFactory(Provider<Application> applicationProvider, Provider<ChatApi> chatApiProvider, Provider<SocketStatusLiveData> socketStatusProvider) {
        this.application = applicationProvider;
        this.chatApi = chatApiProvider;
        this.socketStatus = socketStatusProvider;
    }

    public static ListingComponentFactory create(Provider<Application> applicationProvider, Provider<ChatApi> chatApiProvider, Provider<SocketStatusLiveData> socketStatusProvider) {
        return new ListingComponentFactory(applicationProvider, chatApiProvider, socketStatusProvider);
    }

    public static DialogsViewModel newInstance(Application application, ChatApi chatApi, SocketStatusLiveData socketStatusLiveData) {
        return new DialogsViewModel(application, chatApi, socketStatusLiveData);
    }

    @Override // javax.inject.Provider
    public DialogsViewModel get() {
        // A new DialogsViewModel is built on every call. The three argument types differ, so a
        // swapped order fails to compile rather than miswiring.
        return newInstance(this.application.get(), this.chatApi.get(), this.socketStatus.get());
    }
}
