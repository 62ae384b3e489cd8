package com.bribevan.features.freight_request.fragment_injectors;

import app.cargo.freight.CargoCompanyKey;
import app.cargo.freight.VesselSummary;
import app.common.Session;

/**
 * Each setter writes a FreightRequestFragment field directly, so those fields must stay
 * non-private and in this package.
 */
public final class FreightRequestFragmentInjector {

    /**
     * The CargoCompanyKey is stored in cargoResponse.
     */
    public static void setRequestStore(FreightRequestFragment fragment, CargoCompanyKey store) {
        fragment.cargoResponse = store;
    }

    public static void setRequestService(FreightRequestFragment fragment, Session service) {
        fragment.session = service;
    }

    public static void setRequestItem(FreightRequestFragment fragment, VesselSummary item) {
        fragment.vessel = item;
    }

    /**
     * The view model factory is stored in viewModelFactory.
     */
    public static void setRequestListener(FreightRequestFragment fragment, FreightRequestViewModel.FreightRequestViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }
}
