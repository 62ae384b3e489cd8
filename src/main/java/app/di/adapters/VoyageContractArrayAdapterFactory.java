package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.VoyageContract;

import e.a.c_2;
import e.a.f_2;

public final class VoyageContractArrayAdapterFactory implements c_2<ArrayAdapter<VoyageContract>> {
  public static ArrayAdapter<VoyageContract> provideVoyageContractAdapter(ContractAdapterModule m, Context context) {
    return f_2.c(m.provideVoyageContractAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
