/*
 * Declares a Dagger AndroidInjector for CommentsFragment, with Builder2 as its factory.
 */
package app.di;

import app.vessel.comments.CommentsFragment;
import dagger.android.AndroidInjector;

public interface CommentsFragmentSubcomponent extends AndroidInjector<CommentsFragment> {

    interface Builder2 extends AndroidInjector.Factory<CommentsFragment> { }

}
