/*
 * Reads the three launch values of BLFieldAmendActivity from its intent: the bill of lading id,
 * the field type and the field being amended. Each provider throws a RuntimeException when its
 * extra is missing.
 */
package app.di.billoflading

import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.features.bill_of_lading.sign_amend.amend.BLFieldAmendActivity
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingFieldAmendModule {

    @Provides
    fun provideBillOfLadingId(activity: BLFieldAmendActivity): String {
        return activity.intent.getStringExtra("KEY_BL_ID")
            ?: throw RuntimeException("billOfLadingId is empty!")
    }

    @Provides
    fun provideFieldType(activity: BLFieldAmendActivity): String {
        return activity.intent.getStringExtra("KEY_FIELD_TYPE")
            ?: throw RuntimeException("fieldType is empty!")
    }

    @Provides
    fun provideMutableField(activity: BLFieldAmendActivity): MutableField<*, *> {
        // Casting to the nullable type turns a missing extra into null, which reaches the throw;
        // an extra of another type still fails the cast with a ClassCastException.
        return activity.intent.getSerializableExtra("KEY_MUTABLE_FIELD") as MutableField<*, *>?
            ?: throw RuntimeException("MutableField is empty!")
    }
}
