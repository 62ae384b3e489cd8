/*
 * Declares a Dagger AndroidInjector for AttachmentsFragment, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.vessel_details.details.AttachmentsFragment;

import dagger.android.AndroidInjector;

public interface AttachmentsFragmentSubcomponent extends AndroidInjector<AttachmentsFragment> {

    interface Builder2 extends AndroidInjector.Factory<AttachmentsFragment> { }

}
