package app.features.authentication.signup;

import dagger.internal.Factory;

import android.app.Application;

import app.common.Session;

import app.repository.AuthApi;

import javax.inject.Provider;

/**
 * Same wiring as the sign-in factory: repository is the Session provider and dataRepository is the
 * AuthApi provider.
 */
public final class FooterComponentFactory implements Factory<SignUpViewModel> {
    private final Provider<Application> application;
    private final Provider<AuthApi> dataRepository;
    private final Provider<Session> repository;

    public FooterComponentFactory(Provider<Application> applicationProvider, Provider<Session> sessionProvider, Provider<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.repository = sessionProvider;
        this.dataRepository = authApiProvider;
    }

    public static FooterComponentFactory create(Provider<Application> applicationProvider, Provider<Session> sessionProvider, Provider<AuthApi> authApiProvider) {
        return new FooterComponentFactory(applicationProvider, sessionProvider, authApiProvider);
    }

    public static SignUpViewModel newInstance(Application application, Session session, AuthApi authApi) {
        return new SignUpViewModel(application, session, authApi);
    }

    @Override // javax.inject.Provider
    public SignUpViewModel get() {
        // Session is passed before AuthApi to match newInstance. A new SignUpViewModel is created
        // on every call.
        return newInstance(this.application.get(), this.repository.get(), this.dataRepository.get());
    }
}
