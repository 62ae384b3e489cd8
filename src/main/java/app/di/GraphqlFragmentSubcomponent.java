/*
 * Declares a Dagger AndroidInjector for GraphqlFragment, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.graphql.GraphqlFragment;

import dagger.android.AndroidInjector;

public interface GraphqlFragmentSubcomponent extends AndroidInjector<GraphqlFragment> {

    interface Builder2 extends AndroidInjector.Factory<GraphqlFragment> { }

}
