/*
 * Builds the RateSpeed spinner ArrayAdapter by delegating to SpinnerAdapterModule with the given
 * Context.
 */
package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateSpeed;

import dagger.internal.Preconditions;

public final class RateSpeedArrayAdapterFactory {
  public static ArrayAdapter<RateSpeed> createRateSpeedAdapter(SpinnerAdapterModule m, Context context) {
    // A null adapter from the module throws a NullPointerException here instead of being returned.
    return Preconditions.checkNotNull(m.createRateSpeedAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
