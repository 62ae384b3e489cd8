package app.di.calculator;

import com.bribevan.features.calculator.add_route.CalcAddRouteActivity;

import app.contracts.AreaParentAware;

import e.a.c_2;
import e.a.f_2;

import java.util.ArrayList;

public final class RoutesListFactory implements c_2<ArrayList<AreaParentAware>> {
  /**
   * Static entry that takes the ports list from the module for this activity; a null list is not
   * allowed here.
   */
  public static ArrayList<AreaParentAware> provideRoutes(CalculatorAddRouteModule instance,
      CalcAddRouteActivity view) {
    return f_2.c(instance.provideAvailablePorts(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
