package app.contracts.list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DashboardFieldInjector {
    /**
     * Stores the given a instance in broadcastManager, despite the delegate wording in the name.
     */
    public static void injectDashboardDelegate(ContractsListFragment contractsListFragment, LocalBroadcastManager broadcastManager) {
        contractsListFragment.broadcastManager = broadcastManager;
    }

    /**
     * Fills timeContractsAdapter. voyageContractsAdapter is set separately by
     * injectDashboardPresenter, which takes a different adapter type.
     */
    public static void injectDashboardRepository(ContractsListFragment contractsListFragment, ContractsListAdapter contractsAdapter) {
        contractsListFragment.timeContractsAdapter = contractsAdapter;
    }

    public static void injectDashboardViewModelFactory(ContractsListFragment contractsListFragment, ViewModelProvider.Factory viewModelFactory) {
        contractsListFragment.viewModelFactory = viewModelFactory;
    }

    public static void injectDashboardPresenter(ContractsListFragment contractsListFragment, ContractsListAdapter2 voyageContractsAdapter) {
        contractsListFragment.voyageContractsAdapter = voyageContractsAdapter;
    }
}
