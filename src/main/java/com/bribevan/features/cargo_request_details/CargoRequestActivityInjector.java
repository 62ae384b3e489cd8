package com.bribevan.features.cargo_request_details;

import app.common.Session;

import dagger.android.DispatchingAndroidInjector;

public final class CargoRequestActivityInjector {
    /**
     * Takes the view model's nested factory class, not ViewModelProvider.Factory, so only that factory type fits.
     */
    public static void setViewModelFactory(CargoRequestActivity activity, CargoRequestViewModel.CargoRequestViewModelFactory factory) {
        activity.viewModelFactory = factory;
    }

    /**
     * The Session goes into the activity's session field.
     */
    public static void setSession(CargoRequestActivity activity, Session sessionHelper) {
        activity.session=sessionHelper;
    }

    public static void setAndroidInjector(CargoRequestActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }
}
