/*
 * Builds SignInViewModel objects. Providers for Application, Session and AuthApi arrive through
 * the constructor or the static create wrapper in that order. Each get call reads all three and
 * forwards them to newInstance, which calls the view model constructor.
 */
package app.features.authentication.signin;

import dagger.internal.Factory;

import android.app.Application;

import app.common.Session;

import app.repository.AuthApi;

import javax.inject.Provider;

public final class ListComponentFactory implements Factory<SignInViewModel> {
    private final Provider<Application> application;
    private final Provider<AuthApi> authApi;
    private final Provider<Session> session;

    public ListComponentFactory(Provider<Application> applicationProvider, Provider<Session> sessionProvider, Provider<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.session = sessionProvider;
        this.authApi = authApiProvider;
    }

    public static ListComponentFactory create(Provider<Application> applicationProvider, Provider<Session> sessionProvider, Provider<AuthApi> authApiProvider) {
        return new ListComponentFactory(applicationProvider, sessionProvider, authApiProvider);
    }

    public static SignInViewModel newInstance(Application application, Session session, AuthApi authApi) {
        return new SignInViewModel(application, session, authApi);
    }

    @Override // javax.inject.Provider
    public SignInViewModel get() {
        // Reads the providers anew on each call and returns a new view model. The fields are
        // declared in another order; only this argument order has to match the constructor.
        return newInstance(this.application.get(), this.session.get(), this.authApi.get());
    }
}
