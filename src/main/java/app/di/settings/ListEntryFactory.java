/*
 * Supplies the LimitationsAdapter for a BlackListFragment through ListPresenterModule, and throws
 * NullPointerException on null.
 */
package app.di.settings;

import app.limitations.list.LimitationsAdapter;
import app.blacklist.settings.BlackListFragment;

import dagger.internal.Preconditions;

public final class ListEntryFactory {
  /**
   * This mirrors ListEntryAltFactory, which does the same for WhiteListFragment.
   */
  public static LimitationsAdapter provideListPresenter(ListPresenterModule listPresenterModule, BlackListFragment blackListFragment) {
    return Preconditions.checkNotNull(listPresenterModule.provideListPresenter(blackListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
