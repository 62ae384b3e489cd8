package app.contracts.list;

import androidx.lifecycle.s0;

import c.s.a.a;

public final class DashboardFieldInjector {
    /**
     * Stores the given a instance in broadcastManager, despite the delegate wording in the name.
     */
    public static void injectDashboardDelegate(ContractsListFragment contractsListFragment, a broadcastManager) {
        contractsListFragment.broadcastManager = broadcastManager;
    }

    /**
     * Fills timeContractsAdapter. voyageContractsAdapter is set separately by
     * injectDashboardPresenter, which takes a different adapter type.
     */
    public static void injectDashboardRepository(ContractsListFragment contractsListFragment, ContractsListAdapter contractsAdapter) {
        contractsListFragment.timeContractsAdapter = contractsAdapter;
    }

    public static void injectDashboardViewModelFactory(ContractsListFragment contractsListFragment, s0.b_2 viewModelFactory) {
        contractsListFragment.viewModelFactory = viewModelFactory;
    }

    public static void injectDashboardPresenter(ContractsListFragment contractsListFragment, VoyageContractsListAdapter voyageContractsAdapter) {
        contractsListFragment.voyageContractsAdapter = voyageContractsAdapter;
    }
}
