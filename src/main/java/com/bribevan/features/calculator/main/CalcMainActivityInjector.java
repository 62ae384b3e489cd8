/*
 * Stores the dispatching injector into the calculator main activity's fragmentInjector field,
 * without checks.
 */
package com.bribevan.features.calculator.main;

import dagger.android.DispatchingAndroidInjector;

public final class CalcMainActivityInjector {
    public static void setAndroidInjector(CalcMainActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }
}
