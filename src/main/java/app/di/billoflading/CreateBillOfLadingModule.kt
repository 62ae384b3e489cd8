/*
 * Reads the contract id that CreateBLActivity needs from its KEY_CONTRACT_ID extra, and throws a
 * RuntimeException if it is absent.
 */
package app.di.billoflading

import com.bribevan.features.bill_of_lading.create.CreateBLActivity
import dagger.Module
import dagger.Provides

@Module
class CreateBillOfLadingModule {

    @Provides
    fun provideContractId(activity: CreateBLActivity): String {
        return activity.intent.getStringExtra("KEY_CONTRACT_ID")
            ?: throw RuntimeException("ContractId is empty")
    }
}
