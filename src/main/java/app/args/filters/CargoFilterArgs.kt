/*
 * Reads the list of cargo filter templates serialized into a cargo filter controller's arguments.
 */
package app.args.filters

import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.cargo.CargoFilterController

class CargoFilterArgs {

    fun readCargoFilterModels(fragment: CargoFilterController): List<PreferencesTemplate<DeckCargoFilter>>? {
        // Null arguments or an absent key yield null rather than an exception, unlike the readers
        // that throw.
        return fragment.arguments?.getSerializable("KEY_FILTER_MODELS") as List<PreferencesTemplate<DeckCargoFilter>>?
    }

}
