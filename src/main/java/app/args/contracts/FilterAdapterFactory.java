package app.args.contracts;

import android.content.Context;
import android.widget.Filter;

import app.contracts.list.ContractsListAdapter;
import app.contracts.list.ContractsListFragment;

import dagger.internal.Preconditions;

public final class FilterAdapterFactory {
  /**
   * The listener is supplied from outside and passed through to createTimeContractsAdapter; a null
   * adapter is not allowed here.
   */
  public static ContractsListAdapter provideTimeContractsAdapter(FilterFactory instance, Context context,
      ContractsListFragment fragment, Filter.FilterListener listener) {
    return Preconditions.checkNotNull(instance.createTimeContractsAdapter(context, fragment, listener), "Cannot return null from a non-@Nullable @Provides method");
  }
}
