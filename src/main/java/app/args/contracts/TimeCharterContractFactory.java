package app.args.contracts;

import com.bribevan.data.network.models.contract.TimeCharterContract;
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterDetailsFragment;

import e.a.c_2;
import e.a.f_2;

public final class TimeCharterContractFactory implements c_2<TimeCharterContract> {
  /**
   * Reads the time charter contract from the fragment's args; a null contract is not allowed here.
   */
  public static TimeCharterContract provideTimeCharterContract(TimeCharterContractArgs instance,
      TimeCharterDetailsFragment fragment) {
    return f_2.c(instance.readContract(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
