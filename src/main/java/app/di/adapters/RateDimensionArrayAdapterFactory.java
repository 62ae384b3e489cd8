package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateDimension;

import dagger.internal.Preconditions;

public final class RateDimensionArrayAdapterFactory {
  public static ArrayAdapter<RateDimension> createStatusAdapter(SpinnerAdapterModule m, Context context) {
    return Preconditions.checkNotNull(m.createStatusAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
