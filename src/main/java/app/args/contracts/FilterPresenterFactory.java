package app.args.contracts;

import android.content.Context;
import android.widget.Filter;

import app.contracts.list.ContractsListAdapter2;
import app.contracts.list.ContractsListFragment;

import dagger.internal.Preconditions;

public final class FilterPresenterFactory {
  /**
   * Same inputs as FilterAdapterFactory, but built through createVoyageContractsAdapter; a
   * null adapter is not allowed here.
   */
  public static ContractsListAdapter2 provideVoyageContractsAdapter(FilterFactory instance, Context context,
      ContractsListFragment fragment, Filter.FilterListener listener) {
    return Preconditions.checkNotNull(instance.createVoyageContractsAdapter(context, fragment, listener), "Cannot return null from a non-@Nullable @Provides method");
  }
}
