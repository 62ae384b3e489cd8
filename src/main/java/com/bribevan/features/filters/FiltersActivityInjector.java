/*
 * Stores the dispatching injector in the filters activity's fragmentInjector field, with no
 * checks.
 */
package com.bribevan.features.filters;

import dagger.android.DispatchingAndroidInjector;

public final class FiltersActivityInjector {
    public static void setAndroidInjector(FiltersActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }
}
