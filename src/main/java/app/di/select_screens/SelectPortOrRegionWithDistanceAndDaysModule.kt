/*
 * Provides a PortAdapter for SelectPortOrRegionWithDistanceAndDaysActivity, built as for the plain
 * port-or-region screen from the Session and the activity.
 */
package app.di.select_screens

import app.common.Session
import com.bribevan.features.select_screens.extended.select_port_or_region.PortAdapter
import com.bribevan.features.select_screens.extended.select_port_or_region_with_distance.SelectPortOrRegionWithDistanceAndDaysActivity
import dagger.Module
import dagger.Provides

@Module
class SelectPortOrRegionWithDistanceAndDaysModule {

	@Provides
	fun providePresenter(
		activity: SelectPortOrRegionWithDistanceAndDaysActivity,
		session: Session
	): PortAdapter {
		return PortAdapter(session, activity)
	}
}
