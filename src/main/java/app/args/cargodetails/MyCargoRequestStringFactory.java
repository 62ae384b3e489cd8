package app.args.cargodetails;

import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity;

import e.a.c_2;
import e.a.f_2;

public final class MyCargoRequestStringFactory implements c_2<String> {
  /**
   * Reads the request id from the activity through the intent reader; null is not allowed here.
   */
  public static String provideMyCargoRequestString(MyCargoRequestIntentReader instance,
      MyCargoRequestActivity source) {
    return f_2.c(instance.readRequestId(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
