package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateAbbreviation;

import e.a.c_2;
import e.a.f_2;

public final class DbItemArrayAdapterFactory implements c_2<ArrayAdapter<RateAbbreviation>> {
  public static ArrayAdapter<RateAbbreviation> createCargoTypeAdapter(SpinnerAdapterModule m, Context context) {
    return f_2.c(m.createCargoTypeAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
