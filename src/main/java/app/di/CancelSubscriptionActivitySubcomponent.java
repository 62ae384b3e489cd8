/*
 * Declares a Dagger AndroidInjector for CancelSubscriptionActivity, with nested Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionActivity;

import dagger.android.AndroidInjector;

public interface CancelSubscriptionActivitySubcomponent extends AndroidInjector<CancelSubscriptionActivity> {

    interface Builder2 extends AndroidInjector.Factory<CancelSubscriptionActivity> { }

}
