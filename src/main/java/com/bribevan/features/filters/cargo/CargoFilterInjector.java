/*
 * Assigns a view-model factory to the cargo filter controller's field; the target is a controller,
 * not an activity or fragment.
 */
package com.bribevan.features.filters.cargo;

import androidx.lifecycle.ViewModelProvider;

public final class CargoFilterInjector {
    public static void setViewModelFactory(CargoFilterController controller, ViewModelProvider.Factory viewModelFactory) {
        controller.viewModelFactory = viewModelFactory;
    }
}
