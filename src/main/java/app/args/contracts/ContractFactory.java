/*
 * Supplies the Contract that VoyageContractArgs reads from a VoyageContractDetailsArgs object. It
 * is passed through unchanged unless it is null, which throws a NullPointerException.
 */
package app.args.contracts;

import com.bribevan.data.network.models.contract.Contract;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsArgs;

import dagger.internal.Preconditions;

public final class ContractFactory {
  public static Contract provideContract(VoyageContractArgs instance,
      VoyageContractDetailsArgs fragment) {
    return Preconditions.checkNotNull(instance.readContract(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
