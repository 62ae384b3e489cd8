/*
 * Supplies the CalculatorMainPresenter that CalculatorMainModule builds for a CalcMainFragment.
 * The result is returned unchanged, and null throws a NullPointerException with the given message.
 */
package app.di.calculator;

import com.bribevan.features.calculator.main.CalcMainFragment;
import com.bribevan.features.calculator.main.CalculatorMainPresenter;

import dagger.internal.Preconditions;

public final class MainPresenterFactory {
  public static CalculatorMainPresenter provideMainPresenter(CalculatorMainModule instance,
      CalcMainFragment fragment) {
    return Preconditions.checkNotNull(instance.provideCalculatorMainPresenter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
