/*
 * Builds the ports adapter and reads the selected region for AreaDetailsActivity, taking both from
 * the activity itself.
 */
package app.di.areas

import app.contracts.Identifiable
import com.bribevan.features.regions.details.AreaDetailsActivity
import com.bribevan.features.regions.details.PortsAdapter
import dagger.Module
import dagger.Provides

@Module
class AreaDetailsModule {

	@Provides
	fun providePresenter(activity: AreaDetailsActivity): PortsAdapter =
		PortsAdapter(activity, activity.filterListener)

	/**
	 * The KEY_SIMPLE_REGION intent extra must be present; if it is missing, this throws rather
	 * than injecting null.
	 */
	@Provides
	fun provideRegion(activity: AreaDetailsActivity): Identifiable = activity.intent
		.getParcelableExtra("KEY_SIMPLE_REGION") ?: throw RuntimeException("region is null!")
}
