/*
 * Fills four fields of a BatchFreightRequestFragment by direct assignment, one static setter per
 * field. The setters are independent, so callers may use them in any order, and a later call
 * overwrites an earlier one.
 */
package com.bribevan.features.freight_request.batch;

import app.cargo.freight.CargoCompanyKey;
import app.cargo.freight.VesselSummary;
import app.common.Session;

import java.util.ArrayList;

public final class FreightRequestMembersInjector {

    public static void setCargoResponse(BatchFreightRequestFragment fragment, CargoCompanyKey cargoResponse) {
        fragment.cargoResponse = cargoResponse;
    }

    public static void setSession(BatchFreightRequestFragment fragment, Session session) {
        fragment.session = session;
    }

    /**
     * Keeps a reference to the caller's list, not a copy.
     */
    public static void setVessels(BatchFreightRequestFragment fragment, ArrayList<VesselSummary> items) {
        fragment.vessels = items;
    }

    public static void setViewModelFactory(BatchFreightRequestFragment fragment, BatchFreightRequestViewModel.ViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }
}
