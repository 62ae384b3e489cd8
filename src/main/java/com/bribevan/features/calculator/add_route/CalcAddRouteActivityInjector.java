/*
 * Writes the route adapter, a view-model factory and the list of available ports into the
 * add-route activity. The list reference itself is stored, so later changes to that ArrayList are
 * seen by the activity.
 */
package com.bribevan.features.calculator.add_route;

import androidx.lifecycle.ViewModelProvider;

import app.contracts.AreaParentAware;

import java.util.ArrayList;

public final class CalcAddRouteActivityInjector {
    public static void setRouteAdapter(CalcAddRouteActivity activity, RouteAdapter adapter) {
        activity.routeAdapter = adapter;
    }

    public static void setViewModelFactory(CalcAddRouteActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory=viewModelFactory;
    }

    public static void setAvailablePorts(CalcAddRouteActivity activity, ArrayList<AreaParentAware> availablePorts) {
        activity.availablePorts=availablePorts;
    }
}
