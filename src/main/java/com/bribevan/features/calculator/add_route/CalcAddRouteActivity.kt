/*
 * Lets the user pick a port or canal for a calculator route and returns the choice to the caller.
 * Injection supplies the view model factory and the RouteAdapter. The view model's canal list is
 * merged with availablePorts into the adapter. A tap on a row comes back through onPortSelected,
 * which sets RESULT_OK with the choice under "KEY_MODEL" and closes the screen. Progress and
 * errors are observed from the view model, and the error snackbar offers a retry that reloads the
 * canals.
 */
package com.bribevan.features.calculator.add_route

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.bribevan.R
import com.bribevan.data.db.entities.Canal
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.calculator.PortOrCanalResponse

import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.AreaParentAware
import app.contracts.Refreshable
import app.util.ViewUtils

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_calc_add_route.*

class CalcAddRouteActivity : ServiceBoundActivity(R.layout.activity_calc_add_route),
        Refreshable, RouteAdapter.Interaction {

    // Passed to the adapter as the port section each time the canal list arrives. The adapter adds
    // a port section only when this list is non-empty.
    lateinit var availablePorts: ArrayList<AreaParentAware>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var routeAdapter: RouteAdapter

    // Created lazily on first access, which happens in the observe calls after injection has set
    // viewModelFactory.
    private val viewModel: CalcAddRouteViewModel by viewModels { viewModelFactory }

    override fun reset() {
        vProgressGroup.hide()
    }

    override fun onPortSelected(portOrCanalResponse: PortOrCanalResponse) {
        val data = Intent()
        data.putExtra("KEY_MODEL", portOrCanalResponse)
        this.setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Must run before super.onCreate and before the adapter is attached below, because
        // routeAdapter and viewModelFactory are lateinit and are still unset until this call.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        vRoutes.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        vRoutes.layoutManager = LinearLayoutManager(this)
        vRoutes.adapter = routeAdapter

        observeProgress()
        observeErrors()
        observeRoutes()
    }

    private fun observeRoutes() {
        viewModel.canals.observe(this, Observer(this::onRoutesLoaded))
    }

    private fun onRoutesLoaded(list: List<Canal>?) {
        this.routeAdapter.setData(availablePorts, list)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, Observer(this::onError))
    }

    private fun onError(throwable: Throwable?) {
        // The snackbar appears only when handleApiError returns true. Its action reruns
        // loadCanals, which again updates either canals or errorMessage.
        throwable?.takeIf { ApiClient.handleApiError(this, it) }?.also { throwable ->
            ViewUtils.showErrorSnackbarWithAction(this.vProgressGroup, throwable) {
                viewModel.loadCanals()
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, Observer(this::onProgressChanged))
    }

    private fun onProgressChanged(progress: Boolean?) {
        ViewUtils.setProgressVisible(this, progress!!)
    }

    override fun onRefreshed() {
        vProgressGroup.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // If the activity is already finishing, the home press falls through to the default
            // handling instead of returning true.
            android.R.id.home -> if (!isFinishing) {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Callers need to start this screen for a result, because the chosen port or canal is
         * returned only through setResult.
         */
        fun newIntent(activity: Activity, availablePorts: ArrayList<AreaParentAware>): Intent {
            val intent = Intent(activity, CalcAddRouteActivity::class.java)
            intent.putExtra("KEY_AVAILABLE_PORTS", availablePorts)
            return intent
        }

    }

}
