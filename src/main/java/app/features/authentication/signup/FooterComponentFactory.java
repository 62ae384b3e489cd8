package app.features.authentication.signup;

import android.app.Application;

import app.common.Session;

import app.repository.AuthApi;

import g.a.a;

/**
 * Same wiring as the sign-in factory: repository is the Session provider and dataRepository is the
 * AuthApi provider.
 */
public final class FooterComponentFactory implements e.a.c_2<SignUpViewModel> {
    private final a<Application> application;
    private final a<AuthApi> dataRepository;
    private final a<Session> repository;

    public FooterComponentFactory(a<Application> applicationProvider, a<Session> sessionProvider, a<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.repository = sessionProvider;
        this.dataRepository = authApiProvider;
    }

    public static FooterComponentFactory create(a<Application> applicationProvider, a<Session> sessionProvider, a<AuthApi> authApiProvider) {
        return new FooterComponentFactory(applicationProvider, sessionProvider, authApiProvider);
    }

    public static SignUpViewModel newInstance(Application application, Session session, AuthApi authApi) {
        return new SignUpViewModel(application, session, authApi);
    }

    @Override // g.a.a
    public SignUpViewModel get() {
        // Session is passed before AuthApi to match newInstance. A new SignUpViewModel is created
        // on every call.
        return newInstance(this.application.get(), this.repository.get(), this.dataRepository.get());
    }
}
