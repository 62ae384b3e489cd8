/*
 * Supplies a RouteAdapter by passing the CalcAddRouteActivity to the module's
 * provideAddRouteController. A null adapter throws a NullPointerException instead of being
 * injected.
 */
package app.di.calculator;

import com.bribevan.features.calculator.add_route.CalcAddRouteActivity;
import com.bribevan.features.calculator.add_route.RouteAdapter;

import dagger.internal.Preconditions;

public final class AddRouteFactory {
  public static RouteAdapter provideAddRoute(CalculatorAddRouteModule instance,
      CalcAddRouteActivity view) {
    return Preconditions.checkNotNull(instance.provideAddRouteController(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
