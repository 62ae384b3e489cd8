/*
 * Builds the ports list adapter by handing the fragment to PortsListAdapterFactory, then returns
 * it once it has checked that the adapter is not null.
 */
package app.args.ports;

import com.bribevan.features.ports.list.PortsListAdapter;
import com.bribevan.features.ports.list.PortsListFragment;

import dagger.internal.Preconditions;

public final class PortsListPresenterFactory {
  /**
   * If the factory returns null, checkNotNull throws NullPointerException with the message below
   * instead of returning.
   */
  public static PortsListAdapter createPortsListAdapter(PortsListAdapterFactory portsListAdapterFactory, PortsListFragment portsListFragment) {
    return Preconditions.checkNotNull(portsListAdapterFactory.createPortsListAdapter(portsListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
