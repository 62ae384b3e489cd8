/*
 * Builds MyVesselsListViewModel objects from providers of Application, VesselRepository and
 * Session. The constructor and the static create wrapper take them in that order, unlike the field
 * declarations. get reads each one and passes the values to newInstance, which calls the view
 * model constructor.
 */
package app.fleet;

import dagger.internal.Factory;

import android.app.Application;

import app.repository.VesselRepository;

import app.common.Session;

import javax.inject.Provider;

/**
 * session holds the Session provider and repository holds the VesselRepository provider.
 */
public final class SummaryComponentFactory implements Factory<MyVesselsListViewModel> {
    private final Provider<Application> application;
    private final Provider<Session> session;
    private final Provider<VesselRepository> repository;

    public SummaryComponentFactory(Provider<Application> applicationProvider, Provider<VesselRepository> vesselRepositoryProvider, Provider<Session> sessionProvider) {
        this.application = applicationProvider;
        this.repository = vesselRepositoryProvider;
        this.session = sessionProvider;
    }

    public static SummaryComponentFactory create(Provider<Application> applicationProvider, Provider<VesselRepository> vesselRepositoryProvider, Provider<Session> sessionProvider) {
        return new SummaryComponentFactory(applicationProvider, vesselRepositoryProvider, sessionProvider);
    }

    public static MyVesselsListViewModel newInstance(Application application, VesselRepository vesselRepository, Session session) {
        return new MyVesselsListViewModel(application, vesselRepository, session);
    }

    @Override // javax.inject.Provider
    public MyVesselsListViewModel get() {
        // Each call reads all three providers again and returns a new view model. The repository
        // comes second and the session third, matching newInstance.
        return newInstance(this.application.get(), this.repository.get(), this.session.get());
    }
}
