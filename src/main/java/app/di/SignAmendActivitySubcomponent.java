/*
 * Declares the Dagger Android injector that performs member injection into PortAmendFragment.
 */
package app.di;

import com.bribevan.features.bill_of_lading.sign_amend.amend.PortAmendFragment;

import dagger.android.AndroidInjector;

public interface SignAmendActivitySubcomponent extends AndroidInjector<PortAmendFragment> {

    /**
     * Given the fragment instance, this factory returns the injector Dagger applies to it.
     */
    interface Factory extends AndroidInjector.Factory<PortAmendFragment>  {
    }
}
