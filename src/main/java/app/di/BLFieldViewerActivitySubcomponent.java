/*
 * Declares a Dagger AndroidInjector for BLFieldViewerActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity;

import dagger.android.AndroidInjector;

public interface BLFieldViewerActivitySubcomponent extends AndroidInjector<BLFieldViewerActivity> {

    interface Builder2 extends AndroidInjector.Factory<BLFieldViewerActivity> { }

}
