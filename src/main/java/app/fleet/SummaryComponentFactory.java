package app.fleet;

import android.app.Application;

import app.repository.VesselRepository;

import app.common.Session;

import g.a.a;

/**
 * dataRepository holds the Session provider and repository holds the VesselRepository provider.
 */
public final class SummaryComponentFactory implements e.a.c_2<MyVesselsListViewModel> {
    private final a<Application> application;
    private final a<Session> dataRepository;
    private final a<VesselRepository> repository;

    public SummaryComponentFactory(a<Application> applicationProvider, a<VesselRepository> vesselRepositoryProvider, a<Session> sessionProvider) {
        this.application = applicationProvider;
        this.repository = vesselRepositoryProvider;
        this.dataRepository = sessionProvider;
    }

    public static SummaryComponentFactory create(a<Application> applicationProvider, a<VesselRepository> vesselRepositoryProvider, a<Session> sessionProvider) {
        return new SummaryComponentFactory(applicationProvider, vesselRepositoryProvider, sessionProvider);
    }

    public static MyVesselsListViewModel newInstance(Application application, VesselRepository vesselRepository, Session session) {
        return new MyVesselsListViewModel(application, vesselRepository, session);
    }

    @Override // g.a.a
    public MyVesselsListViewModel get() {
        // VesselRepository comes before Session, as newInstance expects. Their types differ, so
        // misordering fails to compile. Each call builds a new view model.
        return newInstance(this.application.get(), this.repository.get(), this.dataRepository.get());
    }
}
