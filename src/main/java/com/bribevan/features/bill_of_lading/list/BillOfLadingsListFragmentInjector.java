package com.bribevan.features.bill_of_lading.list;

import androidx.lifecycle.s0;

/**
 * These static setters only assign fields. Null is stored as given, and later calls overwrite.
 */
public final class BillOfLadingsListFragmentInjector {
    public static void setAdapter(BillOfLadingsListFragment fragment, BillOfLadingsListAdapter adapter) {
        fragment.adapter = adapter;
    }

    public static void setViewModelFactory(BillOfLadingsListFragment fragment, s0.b_2 viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
