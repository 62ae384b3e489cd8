/*
 * Builds a LimitationsAdapter bound to BlackListFragment, as DetailPresenterModule does for
 * WhiteListFragment.
 */
package app.di.settings

import app.limitations.list.LimitationsAdapter
import app.blacklist.settings.BlackListFragment
import dagger.Module
import dagger.Provides

@Module
class ListPresenterModule {

	@Provides
	fun provideListPresenter(fragment: BlackListFragment): LimitationsAdapter {
		return LimitationsAdapter(fragment)
	}
}
