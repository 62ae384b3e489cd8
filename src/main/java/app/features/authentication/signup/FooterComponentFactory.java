/*
 * Builds SignUpViewModel objects with the same wiring as the sign-in factory. The constructor or
 * the static create wrapper stores Application, Session and AuthApi providers, and each get call
 * reads them and passes the values to newInstance.
 */
package app.features.authentication.signup;

import dagger.internal.Factory;

import android.app.Application;

import app.common.Session;

import app.repository.AuthApi;

import javax.inject.Provider;

public final class FooterComponentFactory implements Factory<SignUpViewModel> {
    private final Provider<Application> application;
    private final Provider<AuthApi> authApi;
    private final Provider<Session> session;

    public FooterComponentFactory(Provider<Application> applicationProvider, Provider<Session> sessionProvider, Provider<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.session = sessionProvider;
        this.authApi = authApiProvider;
    }

    public static FooterComponentFactory create(Provider<Application> applicationProvider, Provider<Session> sessionProvider, Provider<AuthApi> authApiProvider) {
        return new FooterComponentFactory(applicationProvider, sessionProvider, authApiProvider);
    }

    public static SignUpViewModel newInstance(Application application, Session session, AuthApi authApi) {
        return new SignUpViewModel(application, session, authApi);
    }

    @Override // javax.inject.Provider
    public SignUpViewModel get() {
        // A new SignUpViewModel comes from every call. Session and AuthApi are distinct types, so
        // swapping them here would not compile.
        return newInstance(this.application.get(), this.session.get(), this.authApi.get());
    }
}
