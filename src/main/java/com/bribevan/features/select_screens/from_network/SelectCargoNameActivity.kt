/*
 * Screen for picking a Cargo from a list that SelectNetworkActivity drives. It injects a factory,
 * hands the base class a SelectCargoNameViewModel through createViewModel, and logs its creation
 * and destruction. Callers build the launch intent with the companion helpers and read the picked
 * Cargo or text back from the result intent.
 */
package com.bribevan.features.select_screens.from_network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.common.AppLogger
import app.contracts.ListViewModelContract
import com.bribevan.data.network.models.responses.cargo.Cargo
import com.bribevan.features.select_screens.from_network.factories.SelectCargoNameViewModel
import dagger.android.AndroidInjection
import javax.inject.Inject

class SelectCargoNameActivity : SelectNetworkActivity<Cargo>() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<SelectCargoNameViewModel> {viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection must happen before anything touches viewModel, because the viewModels lambda
        // reads the lateinit viewModelFactory and would throw if it were still unset.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString() )
    }

    override fun createViewModel(): ListViewModelContract<Cargo> {
        return viewModel!!
    }

    companion object READER {
        fun createIntent(context: Context,  defaultText:String): Intent {
            return SelectNetworkActivity.createIntent(context, SelectCargoNameActivity::class.java,
                defaultText, true)
        }
        /**
         * Works like createIntent, but passes false instead of true as the fourth argument and
         * forwards key.
         */
        fun createIntentWithExtra(context: Context,  defaultText:String, key: String?): Intent {
            return SelectNetworkActivity.createIntent(context, SelectCargoNameActivity::class.java,
                defaultText, false, key)
        }

        fun getResultObject(intent: Intent?): Cargo? {
            return intent?.getParcelableExtra("KEY_RESULT_OBJECT")
        }
        fun getResultText(intent: Intent?): String? {
            return intent?.getStringExtra("KEY_RESULT_TEXT")
        }

    }
}
