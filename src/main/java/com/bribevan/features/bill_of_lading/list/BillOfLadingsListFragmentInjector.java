/*
 * Assigns an adapter and a view-model factory straight into the list fragment's fields. The two
 * setters are independent and may be called in any order.
 */
package com.bribevan.features.bill_of_lading.list;

import androidx.lifecycle.ViewModelProvider;

public final class BillOfLadingsListFragmentInjector {
    public static void setAdapter(BillOfLadingsListFragment fragment, BillOfLadingsListAdapter adapter) {
        fragment.adapter = adapter;
    }

    public static void setViewModelFactory(BillOfLadingsListFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
