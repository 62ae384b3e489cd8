/*
 * Builds a LimitationsAdapter bound to WhiteListFragment, the same adapter type that
 * ListPresenterModule builds for BlackListFragment.
 */
package app.di.settings

import app.limitations.list.LimitationsAdapter
import app.settings.whitelist.WhiteListFragment
import dagger.Module
import dagger.Provides

@Module
class DetailPresenterModule {

	@Provides
	fun provideDetailPresenter(fragment: WhiteListFragment): LimitationsAdapter {
		return LimitationsAdapter(fragment)
	}
}
