package app.di.calculator;

import com.bribevan.features.calculator.main.CalcMainFragment;
import com.bribevan.features.calculator.main.CalculatorMainPresenter;

import e.a.c_2;
import e.a.f_2;

public final class MainPresenterFactory implements c_2<CalculatorMainPresenter> {
  /**
   * Builds the main presenter from the module for this fragment; a null presenter is not allowed
   * here.
   */
  public static CalculatorMainPresenter provideMainPresenter(CalculatorMainModule instance,
      CalcMainFragment fragment) {
    return f_2.c(instance.provideMainPresenter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
