/*
 * Builds the RateDimension spinner ArrayAdapter by delegating to SpinnerAdapterModule with the
 * given Context.
 */
package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateDimension;

import dagger.internal.Preconditions;

public final class RateDimensionArrayAdapterFactory {
  public static ArrayAdapter<RateDimension> createRateDimensionAdapter(SpinnerAdapterModule m, Context context) {
    // A null adapter from the module throws a NullPointerException here instead of being returned.
    return Preconditions.checkNotNull(m.createRateDimensionAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
