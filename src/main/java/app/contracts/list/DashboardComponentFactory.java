package app.contracts.list;

import android.app.Application;

import app.repository.ContractApi;

import app.socket.SocketStatusLiveData;

import g.a.a;

/**
 * Mirrors the chat dialogs factory: analytics is the socket status provider and repository is the
 * ContractApi provider.
 */
public final class DashboardComponentFactory implements e.a.c_2<ContractsListViewModel> {
    private final a<SocketStatusLiveData> analytics;
    private final a<Application> application;
    private final a<ContractApi> repository;

    public DashboardComponentFactory(a<Application> applicationProvider, a<ContractApi> contractApiProvider, a<SocketStatusLiveData> socketStatusProvider) {
        this.application = applicationProvider;
        this.repository = contractApiProvider;
        this.analytics = socketStatusProvider;
    }

    public static DashboardComponentFactory create(a<Application> applicationProvider, a<ContractApi> contractApiProvider, a<SocketStatusLiveData> socketStatusProvider) {
        return new DashboardComponentFactory(applicationProvider, contractApiProvider, socketStatusProvider);
    }

    public static ContractsListViewModel newInstance(Application application, ContractApi contractApi, SocketStatusLiveData socketStatusLiveData) {
        return new ContractsListViewModel(application, contractApi, socketStatusLiveData);
    }

    @Override // g.a.a
    public ContractsListViewModel get() {
        // Arguments go application, ContractApi, socket status, as newInstance requires. A new
        // ContractsListViewModel is made on each call.
        return newInstance(this.application.get(), this.repository.get(), this.analytics.get());
    }
}
