/*
 * Supplies the LimitationsAdapter for a WhiteListFragment through DetailPresenterModule and
 * rejects a null adapter.
 */
package app.di.settings;

import app.limitations.list.LimitationsAdapter;
import app.settings.whitelist.WhiteListFragment;

import dagger.internal.Preconditions;

public final class ListEntryAltFactory {
  /**
   * ListEntryFactory returns the same adapter type for BlackListFragment through a different
   * module.
   */
  public static LimitationsAdapter provideDetailPresenter(DetailPresenterModule detailPresenterModule, WhiteListFragment whiteListFragment) {
    return Preconditions.checkNotNull(detailPresenterModule.provideDetailPresenter(whiteListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
