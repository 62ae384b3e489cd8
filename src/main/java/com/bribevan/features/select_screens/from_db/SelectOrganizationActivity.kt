/*
 * Lets the user pick an Organization from a searchable list backed by RefCodeFromDbViewModel;
 * parseResult reads the choice back and gives null when the Intent or its KEY_RESULT extra is
 * absent.
 */
package com.bribevan.features.select_screens.from_db

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.contracts.FilterableListSource
import com.bribevan.data.db.entities.Organization
import com.bribevan.features.select_screens.from_db.view_models.RefCodeFromDbViewModel

class SelectOrganizationActivity : BaseSelectActivity<Organization>() {

    override fun createViewModel(): FilterableListSource<Organization> =
        ViewModelProvider(this)[RefCodeFromDbViewModel::class.java]

    companion object {

        fun parseResult(data: Intent?): Organization? =
            data?.getParcelableExtra("KEY_RESULT")
    }
}
