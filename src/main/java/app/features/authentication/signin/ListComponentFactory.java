package app.features.authentication.signin;

import android.app.Application;

import app.common.Session;

import app.repository.AuthApi;

import g.a.a;

/**
 * repository holds the Session provider and dataRepository holds the AuthApi provider, whatever
 * their names suggest.
 */
public final class ListComponentFactory implements e.a.c_2<SignInViewModel> {
    private final a<Application> application;
    private final a<AuthApi> dataRepository;
    private final a<Session> repository;

    public ListComponentFactory(a<Application> applicationProvider, a<Session> sessionProvider, a<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.repository = sessionProvider;
        this.dataRepository = authApiProvider;
    }

    public static ListComponentFactory create(a<Application> applicationProvider, a<Session> sessionProvider, a<AuthApi> authApiProvider) {
        return new ListComponentFactory(applicationProvider, sessionProvider, authApiProvider);
    }

    public static SignInViewModel newInstance(Application application, Session session, AuthApi authApi) {
        return new SignInViewModel(application, session, authApi);
    }

    @Override // g.a.a
    public SignInViewModel get() {
        // The order is application, session, AuthApi, as newInstance expects. Each call returns a
        // fresh SignInViewModel.
        return newInstance(this.application.get(), this.repository.get(), this.dataRepository.get());
    }
}
