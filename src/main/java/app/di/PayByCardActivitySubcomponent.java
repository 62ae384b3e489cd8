/*
 * Declares a Dagger AndroidInjector for PayByCardActivity, with Builder2 as its factory type.
 */
package app.di;

import com.bribevan.features.subscribe.pay.PayByCardActivity;

import dagger.android.AndroidInjector;

public interface PayByCardActivitySubcomponent extends AndroidInjector<PayByCardActivity> {

    interface Builder2 extends AndroidInjector.Factory<PayByCardActivity> { }

}
