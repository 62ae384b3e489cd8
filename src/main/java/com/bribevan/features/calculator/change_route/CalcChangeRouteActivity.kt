/*
 * Lets the user edit an ordered route of ports and canals and return it to the caller. The caller
 * starts it through createIntent with the current route and the ports that may be added. The
 * RouteAdapter list is the single working copy: ports come back from CalcAddRouteActivity through
 * onActivityResult and are appended, rows are removed after a confirmation dialog, and the list is
 * saved under "routeAdapter" so it survives recreation. Done returns that list under "KEY_ROUTE",
 * unless the last stop is a canal.
 */
package com.bribevan.features.calculator.change_route

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.contracts.AreaParentAware
import com.bribevan.R
import com.bribevan.data.network.models.calculator.PortOrCanalResponse
import com.bribevan.features.calculator.add_route.CalcAddRouteActivity

class CalcChangeRouteActivity : ServiceBoundActivity(R.layout.activity_calc_change_route),
        RouteAdapter.RouteEditListener {

    companion object ChangeRouteCompanion {

        /**
         * The extra keys must match the reads in onCreate.
         */
        fun createIntent(
                activity: Activity,
                route: ArrayList<PortOrCanalResponse>,
                availablePorts: ArrayList<AreaParentAware>
        ) = Intent(activity, CalcChangeRouteActivity::class.java).apply {
            putExtra("KEY_ROUTE", route)
            putExtra("KEY_AVAILABLE_PORTS", availablePorts)
        }
    }

    private lateinit var routeAdapter: RouteAdapter
    private lateinit var availablePorts: ArrayList<AreaParentAware>

    /**
     * Only the last stop is checked, so an empty route counts as valid. The error toast is shown
     * from inside this getter whenever it returns false.
     */
    private val isEndPointValid: Boolean get() {
        if (routeAdapter.itemCount > 0) {
            val lastAdded = routeAdapter.data.last() // guarded
            val isCanal = lastAdded.isCanal
            if (isCanal) {
                Toast.makeText(this, R.string.calc_end_point_error, Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * Request code 0 is the code onActivityResult treats as "a port was chosen".
     */
    private fun openAddRoute(view: View) {
        val intent = CalcAddRouteActivity.newIntent(this, availablePorts)
        startActivityForResult(intent, 0)
    }

    /**
     * Called from the dialog's positive button with the position captured when the dialog was
     * opened.
     */
    private fun removeRouteItem(position: Int, di: DialogInterface, i: Int) {
        routeAdapter.removePort(position)
    }

    /**
     * The adapter's current list goes back under the same "KEY_ROUTE" key the caller used to pass
     * the route in.
     */
    private fun finishWithRoute() {
        val result = Intent()
        result.putExtra("KEY_ROUTE", routeAdapter.data)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Nothing is removed until the user confirms; "no" just dismisses the dialog.
     */
    override fun onRemoveRequested(position: Int, portOrCanal: PortOrCanalResponse) {
        val formattedMessage = "Are you sure that you want to delete %s ?"
        val message = formattedMessage.format(portOrCanal.name)

        AlertDialog.Builder(this).apply {
            setTitle(R.string.attention)
            setMessage(message)
            setNegativeButton(R.string.no, null)
            setPositiveButton(R.string.yes) { di, i -> removeRouteItem(position, di, i) }
            show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes go to super. A cancelled pick, or a result without "KEY_MODEL",
        // leaves the route unchanged.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val port = data.getParcelableExtra<PortOrCanalResponse>("KEY_MODEL")
                if (port != null) {
                    routeAdapter.addPort(port)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instance's toString is logged at creation and destruction so each instance's
        // lifetime can be followed.
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        // add back arrow to toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        routeAdapter = RouteAdapter(this)

        // Only a missing extra throws here; an empty list is accepted.
        val tempAvailablePorts = intent.getParcelableArrayListExtra<AreaParentAware>("KEY_AVAILABLE_PORTS")
        availablePorts = tempAvailablePorts ?:
                throw RuntimeException("availablePorts is empty!")

        // On first launch the route comes from the intent. After recreation it comes from the
        // saved state, so edits made before a rotation are kept. setRoutes accepts null from
        // either source.
        if (savedInstanceState == null) {
            if (intent.hasExtra("KEY_ROUTE")) {
                val temp = intent.getParcelableArrayListExtra<PortOrCanalResponse>("KEY_ROUTE")
                routeAdapter.setRoutes(temp)
            }
        } else {
            val temp = savedInstanceState.getParcelableArrayList<PortOrCanalResponse>("routeAdapter")
            routeAdapter.setRoutes(temp)
        }

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerRoutes)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        recyclerView.isNestedScrollingEnabled = false

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = routeAdapter
        // The drag helper must be attached to this RecyclerView before a handle touch can start a
        // drag.
        routeAdapter.attachDragHelper(recyclerView)

        findViewById<Button>(ViewIds.addRouteButton).setOnClickListener { openAddRoute(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_calc_change_route, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the screen is finishing, menu items are handed to super instead of acting again.
        return if (isFinishing) {
            super.onOptionsItemSelected(item)
        } else when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.done -> {
                // When the end point is invalid the screen stays open, and the toast has already
                // been shown by isEndPointValid.
                if (isEndPointValid) {
                    finishWithRoute()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the read in onCreate's restore branch.
        outState.putParcelableArrayList("routeAdapter", routeAdapter.data)
    }
}
