/*
 * Supplies empty ArrayAdapters for VoyageContract and SettingsContractResponse lists, built on the
 * injected context and the app's own simple_list_item_1 layout.
 */
package app.di.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.bribevan.R
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.data.network.models.responses.authorization.SettingsContractResponse
import dagger.Module
import dagger.Provides

@Suppress("unused")
@Module
class ContractAdapterModule {

    /**
     * Unscoped, so every injection gets a fresh adapter with no items, and the caller must add
     * them.
     */
    @Provides
    fun provideVoyageContractAdapter(context: Context): ArrayAdapter<VoyageContract> {
        return ArrayAdapter<VoyageContract>(
            context, R.layout.simple_list_item_1
        )
    }

    @Provides
    fun provideSettingsContractAdapter(context: Context): ArrayAdapter<SettingsContractResponse> {
        return ArrayAdapter<SettingsContractResponse>(
            context, R.layout.simple_list_item_1
        )
    }
}
