/*
 * Builds the cargo page adapter for SelectCargoActivity from the activity's lifecycle and a
 * dark-table flag read from DarkThemePreferences.
 */
package app.di.select_screens

import app.data.prefs.DarkThemePreferences
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoActivity
import com.bribevan.features.select_screens.custom.select_cargo.SelectCargoPageAdapter
import dagger.Module
import dagger.Provides

@Module
class CargoModule {

	@Provides
	fun provideCargoAdapter(activity: SelectCargoActivity, isUseDark: Boolean): SelectCargoPageAdapter {
		// The activity fills two constructor parameters besides its lifecycle.
		return SelectCargoPageAdapter(activity, activity.lifecycle, activity, isUseDark)
	}

	/**
	 * The Boolean that provideCargoAdapter receives comes from this useDarkCargoTables value.
	 */
	@Provides
	fun isCargoEnabled(preferences: DarkThemePreferences): Boolean {
		return preferences.useDarkCargoTables
	}
}
