/*
 * Declares a Dagger AndroidInjector for VoyageContractDetailsActivity, with nested Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity;

import dagger.android.AndroidInjector;

public interface VoyageContractDetailsActivitySubcomponent extends AndroidInjector<VoyageContractDetailsActivity> {

    interface Builder2 extends AndroidInjector.Factory<VoyageContractDetailsActivity> { }

}
