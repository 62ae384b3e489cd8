package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse;

import e.a.c_2;
import e.a.f_2;

public final class SettingsContractArrayAdapterFactory implements c_2<ArrayAdapter<SettingsContractResponse>> {
  /**
   * The settings contract adapter from the module must be non-null; the message text states the
   * Dagger rule being enforced here.
   */
  public static ArrayAdapter<SettingsContractResponse> provideSettingsContractAdapter(ContractAdapterModule m, Context context) {
    return f_2.c(m.provideSettingsContractAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
