/*
 * Provides the PortAdapter for SelectPortOrRegionActivity, built from the injected Session and the
 * activity.
 */
package app.di.select_screens

import app.common.Session
import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter
import com.bribevan.features.select_screens.extended.select_port_or_region.SelectPortOrRegionActivity
import dagger.Module
import dagger.Provides

@Module
class SelectPortOrRegionModule {

	@Provides
	fun providePresenter(activity: SelectPortOrRegionActivity, session: Session): PortAdapter {
		// Session goes first in the constructor and the activity second.
		return PortAdapter(session, activity)
	}
}
