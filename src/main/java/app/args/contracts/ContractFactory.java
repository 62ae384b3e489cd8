package app.args.contracts;

import com.bribevan.data.network.models.contract.Contract;
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsArgs;

import e.a.c_2;
import e.a.f_2;

public final class ContractFactory implements c_2<Contract> {
  /**
   * Reads the contract from the VoyageContractDetailsArgs value; a null contract is not allowed
   * here.
   */
  public static Contract provideContract(VoyageContractArgs instance,
      VoyageContractDetailsArgs fragment) {
    return f_2.c(instance.readContract(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
