package app.di;

import com.bribevan.features.bill_of_lading.sign_amend.amend.AmendFragment;

import dagger.android.AndroidInjector;

public interface SignAmendActivitySubcomponent extends AndroidInjector<AmendFragment> {

    interface Factory extends AndroidInjector.Factory<AmendFragment>  {
    }
}
