/*
 * Declares a dagger.android injector for CreateBLActivity, with a nested Factory that creates it.
 */
package app.di;

import com.bribevan.features.bill_of_lading.create.CreateBLActivity;

import dagger.android.AndroidInjector;

public interface CreateBLActivityInjector extends AndroidInjector<CreateBLActivity> {
	interface Factory extends AndroidInjector.Factory<CreateBLActivity> {
	}
}
