/*
 * Declares a Dagger AndroidInjector for LimitedAccessNotificationFragment, with nested Builder2
 * serving as its AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.subscribe.limited_access_notification.LimitedAccessNotificationFragment;

import dagger.android.AndroidInjector;

public interface LimitedAccessNotificationFragmentSubcomponent extends AndroidInjector<LimitedAccessNotificationFragment> {

    interface Builder2 extends AndroidInjector.Factory<LimitedAccessNotificationFragment> { }

}
