/*
 * Declares the Dagger Android injector that performs member injection into
 * NeedConfirmEmailActivity.
 */
package app.di;

import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity;

import dagger.android.AndroidInjector;

public interface NeedConfirmEmailActivitySubcomponent extends AndroidInjector<NeedConfirmEmailActivity> {

    /**
     * Given the activity instance, this factory returns the injector that fills its dependencies.
     */
    interface Factory extends AndroidInjector.Factory<NeedConfirmEmailActivity>  {
    }
}
