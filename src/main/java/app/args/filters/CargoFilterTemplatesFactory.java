/*
 * Supplies the PreferencesTemplate<DeckCargoFilter> list that CargoFilterArgs reads from a
 * CargoFilterController, either through a Factory instance or directly through the static provide
 * method. No null check is made, so a null list reaches the consumer unchanged.
 */
package app.args.filters;

import com.bribevan.data.network.models.preferences.DeckCargoFilter;
import com.bribevan.data.network.models.preferences.PreferencesTemplate;
import com.bribevan.features.filters.cargo.CargoFilterController;

import dagger.internal.Factory;
import javax.inject.Provider;

import java.util.List;

public final class CargoFilterTemplatesFactory implements Factory<List<PreferencesTemplate<DeckCargoFilter>>> {
  private final CargoFilterArgs module;

  /**
   * This is held as a provider, not as a controller, so the controller is fetched only when get
   * runs.
   */
  private final Provider<CargoFilterController> filterProvider;

  public CargoFilterTemplatesFactory(CargoFilterArgs module,
      Provider<CargoFilterController> filterProvider) {
    this.module = module;
    this.filterProvider = filterProvider;
  }

  @Override
  public List<PreferencesTemplate<DeckCargoFilter>> get() {
    return provideCargoFilterTemplates(module, filterProvider.get());
  }

  public static CargoFilterTemplatesFactory create(CargoFilterArgs module,
      Provider<CargoFilterController> filterProvider) {
    return new CargoFilterTemplatesFactory(module, filterProvider);
  }

  public static List<PreferencesTemplate<DeckCargoFilter>> provideCargoFilterTemplates(
      CargoFilterArgs instance, CargoFilterController filter) {
    return instance.readCargoFilterModels(filter);
  }
}
