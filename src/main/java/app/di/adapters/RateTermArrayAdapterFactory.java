package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateTerm;

import e.a.c_2;
import e.a.f_2;

public final class RateTermArrayAdapterFactory implements c_2<ArrayAdapter<RateTerm>> {
  public static ArrayAdapter<RateTerm> createUnitAdapter(SpinnerAdapterModule m, Context context) {
    return f_2.c(m.createUnitAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
