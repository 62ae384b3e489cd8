/*
 * Declares a Dagger AndroidInjector for HomeFragment, with Builder2 as its factory.
 */
package app.di;

import com.bribevan.features.home.HomeFragment;

import dagger.android.AndroidInjector;

public interface HomeFragmentSubcomponent extends AndroidInjector<HomeFragment> {

    interface Builder2 extends AndroidInjector.Factory<HomeFragment> { }

}
