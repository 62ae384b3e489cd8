/*
 * Declares a Dagger AndroidInjector for SplashScreenActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.splash_screen.SplashScreenActivity;

import dagger.android.AndroidInjector;

public interface SplashScreenActivitySubcomponent extends AndroidInjector<SplashScreenActivity> {

    interface Builder2 extends AndroidInjector.Factory<SplashScreenActivity> { }

}
