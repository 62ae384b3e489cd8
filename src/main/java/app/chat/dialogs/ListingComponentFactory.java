package app.chat.dialogs;

import android.app.Application;

import app.repository.ChatApi;

import app.socket.SocketStatusLiveData;

import g.a.a;

/**
 * analytics holds the SocketStatusLiveData provider and repository holds the ChatApi provider. The
 * field names do not reflect their types.
 */
public final class ListingComponentFactory implements e.a.c_2<DialogsViewModel> {
    private final a<SocketStatusLiveData> analytics;
    private final a<Application> application;
    private final a<ChatApi> repository;

    public ListingComponentFactory(a<Application> applicationProvider, a<ChatApi> chatApiProvider, a<SocketStatusLiveData> socketStatusProvider) {
        this.application = applicationProvider;
        this.repository = chatApiProvider;
        this.analytics = socketStatusProvider;
    }

    public static ListingComponentFactory create(a<Application> applicationProvider, a<ChatApi> chatApiProvider, a<SocketStatusLiveData> socketStatusProvider) {
        return new ListingComponentFactory(applicationProvider, chatApiProvider, socketStatusProvider);
    }

    public static DialogsViewModel newInstance(Application application, ChatApi chatApi, SocketStatusLiveData socketStatusLiveData) {
        return new DialogsViewModel(application, chatApi, socketStatusLiveData);
    }

    @Override // g.a.a
    public DialogsViewModel get() {
        // The order is application, ChatApi, socket status, matching newInstance. Each call builds
        // a new DialogsViewModel.
        return newInstance(this.application.get(), this.repository.get(), this.analytics.get());
    }
}
