/*
 * Declares a Dagger AndroidInjector for GraphqlActivity, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.graphql.GraphqlActivity;

import dagger.android.AndroidInjector;

public interface GraphqlActivitySubcomponent extends AndroidInjector<GraphqlActivity> {

    interface Builder2 extends AndroidInjector.Factory<GraphqlActivity> { }

}
