/*
 * Declares a Dagger AndroidInjector for CancelSubscriptionStepTwoFragment, with nested Builder2
 * serving as its AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.subscribe.cancel_subscription.CancelSubscriptionStepTwoFragment;

import dagger.android.AndroidInjector;

public interface CancelSubscriptionStepTwoFragmentSubcomponent extends AndroidInjector<CancelSubscriptionStepTwoFragment> {

    interface Builder2 extends AndroidInjector.Factory<CancelSubscriptionStepTwoFragment> { }

}
