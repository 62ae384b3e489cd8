/*
 * Builds the RateAbbreviation spinner ArrayAdapter by delegating to SpinnerAdapterModule with the
 * given Context.
 */
package app.di.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bribevan.data.db.entities.RateAbbreviation;

import dagger.internal.Preconditions;

public final class DbItemArrayAdapterFactory {
  public static ArrayAdapter<RateAbbreviation> createRateAbbreviationAdapter(SpinnerAdapterModule m, Context context) {
    // A null from the module fails here with a NullPointerException instead of being handed on.
    return Preconditions.checkNotNull(m.createRateAbbreviationAdapter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
