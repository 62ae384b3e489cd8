/*
 * Declares a Dagger AndroidInjector for FreeTrialActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.subscribe.free_trial.FreeTrialActivity;

import dagger.android.AndroidInjector;

public interface FreeTrialActivitySubcomponent extends AndroidInjector<FreeTrialActivity> {

    interface Builder2 extends AndroidInjector.Factory<FreeTrialActivity> { }

}
