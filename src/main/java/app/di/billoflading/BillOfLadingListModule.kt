/*
 * Builds the adapter for BillOfLadingsListFragment, passing the fragment itself as its only
 * constructor argument.
 */
package app.di.billoflading

import com.bribevan.features.bill_of_lading.list.BillOfLadingsListAdapter
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingListModule {

    @Provides
    fun provideBillOfLadingsListAdapter(fragment: BillOfLadingsListFragment): BillOfLadingsListAdapter {
        return BillOfLadingsListAdapter(fragment)
    }
}
