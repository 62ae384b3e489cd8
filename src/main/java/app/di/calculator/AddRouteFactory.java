package app.di.calculator;

import com.bribevan.features.calculator.add_route.CalcAddRouteActivity;
import com.bribevan.features.calculator.add_route.RouteAdapter;

import e.a.c_2;
import e.a.f_2;

public final class AddRouteFactory implements c_2<RouteAdapter> {
  /**
   * Static entry returning the module's route adapter for this activity; a null result is not
   * allowed here.
   */
  public static RouteAdapter provideAddRoute(CalculatorAddRouteModule instance,
      CalcAddRouteActivity view) {
    return f_2.c(instance.provideAddRouteController(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
