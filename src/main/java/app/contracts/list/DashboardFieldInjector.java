/*
 * Static setters fill ContractsListFragment's injected fields one at a time: a
 * LocalBroadcastManager, two list adapters of different types and a view model factory. Each
 * writes one field and holds no state of its own, so the calls are independent of each other.
 */
package app.contracts.list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DashboardFieldInjector {
    /**
     * Stores the given LocalBroadcastManager in broadcastManager.
     */
    public static void injectBroadcastManager(ContractsListFragment contractsListFragment, LocalBroadcastManager broadcastManager) {
        contractsListFragment.broadcastManager = broadcastManager;
    }

    /**
     * Fills timeContractsAdapter. voyageContractsAdapter is set separately by
     * injectVoyageContractsAdapter, which takes a different adapter type.
     */
    public static void injectTimeContractsAdapter(ContractsListFragment contractsListFragment, ContractsListAdapter contractsAdapter) {
        contractsListFragment.timeContractsAdapter = contractsAdapter;
    }

    public static void injectViewModelFactory(ContractsListFragment contractsListFragment, ViewModelProvider.Factory viewModelFactory) {
        contractsListFragment.viewModelFactory = viewModelFactory;
    }

    /**
     * Takes ContractsListAdapter2 rather than ContractsListAdapter, so passing the time contracts
     * adapter here fails to compile.
     */
    public static void injectVoyageContractsAdapter(ContractsListFragment contractsListFragment, ContractsListAdapter2 voyageContractsAdapter) {
        contractsListFragment.voyageContractsAdapter = voyageContractsAdapter;
    }
}
