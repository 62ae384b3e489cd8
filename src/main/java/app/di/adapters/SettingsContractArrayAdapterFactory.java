/*
 * Builds the ArrayAdapter of SettingsContractResponse items by delegating to ContractAdapterModule
 * with the given Context.
 */
package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse;

import dagger.internal.Preconditions;

public final class SettingsContractArrayAdapterFactory {
  public static ArrayAdapter<SettingsContractResponse> provideSettingsContractAdapter(ContractAdapterModule m, Context context) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this message
    // instead of returning null.
    return Preconditions.checkNotNull(m.provideSettingsContractAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
