/*
 * Stores the given ViewModelProvider.Factory in SelectTimeTermsActivity's viewModelFactory field,
 * with no null check.
 */
package com.bribevan.features.terms.time.select_terms;

import androidx.lifecycle.ViewModelProvider;

public final class SelectTimeTermsActivityMembersInjector {
    public static void injectViewModelFactory(SelectTimeTermsActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
