/*
 * Stores the given DispatchingAndroidInjector in GraphqlActivity's fragmentInjector field,
 * overwriting any earlier one.
 */
package com.bribevan.features.graphql;

import dagger.android.DispatchingAndroidInjector;

public final class GraphqlActivityInjector {

    public static void setDispatchingAndroidInjector(GraphqlActivity activity, DispatchingAndroidInjector<Object> fragmentInjector) {
        activity.fragmentInjector = fragmentInjector;
    }
}
