/*
 * Gets the vessel list adapter for MyVesselsFragment from FragmentAdapterFactory and passes it on,
 * failing if it is null.
 */
package app.args.vesselfreight;

import app.fleet.MyVesselsFragment;
import app.fleet.VesselListAdapter;

import dagger.internal.Preconditions;

public final class FreightRequestFactory {
  /**
   * The method is static, so it needs no instance, but the factory argument must be non-null for
   * the call to run.
   */
  public static VesselListAdapter createListAdapter(FragmentAdapterFactory fragmentAdapterFactory, MyVesselsFragment myVesselsFragment) {
    return Preconditions.checkNotNull(fragmentAdapterFactory.createListAdapter(myVesselsFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
