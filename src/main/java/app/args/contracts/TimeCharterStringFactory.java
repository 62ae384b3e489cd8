/*
 * Supplies a contract id string that TimeCharterIntentReader reads from the details activity. A
 * null id makes the call throw a NullPointerException.
 */
package app.args.contracts;

import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity;

import dagger.internal.Preconditions;

public final class TimeCharterStringFactory {
  public static String provideTimeCharterString(TimeCharterIntentReader instance,
      TimeCharterContractDetailsActivity activity) {
    return Preconditions.checkNotNull(instance.readContractId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
