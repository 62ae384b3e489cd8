/*
 * Assigns a GraphqlViewModelFactory to a GraphqlFragment's viewModelFactory field.
 */
package com.bribevan.features.graphql;

public final class GraphqlInjector {

    public static void setViewModelFactory(GraphqlFragment fragment, GraphqlViewModel.GraphqlViewModelFactory factory) {
        fragment.viewModelFactory = factory;
    }
}
