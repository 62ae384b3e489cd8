package features.authentication.reset_password;

import android.app.Application;

import app.repository.AuthApi;

import g.a.a;

/**
 * repository holds the AuthApi provider. Every get() builds a new ResetPasswordViewModel, and
 * nothing is kept here.
 */
public final class DetailsComponentFactory implements e.a.c_2<ResetPasswordViewModel> {
    private final a<Application> application;
    private final a<AuthApi> repository;

    public DetailsComponentFactory(a<Application> applicationProvider, a<AuthApi> authApiProvider) {
        this.application = applicationProvider;
        this.repository = authApiProvider;
    }

    public static DetailsComponentFactory create(a<Application> applicationProvider, a<AuthApi> authApiProvider) {
        return new DetailsComponentFactory(applicationProvider, authApiProvider);
    }

    public static ResetPasswordViewModel newInstance(Application application, AuthApi authApi) {
        return new ResetPasswordViewModel(application, authApi);
    }

    @Override // g.a.a
    public ResetPasswordViewModel get() {
        // Application comes first and AuthApi second, matching newInstance.
        return newInstance(this.application.get(), this.repository.get());
    }
}
