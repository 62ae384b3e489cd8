/*
 * Builds the VesselAdapter for SelectVesselActivity, using a dark-table flag that isVesselEnabled
 * reads from DarkThemePreferences.useDarkVesselTables.
 */
package app.di.select_screens

import app.data.prefs.DarkThemePreferences
import com.bribevan.features.select_screens.custom.select_vessel.SelectVesselActivity
import com.bribevan.features.select_screens.custom.select_vessel.VesselAdapter
import dagger.Module
import dagger.Provides

@Module
class SelectVesselModule {

	@Provides
	fun provideSelectVesselPresenter(activity: SelectVesselActivity, isUseDark: Boolean): VesselAdapter =
		VesselAdapter(activity, activity, isUseDark)

	@Provides
	fun isVesselEnabled(preferences: DarkThemePreferences): Boolean {
		return preferences.useDarkVesselTables
	}
}
