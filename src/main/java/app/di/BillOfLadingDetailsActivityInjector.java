/*
 * Declares a dagger.android injector for BillOfLadingDetailsActivity, together with a nested
 * Factory that creates that injector.
 */
package app.di;

import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity;

import dagger.android.AndroidInjector;

public interface BillOfLadingDetailsActivityInjector extends AndroidInjector<BillOfLadingDetailsActivity> {
	interface Factory extends AndroidInjector.Factory<BillOfLadingDetailsActivity> {
	}
}
