/*
 * Declares a Dagger AndroidInjector for VoyageContractDetailsArgs, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsArgs;

import dagger.android.AndroidInjector;

public interface VoyageContractDetailsArgsSubcomponent extends AndroidInjector<VoyageContractDetailsArgs> {

    interface Builder2 extends AndroidInjector.Factory<VoyageContractDetailsArgs> { }

}
