package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateSpeed;

import e.a.c_2;
import e.a.f_2;

public final class RateSpeedArrayAdapterFactory implements c_2<ArrayAdapter<RateSpeed>> {
  public static ArrayAdapter<RateSpeed> createCategoryAdapter(SpinnerAdapterModule m, Context context) {
    return f_2.c(m.createCategoryAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
