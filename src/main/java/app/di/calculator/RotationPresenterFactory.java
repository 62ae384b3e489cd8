package app.di.calculator;

import com.bribevan.features.calculator.main.CalcMainFragment;
import com.bribevan.features.calculator.rotation.RotationPresenter;

import e.a.c_2;
import e.a.f_2;

public final class RotationPresenterFactory implements c_2<RotationPresenter> {
  /**
   * Builds the rotation presenter from the module for this fragment; a null presenter is not
   * allowed here.
   */
  public static RotationPresenter provideRotationPresenter(CalculatorMainModule instance,
      CalcMainFragment fragment) {
    return f_2.c(instance.provideRotationPresenter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
