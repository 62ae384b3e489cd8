/*
 * Builds the two presenters behind CalcMainFragment, handing each the fragment itself.
 */
package app.di.calculator

import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.calculator.main.CalculatorMainPresenter
import com.bribevan.features.calculator.rotation.RotationPresenter
import dagger.Module
import dagger.Provides

@Module
class CalculatorMainModule {

    @Provides
    fun provideCalculatorMainPresenter(fragment: CalcMainFragment): CalculatorMainPresenter {
        // These providers are unscoped, so each injection point gets a new presenter instead of a
        // shared one.
        return CalculatorMainPresenter(fragment)
    }

    @Provides
    fun provideRotationPresenter(fragment: CalcMainFragment): RotationPresenter {
        return RotationPresenter(fragment)
    }
}
