package app.args.contracts;

import android.widget.Filter;

import app.contracts.list.ContractsListFragment;

import e.a.c_2;
import e.a.f_2;

public final class FilterListenerFactory implements c_2<Filter.FilterListener> {
  /**
   * Creates the filter listener from the fragment; null is not allowed here, since the adapters
   * depend on it.
   */
  public static Filter.FilterListener provideFilterListener(FilterFactory instance,
      ContractsListFragment fragment) {
    return f_2.c(instance.createFilterListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
