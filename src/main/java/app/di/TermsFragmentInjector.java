package app.di;

import app.terms.TermsFragment;

import dagger.android.AndroidInjector;

/**
 * Targets the app.terms TermsFragment; another TermsFragment class has its own injector.
 */
public interface TermsFragmentInjector extends AndroidInjector<TermsFragment> {
  interface Factory extends AndroidInjector.Factory<TermsFragment> {
  }
}
