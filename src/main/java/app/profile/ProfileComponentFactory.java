/*
 * Builds ProfileViewModel objects from five providers: Application, Session, ChatSyncUtils,
 * SettingsRepository and AttachmentManager. The constructor and the static create wrapper take
 * them in that order and store them in fields declared in a different order. get reads all five in
 * constructor order and passes them to newInstance, which calls the view model constructor with
 * the same sequence. Each of the five types is distinct, so any reordering of arguments is caught
 * at compile time.
 */
package app.profile;

import dagger.internal.Factory;

import android.app.Application;

import com.bribevan.data.network.ChatSyncUtils;

import app.common.Session;

import app.repository.SettingsRepository;

import app.util.AttachmentManager;

import javax.inject.Provider;

public final class ProfileComponentFactory implements Factory<ProfileViewModel> {
    private final Provider<ChatSyncUtils> chatSyncUtils;
    private final Provider<Application> application;
    private final Provider<SettingsRepository> settingsRepository;
    private final Provider<Session> session;
    private final Provider<AttachmentManager> attachmentManager;

    /**
     * userSessionProvider is stored in session. Only the parameter's position, not its name,
     * decides where each value goes.
     */
    public ProfileComponentFactory(Provider<Application> applicationProvider, Provider<Session> userSessionProvider, Provider<ChatSyncUtils> chatSyncUtilsProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<AttachmentManager> attachmentManagerProvider) {
        this.application = applicationProvider;
        this.session = userSessionProvider;
        this.chatSyncUtils = chatSyncUtilsProvider;
        this.settingsRepository = settingsRepositoryProvider;
        this.attachmentManager = attachmentManagerProvider;
    }

    public static ProfileComponentFactory create(Provider<Application> applicationProvider, Provider<Session> userSessionProvider, Provider<ChatSyncUtils> chatSyncUtilsProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<AttachmentManager> attachmentManagerProvider) {
        return new ProfileComponentFactory(applicationProvider, userSessionProvider, chatSyncUtilsProvider, settingsRepositoryProvider, attachmentManagerProvider);
    }

    public static ProfileViewModel newInstance(Application application, Session session, ChatSyncUtils chatSyncUtils, SettingsRepository settingsRepository, AttachmentManager attachmentManager) {
        return new ProfileViewModel(application, session, chatSyncUtils, settingsRepository, attachmentManager);
    }

    @Override // javax.inject.Provider
    public ProfileViewModel get() {
        // Every call returns a new ProfileViewModel and calls get once on each of the five
        // providers, in constructor order.
        return newInstance(this.application.get(), this.session.get(), this.chatSyncUtils.get(), this.settingsRepository.get(), this.attachmentManager.get());
    }
}
