/*
 * Declares a Dagger AndroidInjector for NeedSubscribeActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivity;

import dagger.android.AndroidInjector;

public interface NeedSubscribeActivitySubcomponent extends AndroidInjector<NeedSubscribeActivity> {

    interface Builder2 extends AndroidInjector.Factory<NeedSubscribeActivity> { }

}
