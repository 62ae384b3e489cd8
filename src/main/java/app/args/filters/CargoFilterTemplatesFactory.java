package app.args.filters;

import com.bribevan.data.network.models.preferences.DeckCargoFilter;
import com.bribevan.data.network.models.preferences.PreferencesTemplate;
import com.bribevan.features.filters.cargo.CargoFilterController;

import e.a.c_2;
import g.a.a;

import java.util.List;

public final class CargoFilterTemplatesFactory implements c_2<List<PreferencesTemplate<DeckCargoFilter>>> {
  private final CargoFilterArgs module;

  /**
   * Stored rather than resolved, so the controller is looked up only when get() runs.
   */
  private final a<CargoFilterController> filterProvider;

  public CargoFilterTemplatesFactory(CargoFilterArgs module,
      a<CargoFilterController> filterProvider) {
    this.module = module;
    this.filterProvider = filterProvider;
  }

  @Override
  public List<PreferencesTemplate<DeckCargoFilter>> get() {
    return provideCargoFilterTemplates(module, filterProvider.get());
  }

  public static CargoFilterTemplatesFactory create(CargoFilterArgs module,
      a<CargoFilterController> filterProvider) {
    return new CargoFilterTemplatesFactory(module, filterProvider);
  }

  /**
   * Returns readCargoFilterModels' list as is, with no null message attached, so callers may
   * receive null.
   */
  public static List<PreferencesTemplate<DeckCargoFilter>> provideCargoFilterTemplates(
      CargoFilterArgs instance, CargoFilterController filter) {
    return instance.readCargoFilterModels(filter);
  }
}
