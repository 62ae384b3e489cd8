/*
 * Declares a dagger.android injector for DebugActivity and its nested Factory type.
 */
package app.di;

import com.bribevan.features.debug.DebugActivity;

import dagger.android.AndroidInjector;

public interface DebugActivityInjector extends AndroidInjector<DebugActivity> {
  interface Factory extends AndroidInjector.Factory<DebugActivity> {
  }
}
