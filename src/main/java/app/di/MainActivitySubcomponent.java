/*
 * Declares a Dagger AndroidInjector for MainActivity, with Builder2 as its factory.
 */
package app.di;

import com.bribevan.features.home.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    interface Builder2 extends AndroidInjector.Factory<MainActivity> { }

}
