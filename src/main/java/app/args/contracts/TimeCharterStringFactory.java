package app.args.contracts;

import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity;

import e.a.c_2;
import e.a.f_2;

public final class TimeCharterStringFactory implements c_2<String> {
  /**
   * Reads the contract id from the activity's intent; null is not allowed here.
   */
  public static String provideTimeCharterString(TimeCharterIntentReader instance,
      TimeCharterContractDetailsActivity activity) {
    return f_2.c(instance.readContractId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
