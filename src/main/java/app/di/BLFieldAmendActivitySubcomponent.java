/*
 * Declares a Dagger AndroidInjector for BLFieldAmendActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity;

import dagger.android.AndroidInjector;

public interface BLFieldAmendActivitySubcomponent extends AndroidInjector<BLFieldAmendActivity> {

    interface Builder2 extends AndroidInjector.Factory<BLFieldAmendActivity> { }

}
