package app.changepassword;

import android.app.Application;

import app.repository.SettingsRepository;

import g.a.a;

/**
 * The field dataRepository holds the SettingsRepository provider. Each get() builds a fresh
 * ChangePasswordViewModel.
 */
public final class AppDataComponentFactory implements e.a.c_2<ChangePasswordViewModel> {
    private final a<Application> application;
    private final a<SettingsRepository> dataRepository;

    public AppDataComponentFactory(a<Application> applicationProvider, a<SettingsRepository> settingsRepositoryProvider) {
        this.application = applicationProvider;
        this.dataRepository = settingsRepositoryProvider;
    }

    public static AppDataComponentFactory create(a<Application> applicationProvider, a<SettingsRepository> settingsRepositoryProvider) {
        return new AppDataComponentFactory(applicationProvider, settingsRepositoryProvider);
    }

    public static ChangePasswordViewModel newInstance(Application application, SettingsRepository settingsRepository) {
        return new ChangePasswordViewModel(application, settingsRepository);
    }

    @Override // g.a.a
    public ChangePasswordViewModel get() {
        // Application comes first and the settings repository second, matching newInstance. The
        // two types differ, so a swap fails to compile.
        return newInstance(this.application.get(), this.dataRepository.get());
    }
}
