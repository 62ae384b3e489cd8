/*
 * Supplies the ArrayList of AreaParentAware values that the module's provideAvailablePorts returns
 * for the activity. An empty list is passed on, and a null one throws a NullPointerException.
 */
package app.di.calculator;

import com.bribevan.features.calculator.add_route.CalcAddRouteActivity;

import app.contracts.AreaParentAware;

import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class RoutesListFactory {
  public static ArrayList<AreaParentAware> provideRoutes(CalculatorAddRouteModule instance,
      CalcAddRouteActivity view) {
    return Preconditions.checkNotNull(instance.provideAvailablePorts(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
