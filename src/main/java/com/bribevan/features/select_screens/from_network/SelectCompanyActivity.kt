/*
 * Screen for picking a company from a list that SelectNetworkActivity drives. Dependencies are
 * injected before super.onCreate, and the injected factory builds the SelectCompanyViewModel
 * handed to the base class. Creation and destruction are logged. Callers launch the screen through
 * the companion createIntent and read either the chosen CompanyResponse or plain text from the
 * returned intent.
 */
package com.bribevan.features.select_screens.from_network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.common.AppLogger
import app.contracts.ListViewModelContract
import com.bribevan.data.network.models.responses.CompanyResponse
import com.bribevan.features.select_screens.from_network.factories.SelectCompanyViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class SelectCompanyActivity : SelectNetworkActivity<CompanyResponse>() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<SelectCompanyViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun createViewModel(): ListViewModelContract<CompanyResponse> {
        return viewModel
    }

    companion object CompanyIntents {
        fun createIntent(context: Context,  defaultText:String?, apiCall:Boolean): Intent {
            // The !! throws NullPointerException when defaultText is null, so callers must pass
            // text; apiCall is forwarded unchanged.
            return SelectNetworkActivity.createIntent(context, SelectCompanyActivity::class.java,
                defaultText!!, apiCall)
        }

        fun getResultObject(intent: Intent?): CompanyResponse? {
            return intent?.getParcelableExtra("KEY_RESULT_OBJECT")
        }
        /**
         * Both getters return null when the intent is null or lacks that extra.
         */
        fun getResultText(intent: Intent?): String? {
            return intent?.getStringExtra("KEY_RESULT_TEXT")
        }
    }
}
