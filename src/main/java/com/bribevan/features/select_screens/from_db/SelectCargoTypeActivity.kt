/*
 * Lets the user pick a CargoType from a searchable list backed by RefTypeFromDbViewModel;
 * parseResult reads the choice back and gives null when the Intent or its KEY_RESULT extra is
 * absent.
 */
package com.bribevan.features.select_screens.from_db

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.contracts.FilterableListSource
import com.bribevan.data.db.entities.CargoType
import com.bribevan.features.select_screens.from_db.view_models.RefTypeFromDbViewModel

class SelectCargoTypeActivity : BaseSelectActivity<CargoType>() {

    override fun createViewModel(): FilterableListSource<CargoType> =
        ViewModelProvider(this)[RefTypeFromDbViewModel::class.java]

    companion object {

        fun parseResult(data: Intent?): CargoType? =
            data?.getParcelableExtra("KEY_RESULT")
    }
}
