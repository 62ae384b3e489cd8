/*
 * Declares a Dagger AndroidInjector for PortInfoActivity, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.ports.details.PortInfoActivity;

import dagger.android.AndroidInjector;

public interface PortInfoActivitySubcomponent extends AndroidInjector<PortInfoActivity> {

    interface Builder2 extends AndroidInjector.Factory<PortInfoActivity> { }

}
