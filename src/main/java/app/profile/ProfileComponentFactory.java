package app.profile;

import android.app.Application;

import com.bribevan.data.network.ChatSyncUtils;

import app.common.Session;

import app.repository.SettingsRepository;

import app.util.AttachmentManager;

import g.a.a;

/**
 * Field names do not match their types. apiService holds ChatSyncUtils, repository holds Session,
 * sessionProvider holds AttachmentManager, and dataRepository holds SettingsRepository.
 */
public final class ProfileComponentFactory implements e.a.c_2<ProfileViewModel> {
    private final a<ChatSyncUtils> apiService;
    private final a<Application> application;
    private final a<SettingsRepository> dataRepository;
    private final a<Session> repository;
    private final a<AttachmentManager> sessionProvider;

    /**
     * The constructor parameter order differs from the field declaration order, and create passes
     * its arguments straight through.
     */
    public ProfileComponentFactory(a<Application> applicationProvider, a<Session> userSessionProvider, a<ChatSyncUtils> chatSyncUtilsProvider, a<SettingsRepository> settingsRepositoryProvider, a<AttachmentManager> attachmentManagerProvider) {
        this.application = applicationProvider;
        this.repository = userSessionProvider;
        this.apiService = chatSyncUtilsProvider;
        this.dataRepository = settingsRepositoryProvider;
        this.sessionProvider = attachmentManagerProvider;
    }

    public static ProfileComponentFactory create(a<Application> applicationProvider, a<Session> userSessionProvider, a<ChatSyncUtils> chatSyncUtilsProvider, a<SettingsRepository> settingsRepositoryProvider, a<AttachmentManager> attachmentManagerProvider) {
        return new ProfileComponentFactory(applicationProvider, userSessionProvider, chatSyncUtilsProvider, settingsRepositoryProvider, attachmentManagerProvider);
    }

    public static ProfileViewModel newInstance(Application application, Session session, ChatSyncUtils chatSyncUtils, SettingsRepository settingsRepository, AttachmentManager attachmentManager) {
        return new ProfileViewModel(application, session, chatSyncUtils, settingsRepository, attachmentManager);
    }

    @Override // g.a.a
    public ProfileViewModel get() {
        // The order must match newInstance: application, session, chat sync utils, settings
        // repository, attachment manager. All five types differ, so a misordered call fails to
        // compile.
        return newInstance(this.application.get(), this.repository.get(), this.apiService.get(), this.dataRepository.get(), this.sessionProvider.get());
    }
}
