/*
 * Declares a Dagger AndroidInjector for CalcMainActivity, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.calculator.main.CalcMainActivity;

import dagger.android.AndroidInjector;

public interface CalcMainActivitySubcomponent extends AndroidInjector<CalcMainActivity> {

    interface Builder2 extends AndroidInjector.Factory<CalcMainActivity> { }

}
