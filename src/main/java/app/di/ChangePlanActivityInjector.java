/*
 * Declares a dagger.android injector for ChangePlanActivity, with a nested Factory that creates
 * it.
 */
package app.di;

import com.bribevan.features.subscribe.plane_cards.ChangePlanActivity;

import dagger.android.AndroidInjector;

public interface ChangePlanActivityInjector extends AndroidInjector<ChangePlanActivity> {
	interface Factory extends AndroidInjector.Factory<ChangePlanActivity> {
	}
}
