/*
 * Screen for picking a city from a list that SelectNetworkActivity drives, scoped by an id the
 * caller puts in the launch intent. onCreate copies that extra into the SelectCityViewModel's
 * cityName before the base class starts. createViewModel then hands the same view model to the
 * base class.
 */
package com.bribevan.features.select_screens.from_network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.common.AppLogger
import app.contracts.ListViewModelContract
import com.bribevan.data.network.models.responses.CityResponse
import com.bribevan.features.select_screens.from_network.factories.SelectCityViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class SelectCityActivity : SelectNetworkActivity<CityResponse>() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<SelectCityViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)

        // This runs after injection, so the viewModels lambda finds viewModelFactory set. It runs
        // before super.onCreate, so cityName is in place before the base onCreate runs. With no
        // extras, cityName stays unchanged, and a missing key yields null.
        val data = intent.extras
        if (data!= null) {
            viewModel.cityName =
                data.getString(
                    "KEY_COUNTRY_ID"
                , null )
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun createViewModel(): ListViewModelContract<CityResponse> {
        return viewModel
    }


    companion object CityIntents {
        fun createIntentWithCountryId(context: Context, defaultText: String, key: String?): Intent {
            return SelectNetworkActivity.createIntent(context, SelectCityActivity::class.java, defaultText, false).apply {
                 putExtra("KEY_COUNTRY_ID", key)
            }
        }

        fun getResultObject(intent: Intent?): CityResponse? {
            return intent?.getParcelableExtra("KEY_RESULT_OBJECT")
        }
    }
}
