/*
 * Declares a Dagger AndroidInjector for CalcAddRouteActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.calculator.add_route.CalcAddRouteActivity;

import dagger.android.AndroidInjector;

public interface CalcAddRouteActivitySubcomponent extends AndroidInjector<CalcAddRouteActivity> {

    interface Builder2 extends AndroidInjector.Factory<CalcAddRouteActivity> { }

}
