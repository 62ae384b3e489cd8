/*
 * Declares a Dagger AndroidInjector for BLChangesListActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import dagger.android.AndroidInjector;

public interface BLChangesListActivitySubcomponent extends AndroidInjector<BLChangesListActivity> {

    interface Builder2 extends AndroidInjector.Factory<BLChangesListActivity> { }

}
