package app.di.adapters;

import com.bribevan.features.add_cargo_request.model.PortAndDatesModel;
import com.bribevan.features.add_cargo_request.ports.PortAndDatesFragment;

import e.a.c_2;
import e.a.f_2;

public final class AddCargoRequestFactory implements c_2<PortAndDatesModel> {
  public static PortAndDatesModel providePortAndDatesModel(AddCargoRequestModule m, PortAndDatesFragment fragment) {
    return f_2.c(m.providePortAndDatesModel(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
