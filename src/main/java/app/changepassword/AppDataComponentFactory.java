/*
 * Builds ChangePasswordViewModel objects. The constructor, or the static create wrapper, stores an
 * Application provider and a SettingsRepository provider. Each get call reads both providers and
 * hands the values to newInstance, which runs the view model constructor.
 */
package app.changepassword;

import dagger.internal.Factory;

import android.app.Application;

import app.repository.SettingsRepository;

import javax.inject.Provider;

public final class AppDataComponentFactory implements Factory<ChangePasswordViewModel> {
    private final Provider<Application> application;
    private final Provider<SettingsRepository> dataRepository;

    public AppDataComponentFactory(Provider<Application> applicationProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
        this.application = applicationProvider;
        this.dataRepository = settingsRepositoryProvider;
    }

    public static AppDataComponentFactory create(Provider<Application> applicationProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
        return new AppDataComponentFactory(applicationProvider, settingsRepositoryProvider);
    }

    public static ChangePasswordViewModel newInstance(Application application, SettingsRepository settingsRepository) {
        return new ChangePasswordViewModel(application, settingsRepository);
    }

    @Override // javax.inject.Provider
    public ChangePasswordViewModel get() {
        // Each call reads both providers again and yields a new view model, so a caller that needs
        // one shared instance must keep it itself.
        return newInstance(this.application.get(), this.dataRepository.get());
    }
}
