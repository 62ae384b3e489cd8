/*
 * Hands a ViewModelProvider.Factory to a VesselFilterController by writing it straight into the
 * controller's viewModelFactory field.
 */
package com.bribevan.features.filters.vessel;

import androidx.lifecycle.ViewModelProvider;

public final class VesselFilterInjector {

    public static void setViewModelFactory(VesselFilterController vesselFilterController,
                                           ViewModelProvider.Factory factory) {
        vesselFilterController.viewModelFactory = factory;
    }
}
