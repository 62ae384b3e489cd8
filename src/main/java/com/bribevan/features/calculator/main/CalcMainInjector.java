/*
 * Sets three fields of the calculator main fragment: a view-model factory, a RotationPresenter
 * kept as rotationsAdapter, and a CalculatorMainPresenter kept as cargoesAdapter. Each setter
 * writes one field, so the order of calls does not matter.
 */
package com.bribevan.features.calculator.main;

import androidx.lifecycle.ViewModelProvider;

import com.bribevan.features.calculator.rotation.RotationPresenter;

public final class CalcMainInjector {
    public static void setViewModelFactory(CalcMainFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory=viewModelFactory;
    }

    public static void setRotationsAdapter(CalcMainFragment fragment, RotationPresenter adapter) {
        fragment.rotationsAdapter = adapter;
    }

    public static void setCargoesAdapter(CalcMainFragment fragment, CalculatorMainPresenter calculatorMainPresenter) {
        fragment.cargoesAdapter=calculatorMainPresenter;
    }
}
