/*
 * Supplies CalcAddRouteActivity with the list of ports it may choose from, read from its intent,
 * and a RouteAdapter built around the activity.
 */
package app.di.calculator

import app.contracts.AreaParentAware
import com.bribevan.features.calculator.add_route.CalcAddRouteActivity
import com.bribevan.features.calculator.add_route.RouteAdapter
import dagger.Module
import dagger.Provides

@Module
class CalculatorAddRouteModule {

    @Provides
    fun provideAvailablePorts(activity: CalcAddRouteActivity): ArrayList<AreaParentAware> {
        // A missing KEY_AVAILABLE_PORTS extra throws during injection, but an empty list passes
        // through without error.
        return activity.intent.getParcelableArrayListExtra("KEY_AVAILABLE_PORTS")
            ?: throw RuntimeException("availablePorts is empty!")
    }

    @Provides
    fun provideAddRouteController(activity: CalcAddRouteActivity): RouteAdapter {
        return RouteAdapter(activity)
    }
}
