/*
 * Lets the user pick a Country2 from a searchable list backed by RefListFromDbViewModel;
 * parseResult reads the choice back and gives null when the Intent or its KEY_RESULT extra is
 * absent.
 */
package com.bribevan.features.select_screens.from_db

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.contracts.FilterableListSource
import com.bribevan.data.db.entities.Country2
import com.bribevan.features.select_screens.from_db.view_models.RefListFromDbViewModel

class SelectCountryActivity : BaseSelectActivity<Country2>() {

    override fun createViewModel(): FilterableListSource<Country2> =
        ViewModelProvider(this)[RefListFromDbViewModel::class.java]

    companion object {

        fun parseResult(data: Intent?): Country2? =
            data?.getParcelableExtra("KEY_RESULT")
    }
}
