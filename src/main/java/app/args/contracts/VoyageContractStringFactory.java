/*
 * Supplies a contract id string that VoyageContractIntentReader reads from the voyage details
 * activity. A null id makes the call throw a NullPointerException.
 */
package app.args.contracts;

import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity;

import dagger.internal.Preconditions;

public final class VoyageContractStringFactory {
  public static String provideVoyageContractString(VoyageContractIntentReader instance,
      VoyageContractDetailsActivity activity) {
    return Preconditions.checkNotNull(instance.readContractId(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
