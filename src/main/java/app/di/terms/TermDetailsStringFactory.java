/*
 * Gets the term link string for a TermDetailsActivity from TermDetailsModule and returns it,
 * throwing NullPointerException if it is null.
 */
package app.di.terms;

import com.bribevan.features.terms.terms_details.TermDetailsActivity;

import dagger.internal.Preconditions;

public final class TermDetailsStringFactory {
  public static String provideTermLink(TermDetailsModule termDetailsModule, TermDetailsActivity termDetailsActivity) {
    return Preconditions.checkNotNull(termDetailsModule.provideTermLink(termDetailsActivity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
