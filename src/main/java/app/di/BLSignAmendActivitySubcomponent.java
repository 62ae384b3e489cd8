/*
 * Declares a Dagger AndroidInjector for BLSignAmendActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity;

import dagger.android.AndroidInjector;

public interface BLSignAmendActivitySubcomponent extends AndroidInjector<BLSignAmendActivity> {

    interface Builder2 extends AndroidInjector.Factory<BLSignAmendActivity> { }

}
