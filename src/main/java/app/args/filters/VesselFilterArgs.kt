/*
 * Reads the list of vessel filter templates serialized into a vessel filter controller's
 * arguments.
 */
package app.args.filters

import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.vessel.VesselFilterController

class VesselFilterArgs {

    fun readVesselFilterModels(fragment: VesselFilterController): List<PreferencesTemplate<DeckVesselFilter>>? {
        // Returns null when the arguments or the KEY_FILTER_MODELS entry are missing, and nothing
        // throws here.
        return fragment.arguments?.getSerializable("KEY_FILTER_MODELS") as List<PreferencesTemplate<DeckVesselFilter>>?
    }

}
