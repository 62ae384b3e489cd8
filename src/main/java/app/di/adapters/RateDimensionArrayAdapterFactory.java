package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateDimension;

import e.a.c_2;
import e.a.f_2;

public final class RateDimensionArrayAdapterFactory implements c_2<ArrayAdapter<RateDimension>> {
  public static ArrayAdapter<RateDimension> createStatusAdapter(SpinnerAdapterModule m, Context context) {
    return f_2.c(m.createStatusAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
