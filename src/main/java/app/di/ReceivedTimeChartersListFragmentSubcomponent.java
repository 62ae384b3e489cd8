/*
 * Declares a Dagger AndroidInjector for ReceivedTimeChartersListFragment, with nested Builder2
 * serving as its AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.time_charters.list.requests_list.ReceivedTimeChartersListFragment;

import dagger.android.AndroidInjector;

public interface ReceivedTimeChartersListFragmentSubcomponent extends AndroidInjector<ReceivedTimeChartersListFragment> {

    interface Builder2 extends AndroidInjector.Factory<ReceivedTimeChartersListFragment> { }

}
