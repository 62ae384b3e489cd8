/*
 * Asks PortDetailsArgs for the port id string of a PortDetailsFragment and returns it, throwing
 * NullPointerException if that id is null.
 */
package app.args.ports;

import com.bribevan.features.ports.details.PortDetailsFragment;

import dagger.internal.Preconditions;

public final class PortDetailsStringFactory {
  public static String readPortId(PortDetailsArgs portDetailsArgs, PortDetailsFragment portDetailsFragment) {
    return Preconditions.checkNotNull(portDetailsArgs.readPortId(portDetailsFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
