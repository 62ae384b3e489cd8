/*
 * Writes a ViewModelProvider.Factory into a SelectAccountNameActivity's viewModelFactory field,
 * replacing any previous value.
 */
package com.bribevan.features.my_cargo_requests.details.main;

import androidx.lifecycle.ViewModelProvider;

public final class SelectAccountNameActivityInjector {

    public static void setViewModelFactory(SelectAccountNameActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }
}
