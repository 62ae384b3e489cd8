/*
 * Declares a Dagger AndroidInjector for PortsListFragment, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.ports.list.PortsListFragment;

import dagger.android.AndroidInjector;

public interface PortsListFragmentSubcomponent extends AndroidInjector<PortsListFragment> {

    interface Builder2 extends AndroidInjector.Factory<PortsListFragment> { }

}
