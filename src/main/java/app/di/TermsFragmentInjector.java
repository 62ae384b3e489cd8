package app.di;

import app.core.screens.terms.details.main.TermsFragment;

import dagger.android.AndroidInjector;

/**
 * Targets the app.core TermsFragment; another TermsFragment class has its own injector.
 */
public interface TermsFragmentInjector extends AndroidInjector<TermsFragment> {
  interface Factory extends AndroidInjector.Factory<TermsFragment> {
  }
}
