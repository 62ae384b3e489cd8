package com.bribevan.features.freight_request.batch;

import app.cargo.freight.CargoCompanyKey;
import app.cargo.freight.VesselSummary;
import app.common.Session;

import java.util.ArrayList;

/**
 * Each setter writes a BatchFreightRequestFragment field directly; no argument is checked for
 * null.
 */
public final class FreightRequestMembersInjector {

    /**
     * The CargoCompanyKey is stored in cargoResponse.
     */
    public static void setRequestStore(BatchFreightRequestFragment fragment, CargoCompanyKey store) {
        fragment.cargoResponse = store;
    }

    public static void setRequestService(BatchFreightRequestFragment fragment, Session service) {
        fragment.session = service;
    }

    /**
     * Stores the list reference itself, so later changes to it by the caller show up in the
     * fragment.
     */
    public static void setRequestItems(BatchFreightRequestFragment fragment, ArrayList<VesselSummary> items) {
        fragment.vessels = items;
    }

    /**
     * The view model factory is stored in viewModelFactory.
     */
    public static void setRequestListener(BatchFreightRequestFragment fragment, BatchFreightRequestViewModel.ViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }
}
