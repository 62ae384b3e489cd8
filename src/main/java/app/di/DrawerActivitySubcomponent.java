/*
 * Declares the Dagger Android injector that performs member injection into StandardTermsFragment.
 */
package app.di;

import app.ui.standardterms.StandardTermsFragment;

import dagger.android.AndroidInjector;

public interface DrawerActivitySubcomponent extends AndroidInjector<StandardTermsFragment> {

    /**
     * Dagger calls this factory with the fragment instance to get its injector.
     */
    interface Factory extends AndroidInjector.Factory<StandardTermsFragment>  {
    }
}
