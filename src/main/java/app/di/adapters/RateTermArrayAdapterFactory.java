/*
 * Builds the RateTerm spinner ArrayAdapter by delegating to SpinnerAdapterModule with the given
 * Context.
 */
package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateTerm;

import dagger.internal.Preconditions;

public final class RateTermArrayAdapterFactory {
  public static ArrayAdapter<RateTerm> createRateTermAdapter(SpinnerAdapterModule m, Context context) {
    // A null adapter from the module throws a NullPointerException here instead of being returned.
    return Preconditions.checkNotNull(m.createRateTermAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
