package app.args.filters;

import com.bribevan.data.network.models.preferences.DeckVesselFilter;
import com.bribevan.data.network.models.preferences.PreferencesTemplate;
import com.bribevan.features.filters.vessel.VesselFilterController;

import e.a.c_2;
import g.a.a;

import java.util.List;

public final class VesselFilterTemplatesFactory implements c_2<List<PreferencesTemplate<DeckVesselFilter>>> {
  private final VesselFilterArgs module;

  /**
   * Stored rather than resolved, so the controller is looked up only when get() runs.
   */
  private final a<VesselFilterController> filterProvider;

  public VesselFilterTemplatesFactory(VesselFilterArgs module,
      a<VesselFilterController> filterProvider) {
    this.module = module;
    this.filterProvider = filterProvider;
  }

  @Override
  public List<PreferencesTemplate<DeckVesselFilter>> get() {
    return provideVesselFilterTemplates(module, filterProvider.get());
  }

  public static VesselFilterTemplatesFactory create(VesselFilterArgs module,
      a<VesselFilterController> filterProvider) {
    return new VesselFilterTemplatesFactory(module, filterProvider);
  }

  /**
   * Returns readVesselFilterModels' list as is, with no null message attached, so callers may
   * receive null.
   */
  public static List<PreferencesTemplate<DeckVesselFilter>> provideVesselFilterTemplates(
      VesselFilterArgs instance, VesselFilterController filter) {
    return instance.readVesselFilterModels(filter);
  }
}
