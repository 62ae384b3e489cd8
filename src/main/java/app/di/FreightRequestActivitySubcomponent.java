/*
 * Declares a Dagger AndroidInjector for FreightRequestActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.freight_request.FreightRequestActivity;

import dagger.android.AndroidInjector;

public interface FreightRequestActivitySubcomponent extends AndroidInjector<FreightRequestActivity> {

    interface Builder2 extends AndroidInjector.Factory<FreightRequestActivity> { }

}
