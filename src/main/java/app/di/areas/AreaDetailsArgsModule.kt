/*
 * Dagger module that hands the AreaDetails stored in AreaMapFragment's arguments to injected code.
 */
package app.di.areas

import com.bribevan.data.network.models.areas.AreaDetails
import com.bribevan.features.regions.details.info.AreaMapFragment
import dagger.Module
import dagger.Provides

@Module
class AreaDetailsArgsModule {

	/**
	 * Throws when the arguments or the KEY_AREA_DETAILS entry are missing, so injection fails
	 * instead of yielding null.
	 */
	@Provides
	fun provideAreaDetails(fragment: AreaMapFragment) = fragment
		.arguments?.getParcelable<AreaDetails>("KEY_AREA_DETAILS")
		?: throw RuntimeException("Use newInstance!")
}
