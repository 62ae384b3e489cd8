/*
 * Declares a Dagger AndroidInjector for CalcMainFragment, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.calculator.main.CalcMainFragment;

import dagger.android.AndroidInjector;

public interface CalcMainFragmentSubcomponent extends AndroidInjector<CalcMainFragment> {

    interface Builder2 extends AndroidInjector.Factory<CalcMainFragment> { }

}
