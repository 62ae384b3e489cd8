package com.bribevan.features.filters.cargo;

import androidx.lifecycle.s0;

public final class CargoFilterInjector {
    /**
     * Injects into a controller, not an activity or fragment; assignment only.
     */
    public static void setViewModelFactory(CargoFilterController controller, s0.b_2 viewModelFactory) {
        controller.viewModelFactory = viewModelFactory;
    }
}
