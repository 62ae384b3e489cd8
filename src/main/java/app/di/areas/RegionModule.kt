/*
 * Creates RegionsAdapter instances for RegionsListFragment from the fragment and its
 * filterListener.
 */
package app.di.areas

import app.regions.list.RegionsAdapter
import app.regions.list.RegionsListFragment
import dagger.Module
import dagger.Provides

@Module
class RegionModule {

	/**
	 * This method and provideListPresenter build an identical adapter from the same fragment.
	 */
	@Provides
	fun providePresenter(fragment: RegionsListFragment): RegionsAdapter {
		return RegionsAdapter(fragment, fragment.filterListener)
	}

	@Provides
	fun provideListPresenter(fragment: RegionsListFragment): RegionsAdapter {
		return RegionsAdapter(fragment, fragment.filterListener)
	}
}
