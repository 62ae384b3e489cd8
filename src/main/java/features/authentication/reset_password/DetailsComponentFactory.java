/*
 * Builds ResetPasswordViewModel objects. The constructor or the static create wrapper stores an
 * Application provider and an AuthApi provider. Each get call reads both and hands them to
 * newInstance, which calls the view model constructor.
 */
package features.authentication.reset_password;

import dagger.internal.Factory;

import android.app.Application;

import app.repository.AuthApi;

import javax.inject.Provider;

public final class DetailsComponentFactory implements Factory<ResetPasswordViewModel> {
    private final Provider<Application> application;
    private final Provider<AuthApi> repository;

    public DetailsComponentFactory(Provider<Application> applicationProvider, Provider<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.repository = authApiProvider;
    }

    public static DetailsComponentFactory create(Provider<Application> applicationProvider, Provider<AuthApi> authApiProvider) {
        return new DetailsComponentFactory(applicationProvider, authApiProvider);
    }

    public static ResetPasswordViewModel newInstance(Application application, AuthApi authApi) {
        return new ResetPasswordViewModel(application, authApi);
    }

    @Override // javax.inject.Provider
    public ResetPasswordViewModel get() {
        // The AuthApi comes from the field named repository, and every call builds a new view
        // model.
        return newInstance(this.application.get(), this.repository.get());
    }
}
