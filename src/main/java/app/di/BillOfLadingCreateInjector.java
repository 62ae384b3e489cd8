/*
 * Declares a dagger.android injector whose target is AddParticipantsFragment, plus a nested
 * Factory that creates it.
 */
package app.di;

import com.bribevan.features.bill_of_lading.create.AddParticipantsFragment;

import dagger.android.AndroidInjector;

public interface BillOfLadingCreateInjector extends AndroidInjector<AddParticipantsFragment> {
	interface Factory extends AndroidInjector.Factory<AddParticipantsFragment> {
	}
}
