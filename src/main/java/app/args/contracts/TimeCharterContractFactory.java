/*
 * Supplies the TimeCharterContract that TimeCharterContractArgs reads from a
 * TimeCharterDetailsFragment. The value is returned as is, and a null result throws a
 * NullPointerException with the given message.
 */
package app.args.contracts;

import com.bribevan.data.network.models.contract.TimeCharterContract;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterDetailsFragment;

import dagger.internal.Preconditions;

public final class TimeCharterContractFactory {
  public static TimeCharterContract provideTimeCharterContract(TimeCharterContractArgs instance,
      TimeCharterDetailsFragment fragment) {
    return Preconditions.checkNotNull(instance.readContract(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
