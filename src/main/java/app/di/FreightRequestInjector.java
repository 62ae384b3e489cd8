/*
 * Declares a dagger.android injector whose target is BatchFreightRequestFragment, plus a nested
 * Factory that creates it.
 */
package app.di;

import com.bribevan.features.freight_request.batch.BatchFreightRequestFragment;

import dagger.android.AndroidInjector;

public interface FreightRequestInjector extends AndroidInjector<BatchFreightRequestFragment> {
	interface Factory extends AndroidInjector.Factory<BatchFreightRequestFragment> {
	}
}
