/*
 * Declares a dagger.android injector for StripeCheckoutActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.subscribe.stripe.StripeCheckoutActivity;

import dagger.android.AndroidInjector;

public interface StripeCheckoutActivityInjector extends AndroidInjector<StripeCheckoutActivity> {
	interface Factory extends AndroidInjector.Factory<StripeCheckoutActivity> {
	}
}
