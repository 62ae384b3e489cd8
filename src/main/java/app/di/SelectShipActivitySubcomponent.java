/*
 * Declares the Dagger Android injector that performs member injection into SelectShipActivity.
 */
package app.di;

import com.bribevan.features.select_screens.custom.select_ship.SelectShipActivity;

import dagger.android.AndroidInjector;

public interface SelectShipActivitySubcomponent extends AndroidInjector<SelectShipActivity> {

    /**
     * Given the activity instance, this factory returns the injector Dagger applies to it.
     */
    interface Factory extends AndroidInjector.Factory<SelectShipActivity>  {
    }
}
