/*
 * Supplies the Filter.FilterListener that FilterFactory creates for a ContractsListFragment. A
 * null listener throws a NullPointerException rather than reaching its consumer.
 */
package app.args.contracts;

import android.widget.Filter;

import app.contracts.list.ContractsListFragment;

import dagger.internal.Preconditions;

public final class FilterListenerFactory {
  public static Filter.FilterListener provideFilterListener(FilterFactory instance,
      ContractsListFragment fragment) {
    return Preconditions.checkNotNull(instance.createFilterListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
