/*
 * Supplies the RotationPresenter that CalculatorMainModule builds for a CalcMainFragment, the same
 * fragment type the main presenter takes. A null result throws a NullPointerException.
 */
package app.di.calculator;

import com.bribevan.features.calculator.main.CalcMainFragment;
import com.bribevan.features.calculator.rotation.RotationPresenter;

import dagger.internal.Preconditions;

public final class RotationPresenterFactory {
  public static RotationPresenter provideRotationPresenter(CalculatorMainModule instance,
      CalcMainFragment fragment) {
    return Preconditions.checkNotNull(instance.provideRotationPresenter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
