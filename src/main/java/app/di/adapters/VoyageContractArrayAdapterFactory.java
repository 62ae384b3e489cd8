/*
 * Builds the ArrayAdapter of VoyageContract items by delegating to ContractAdapterModule with the
 * given Context.
 */
package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.VoyageContract;

import dagger.internal.Preconditions;

public final class VoyageContractArrayAdapterFactory {
  public static ArrayAdapter<VoyageContract> provideVoyageContractAdapter(ContractAdapterModule m, Context context) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // instead of returning it.
    return Preconditions.checkNotNull(m.provideVoyageContractAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
