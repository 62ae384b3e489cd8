/*
 * Builds ContractsListViewModel objects. The constructor or the static create wrapper stores
 * providers for Application, ContractApi and SocketStatusLiveData. Each get call reads them in
 * that order and passes the results through newInstance to the view model constructor.
 */
package app.contracts.list;

import dagger.internal.Factory;

import android.app.Application;

import app.repository.ContractApi;

import app.socket.SocketStatusLiveData;

import javax.inject.Provider;

/**
 * Mirrors the chat dialogs factory: socketStatus is the socket status provider and repository is
 * the ContractApi provider.
 */
public final class DashboardComponentFactory implements Factory<ContractsListViewModel> {
    private final Provider<SocketStatusLiveData> socketStatus;
    private final Provider<Application> application;
    private final Provider<ContractApi> repository;

    public DashboardComponentFactory(Provider<Application> applicationProvider, Provider<ContractApi> contractApiProvider, Provider<SocketStatusLiveData> socketStatusProvider) {
        this.application = applicationProvider;
        this.repository = contractApiProvider;
        this.socketStatus = socketStatusProvider;
    }

    public static DashboardComponentFactory create(Provider<Application> applicationProvider, Provider<ContractApi> contractApiProvider, Provider<SocketStatusLiveData> socketStatusProvider) {
        return new DashboardComponentFactory(applicationProvider, contractApiProvider, socketStatusProvider);
    }

    public static ContractsListViewModel newInstance(Application application, ContractApi contractApi, SocketStatusLiveData socketStatusLiveData) {
        return new ContractsListViewModel(application, contractApi, socketStatusLiveData);
    }

    @Override // javax.inject.Provider
    public ContractsListViewModel get() {
        // Every call produces a new ContractsListViewModel. repository.get supplies the
        // ContractApi, which sits second to match the newInstance and constructor parameter order.
        // Since all three types differ, the compiler rejects any reordering.
        return newInstance(this.application.get(), this.repository.get(), this.socketStatus.get());
    }
}
