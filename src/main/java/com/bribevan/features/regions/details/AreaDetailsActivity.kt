/*
 * Shows one area's ports as a filterable, collapsible list next to a map fragment, and loads the
 * data through AreaDetailsViewModel. Dagger fills the injected fields first; then the observers
 * link the view model's progress, error and details LiveData to the views. Each details emission
 * refills PortsAdapter and replaces the map fragment. Typing in the filter box runs the adapter's
 * filter, whose listener updates the placeholder, and tapping a port asks the current map fragment
 * to focus on it. The collapsible panel's state is turned into ConstraintSet changes on the root
 * layout.
 */
package com.bribevan.features.regions.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.widget.Filter
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.ports.PortResponse
import com.bribevan.features.regions.details.info.AreaMapFragment
import com.bribevan.listeners.TextChangeAdapter
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.util.ViewUtils.editTextTrimmed
import app.util.ViewUtils.showErrorSnackbar
import app.util.ViewUtils.showErrorSnackbarWithAction
import app.contracts.Identifiable
import app.contracts.Refreshable
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.IOException
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_area_details.*

/**Details of a selected area.*/
class AreaDetailsActivity : ServiceBoundActivity(R.layout.activity_area_details), HasAndroidInjector,
    Refreshable,
    PortsAdapter.PortInteractions {
    
    @Inject
    lateinit var portsAdapter: PortsAdapter
    @Inject
    lateinit var viewModelFactory: AreaDetailsViewModel.AreaDetailsViewModelFactory
    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var region: Identifiable
    
    // The delegate is lazy, so the factory is only read on first use inside the observe calls,
    // after injection has already run.
    private val viewModel by viewModels<AreaDetailsViewModel> { viewModelFactory }
    // Holds a copy of vRoot's constraints that applyCollapseState edits and reapplies; it is empty
    // until setupViews clones the layout.
    private val portsConstraints = ConstraintSet()
    // Stays null until the first details arrive, so selecting a port before then does nothing.
    private var mapFragment: AreaMapFragment? = null
    
    // Runs when an asynchronous filter pass finishes; the isFinishing check skips touching views
    // once the activity is closing.
    val filterListener = Filter.FilterListener {
        if (!isFinishing) updatePlaceholder()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so region, the factory and the fragment injector
        // are set before anything, including restored fragments, can ask for them.
        AndroidInjection.inject(this)
        AppLogger.log(toString())
        
        super.onCreate(savedInstanceState)
        
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = region.name
        
        //setup
        //------------------------------------------------------------------------------------------
        //views
        setupViews(savedInstanceState)
        //observe
        observeProgress()
        // observeDetails runs last because reading viewModel.details is what starts the first
        // download, and progress and errors are already observed by then.
        observeErrors()
        observeDetails()
        //content
        updatePlaceholder()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log(toString())
    }
    
    // The toolbar's up arrow acts like the back button.
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    
    // The first collapsed state is only set on a fresh start, so after recreation the restored
    // flag of the view is reapplied to the constraints.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        vPortsCollapsible.apply {
            applyCollapseState(isCollapsed())
        }
    }
    
    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector
    
    override fun onRefreshed() {
        // The placeholder is hidden during loading and comes back only through updatePlaceholder
        // after the next filter pass.
        vProgressGroup.isVisible = true
        vPlaceholder.isGone = true
    }
    
    override fun reset() {
        vProgressGroup.isVisible = false
    }
    
    override fun onPortSelected(portResponse: PortResponse) {
        mapFragment?.focusOnPort(portResponse)
    }
    
    //---------------------------
    
    /**Setup UI controls.*/
    private fun setupViews(savedInstanceState: Bundle?) {
        // Must run before any collapse state is applied, since applyCollapseState edits this copy
        // of the inflated layout.
        portsConstraints.clone(vRoot)

        vPortsCollapsible.setCollapseStateListener(this::applyCollapseState)
        vFilterPorts.addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(editable: Editable) {
                // Every edit filters again with the full current text, and the result reaches
                // filterListener later, not on return.
                portsAdapter.getFilter().filter(editable, filterListener)
            }
        })
        // Only a first launch starts collapsed; a recreated activity keeps the state restored by
        // the view.
        if (savedInstanceState == null) {
            vPortsCollapsible.setCollapsed(true)
        }
        vPorts.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        vPorts.layoutManager = LinearLayoutManager(this)
        vPorts.setHasFixedSize(true)
        vPorts.adapter = portsAdapter
    }
    
    private fun observeDetails() = viewModel.details.observe(this, Observer { details ->

        if (details != null) {
            // The current trimmed filter text is passed so the new list is filtered the same way
            // the user left it.
            portsAdapter.updatePorts(details.ports, vFilterPorts.editTextTrimmed)
            // Each emission builds a new map fragment that replaces the one in mapContainer, and
            // mapFragment then points to the newest one.
            AreaMapFragment.newInstance(details).run {
                supportFragmentManager.commit { replace(R.id.mapContainer, this@run) }
                mapFragment = this@run
            }
        }
    })
    
    private fun observeErrors() = viewModel.errorMessage.observe(this, Observer { e ->
        if (e != null && ApiClient.handleApiError(this@AreaDetailsActivity, e)) {
            vProgressGroup.run {
                // Only IOException gets a retry action, which starts downloadAreaDetails again.
                if (e is IOException) {
                    showErrorSnackbarWithAction(e) {
                        viewModel.downloadAreaDetails()
                    }
                } else {
                    showErrorSnackbar(e)
                }
            }
        }
    })
    
    private fun observeProgress() = viewModel.showProgress.observe(this, Observer { inProgress ->
        if (inProgress == true) {
            onRefreshed()
        } else {
            reset()
        }
    })
    
    private fun updatePlaceholder() {
        // Uses the filtered count, so a filter that matches nothing also shows the placeholder.
        vPlaceholder.isGone = portsAdapter.itemCount > 0
    }
    
    private fun applyCollapseState(isCollapsed: Boolean) {
        if (isCollapsed) {
            // Collapsed: the panel's top constraint is removed. Expanded: its top is tied to the
            // guideline.
            portsConstraints.clear(R.id.vPortsCollapsible, ConstraintSet.TOP)
            portsConstraints.applyTo(vRoot)
        } else {
            portsConstraints.connect(R.id.vPortsCollapsible, ConstraintSet.TOP, R.id.guideline, ConstraintSet.TOP)
            portsConstraints.applyTo(vRoot)
        }
    
        TransitionManager.beginDelayedTransition(vRoot)
    }
    
    companion object {
        fun start(context: Context, region: Identifiable) {
            val intent = Intent(context, AreaDetailsActivity::class.java)
            // The region is passed in the KEY_SIMPLE_REGION extra.
            intent.putExtra("KEY_SIMPLE_REGION", region)
            context.startActivity(intent)
        }
    }
}
