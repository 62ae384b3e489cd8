/*
 * Lets the user pick a PhoneCode from a list narrowed by a country id that the caller supplies,
 * and returns a caller-supplied position along with the choice. createIntent packs the position
 * and the country id as extras. The tapped item and the unchanged position come back in the result
 * Intent, where getPosition and parseResult read them.
 */
package com.bribevan.features.select_screens.from_db

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProvider
import app.contracts.FilterableListSource
import com.bribevan.data.db.entities.PhoneCode
import com.bribevan.features.select_screens.from_db.view_models.RefFilterFromDbViewModel

class SelectPhoneCodeActivity : BaseSelectActivity<PhoneCode>() {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val result = Intent()
        result.putExtra("KEY_RESULT", adapter.getItem(position))
        result.putExtra(
            "KEY_POSITION",
            intent.getIntExtra("KEY_POSITION", -1)
        )
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun createViewModel(): FilterableListSource<PhoneCode> {
        // The country id is passed to the view model class through its companion before
        // ViewModelProvider supplies the instance; a missing extra passes null.
        RefFilterFromDbViewModel.setFilterText(intent.getStringExtra("KEY_COUNTRY_ID"))
        return ViewModelProvider(this)[RefFilterFromDbViewModel::class.java]
    }

    companion object {

        /**
         * Returns null only when data is null, and -1 when the position extra is missing.
         */
        fun getPosition(data: Intent?): Int?
                = data?.getIntExtra("KEY_POSITION", -1)

        fun parseResult(data: Intent?): PhoneCode?
                = data?.getParcelableExtra("KEY_RESULT")

        fun createIntent(
            context: Context,
            position: Int,
            countryId: String?
        ): Intent {
            val intent = Intent(context, SelectPhoneCodeActivity::class.java)
            intent.putExtra("KEY_POSITION", position)
            intent.putExtra("KEY_COUNTRY_ID", countryId)
            return intent
        }
    }
}
