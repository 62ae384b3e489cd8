/*
 * Fills a CargoCommentsFragment's cargo id, session, comments and view model factory through
 * static setters, three of which assign fields directly.
 */
package com.bribevan.features.my_cargo_requests.details.main;

import app.common.Session;

import com.bribevan.data.network.models.vessel.Comments;

public final class CargoDetailsInjector {

    public static void setCargoId(CargoCommentsFragment fragment, String cargoId) {
        fragment.cargoId = cargoId;
    }

    public static void setSession(CargoCommentsFragment fragment, Session session) {
        fragment.session = session;
    }

    /**
     * Goes through the fragment's setComments method instead of a field, so whatever that method
     * does runs at injection time.
     */
    public static void setComments(CargoCommentsFragment fragment, Comments comments) {
        fragment.setComments(comments);
    }

    public static void setViewModelFactory(CargoCommentsFragment fragment, CargoCommentsFragmentViewModel.ViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }
}
