package app.args.contracts;

import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity;

import e.a.c_2;
import e.a.f_2;

public final class VoyageContractStringFactory implements c_2<String> {
  /**
   * Reads the contract id from the voyage activity's intent; null is not allowed here.
   */
  public static String provideVoyageContractString(VoyageContractIntentReader instance,
      VoyageContractDetailsActivity activity) {
    return f_2.c(instance.readContractId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
