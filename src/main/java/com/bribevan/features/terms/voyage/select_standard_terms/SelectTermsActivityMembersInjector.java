/*
 * Stores the given ViewModelProvider.Factory in SelectTermsActivity's viewModelFactory field,
 * unchecked and null included.
 */
package com.bribevan.features.terms.voyage.select_standard_terms;

import androidx.lifecycle.ViewModelProvider;

public final class SelectTermsActivityMembersInjector {
    public static void injectViewModelFactory(SelectTermsActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
