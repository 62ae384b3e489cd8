package com.bribevan.features.calculator.main;

import androidx.lifecycle.s0;

import com.bribevan.features.calculator.rotation.RotationPresenter;

public final class CalcMainInjector {
    public static void setViewModelFactory(CalcMainFragment fragment, s0.b_2 viewModelFactory) {
        fragment.viewModelFactory=viewModelFactory;
    }

    /**
     * The RotationPresenter argument is stored in the fragment's rotationsAdapter field.
     */
    public static void setRotationHelper(CalcMainFragment fragment, RotationPresenter adapter) {
        fragment.rotationsAdapter = adapter;
    }

    /**
     * The CalculatorMainPresenter is stored in cargoesAdapter.
     */
    public static void setPresenter(CalcMainFragment fragment, CalculatorMainPresenter calculatorMainPresenter) {
        fragment.cargoesAdapter=calculatorMainPresenter;
    }
}
