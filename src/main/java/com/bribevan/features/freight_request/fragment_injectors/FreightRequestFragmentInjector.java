/*
 * Writes the cargo response, session, single vessel and view model factory into a
 * FreightRequestFragment through four independent static setters, each a plain field assignment
 * that overwrites any earlier value.
 */
package com.bribevan.features.freight_request.fragment_injectors;

import app.cargo.freight.CargoCompanyKey;
import app.cargo.freight.VesselSummary;
import app.common.Session;

public final class FreightRequestFragmentInjector {

    public static void setCargoResponse(FreightRequestFragment fragment, CargoCompanyKey cargoResponse) {
        fragment.cargoResponse = cargoResponse;
    }

    public static void setSession(FreightRequestFragment fragment, Session session) {
        fragment.session = session;
    }

    /**
     * Stores one VesselSummary in the vessel field.
     */
    public static void setVessel(FreightRequestFragment fragment, VesselSummary item) {
        fragment.vessel = item;
    }

    public static void setViewModelFactory(FreightRequestFragment fragment, FreightRequestViewModel.FreightRequestViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }
}
