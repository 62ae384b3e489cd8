/*
 * Supplies a request id string that MyCargoRequestIntentReader reads from the given activity. A
 * null id stops injection with a NullPointerException.
 */
package app.args.cargodetails;

import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity;

import dagger.internal.Preconditions;

public final class MyCargoRequestStringFactory {
  public static String provideMyCargoRequestString(MyCargoRequestIntentReader instance,
      MyCargoRequestActivity source) {
    return Preconditions.checkNotNull(instance.readRequestId(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
