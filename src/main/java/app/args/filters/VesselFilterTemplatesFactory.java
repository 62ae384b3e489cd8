/*
 * Supplies the PreferencesTemplate<DeckVesselFilter> list that VesselFilterArgs reads from a
 * VesselFilterController, either through a Factory instance or directly through the static provide
 * method. No null check is made, so a null list reaches the consumer unchanged.
 */
package app.args.filters;

import com.bribevan.data.network.models.preferences.DeckVesselFilter;
import com.bribevan.data.network.models.preferences.PreferencesTemplate;
import com.bribevan.features.filters.vessel.VesselFilterController;

import dagger.internal.Factory;
import javax.inject.Provider;

import java.util.List;

public final class VesselFilterTemplatesFactory implements Factory<List<PreferencesTemplate<DeckVesselFilter>>> {
  private final VesselFilterArgs module;

  /**
   * This is held as a provider, not as a controller, so the controller is fetched only when get
   * runs.
   */
  private final Provider<VesselFilterController> filterProvider;

  public VesselFilterTemplatesFactory(VesselFilterArgs module,
      Provider<VesselFilterController> filterProvider) {
    this.module = module;
    this.filterProvider = filterProvider;
  }

  @Override
  public List<PreferencesTemplate<DeckVesselFilter>> get() {
    return provideVesselFilterTemplates(module, filterProvider.get());
  }

  public static VesselFilterTemplatesFactory create(VesselFilterArgs module,
      Provider<VesselFilterController> filterProvider) {
    return new VesselFilterTemplatesFactory(module, filterProvider);
  }

  public static List<PreferencesTemplate<DeckVesselFilter>> provideVesselFilterTemplates(
      VesselFilterArgs instance, VesselFilterController filter) {
    return instance.readVesselFilterModels(filter);
  }
}
