/*
 * Declares a dagger.android injector for BillOfLadingsListFragment, together with a nested Factory
 * that creates that injector.
 */
package app.di;

import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment;

import dagger.android.AndroidInjector;

public interface BillOfLadingsListFragmentInjector extends AndroidInjector<BillOfLadingsListFragment> {
	interface Factory extends AndroidInjector.Factory<BillOfLadingsListFragment> {
	}
}
