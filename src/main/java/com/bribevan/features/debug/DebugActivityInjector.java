/*
 * Stores the dispatching injector in the debug activity's fragmentInjector field, with no checks.
 */
package com.bribevan.features.debug;

import dagger.android.DispatchingAndroidInjector;

public final class DebugActivityInjector {
    public static void setAndroidInjector(DebugActivity activity, DispatchingAndroidInjector<Object> injector) {
        activity.fragmentInjector=injector;
    }
}
