/*
 * Full-screen host for the filter editors. A caller builds an Intent with one of the companion
 * factories, which stores a type string, the starting filter and, for template lists, a selected
 * id. onCreate reads the type, then picks and adds the matching form or controller fragment. That
 * fragment reports back through one of the listener interfaces the activity implements. Each
 * callback puts the outcome under KEY_FILTER, sets RESULT_OK and finishes, so the caller reads the
 * result with the same key it launched with. The Refreshable methods only toggle a progress
 * overlay.
 */
package com.bribevan.features.filters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.BaseFragment
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import com.bribevan.R
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.features.filters.cargo.CargoFilterController
import com.bribevan.features.filters.cargo.CargoFilterFragment
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import com.bribevan.features.filters.cargo.MyCargoFilterModel
import com.bribevan.features.filters.vessel.MainDeckVesselFilterModel
import com.bribevan.features.filters.vessel.MyVesselRequestsFilterFragment
import com.bribevan.features.filters.vessel.VesselFilterController
import com.bribevan.features.filters.vessel.VesselRequestsFilterModel
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.Serializable
import javax.inject.Inject

class FiltersActivity : ServiceBoundActivity(R.layout.activity_main_deck_filters),
    ParcelableResultListener,
    HasAndroidInjector,
    PreferencesTemplateListener,
    CargoFiltersListener,
    Refreshable {

    companion object {

        /**
         * Extra keys shared by launch and result intents: the result carries the filter back under
         * KEY_FILTER and, for template lists, the id under KEY_SELECTED_FILTER_ID.
         */
        private const val KEY_TYPE_OF_FILTER = "KEY_TYPE_OF_FILTER"
        private const val KEY_FILTER = "KEY_FILTER"
        private const val KEY_SELECTED_FILTER_ID = "KEY_SELECTED_FILTER_ID"

        /**
         * Values stored under KEY_TYPE_OF_FILTER; onCreate picks the fragment from them, and
         * onParcelableResult checks two of them to decide whether to convert the returned model.
         */
        private const val TYPE_MY_CARGO_FILTER = "TYPE_MY_CARGO_FILTER"
        private const val TYPE_MY_VESSEL_REQUESTS_FILTER = "TYPE_MY_VESSEL_REQUESTS_FILTER"
        private const val TYPE_MAIN_DECK_CARGO_FILTER = "TYPE_MAIN_DECK_CARGO_FILTER"
        private const val TYPE_MAIN_DECK_VESSEL_FILTER = "TYPE_MAIN_DECK_VESSEL_FILTER"
        private const val TYPE_MAIN_DECK_CARGO_FILTERS = "TYPE_MAIN_DECK_CARGO_FILTERS"
        private const val TYPE_MAIN_DECK_VESSEL_FILTERS = "TYPE_MAIN_DECK_VESSEL_FILTERS"

        /**
         * Opens the cargo filter form on a MyCargoFilterModel; a null default lets the form start
         * without a preset, and the result comes back as the same type.
         */
        fun createMyCargoFilterIntent(context: Context, defaultValue: MyCargoFilterModel?) =
            Intent(context, FiltersActivity::class.java).apply {
                putExtra(KEY_TYPE_OF_FILTER, TYPE_MY_CARGO_FILTER)
                putExtra(KEY_FILTER, defaultValue)
            }

        fun createMyVesselRequestsIntent(context: Context, defaultValue: VesselRequestsFilterModel?) =
            Intent(context, FiltersActivity::class.java).apply {
                putExtra(KEY_TYPE_OF_FILTER, TYPE_MY_VESSEL_REQUESTS_FILTER)
                putExtra(KEY_FILTER, defaultValue)
            }

        /**
         * Main deck cargo filters are edited on the same cargo form, so onCreate converts the
         * model on the way in and onParcelableResult converts it back.
         */
        fun createCargoFilterIntent(context: Context, defaultValue: MainDeckCargoFilterModel?) =
            Intent(context, FiltersActivity::class.java).apply {
                putExtra(KEY_TYPE_OF_FILTER, TYPE_MAIN_DECK_CARGO_FILTER)
                putExtra(KEY_FILTER, defaultValue)
            }

        /**
         * Same round trip as the cargo case: the MainDeckVesselFilterModel becomes a
         * VesselRequestsFilterModel for the form and is rebuilt from it on result.
         */
        fun createVesselFilterIntent(context: Context, defaultValue: MainDeckVesselFilterModel?) =
            Intent(context, FiltersActivity::class.java).apply {
                putExtra(KEY_TYPE_OF_FILTER, TYPE_MAIN_DECK_VESSEL_FILTER)
                putExtra(KEY_FILTER, defaultValue)
            }

        /**
         * Stores the template list as a Serializable extra next to the selected id; both may be
         * null and are handed to CargoFilterController as read.
         */
        fun createCargoFiltersIntent(context: Context, defaultValue: ArrayList<PreferencesTemplate<DeckCargoFilter>>?, selectedFilterId: String?) =
            Intent(context, FiltersActivity::class.java).apply {
                putExtra(KEY_TYPE_OF_FILTER, TYPE_MAIN_DECK_CARGO_FILTERS)
                putExtra(KEY_FILTER, defaultValue)
                putExtra(KEY_SELECTED_FILTER_ID, selectedFilterId)
            }

        /**
         * Vessel counterpart of createCargoFiltersIntent, opening VesselFilterController with the
         * vessel template list and selected id.
         */
        fun createVesselFiltersIntent(context: Context, defaultValue: ArrayList<PreferencesTemplate<DeckVesselFilter>>?, selectedFilterId: String?) =
            Intent(context, FiltersActivity::class.java).apply {
                putExtra(KEY_TYPE_OF_FILTER, TYPE_MAIN_DECK_VESSEL_FILTERS)
                putExtra(KEY_FILTER, defaultValue)
                putExtra(KEY_SELECTED_FILTER_ID, selectedFilterId)
            }
    }

    /**
     * Filled by AndroidInjection.inject in onCreate and returned to fragments that request
     * injection from this activity.
     */
    @Inject lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        // Injecting before super.onCreate lets fragments recreated inside it find a ready
        // injector.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_blue)
        }

        // The light status bar flag switches the status bar icons to dark, which keeps them
        // readable on the white colour set next.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // On recreation the fragment manager restores the fragment it already holds, so one is
        // added only on first launch; adding again would stack a second copy in vContainer.
        if (savedInstanceState == null) {
            val typeOfFilter = intent.getStringExtra(KEY_TYPE_OF_FILTER)
            // Each type maps to one fragment; a missing or unknown type throws, so launches are
            // expected to go through the companion factories.
            val filterFragment: BaseFragment = when (typeOfFilter) {
                TYPE_MY_CARGO_FILTER -> {
                    val filter = intent.getParcelableExtra<MyCargoFilterModel>(KEY_FILTER)
                    CargoFilterFragment.newInstance(filter)
                }
                TYPE_MAIN_DECK_CARGO_FILTER -> {
                    // The cargo picker's filter is edited on the cargo filter form, which has its fields.
                    val filter = intent.getParcelableExtra<MainDeckCargoFilterModel>(KEY_FILTER)
                    // filter?.run passes null through when no default was given; otherwise it
                    // copies the main deck fields into the form's model.
                    CargoFilterFragment.newInstance(filter?.run {
                        MyCargoFilterModel(status, loadPorts, unloadPorts, readinessDate, cancellingDate, count, volume, weight, sortId)
                    })
                }
                TYPE_MAIN_DECK_CARGO_FILTERS -> {
                    // The cast is unchecked: the list's element type is not verified at runtime,
                    // and a missing extra yields null.
                    val filters = intent.getSerializableExtra(KEY_FILTER) as ArrayList<PreferencesTemplate<DeckCargoFilter>>?
                    val selectedFilterId = intent.getStringExtra(KEY_SELECTED_FILTER_ID)

                    CargoFilterController.newInstance(filters, selectedFilterId)
                }
                TYPE_MAIN_DECK_VESSEL_FILTERS -> {
                    val filters = intent.getSerializableExtra(KEY_FILTER) as ArrayList<PreferencesTemplate<DeckVesselFilter>>?
                    val selectedFilterId = intent.getStringExtra(KEY_SELECTED_FILTER_ID)

                    VesselFilterController.newInstance(filters, selectedFilterId)
                }
                TYPE_MAIN_DECK_VESSEL_FILTER -> {
                    // The vessel filter is edited on the vessel filter form, which has its fields.
                    val filter = intent.getParcelableExtra<MainDeckVesselFilterModel>(KEY_FILTER)
                    MyVesselRequestsFilterFragment.newInstance(filter?.run {
                        VesselRequestsFilterModel(channelsFilter, ports, total, timestamp, field, label, code, priority, size, level, group, status, order, limit, rank, isEnabled, searchText)
                    })
                }
                TYPE_MY_VESSEL_REQUESTS_FILTER -> {
                    val filter = intent.getParcelableExtra<VesselRequestsFilterModel>(KEY_FILTER)
                    MyVesselRequestsFilterFragment.newInstance(filter)
                }
                else -> throw RuntimeException("Unknown TYPE_OF_FILTER: $typeOfFilter")
            }

            supportFragmentManager
                .beginTransaction()
                .add(R.id.vContainer, filterFragment)
                .commit()
        }
    }

    /**
     * Logs the instance again on destroy, pairing with the toString logged at the start of
     * onCreate so each instance's lifetime can be matched in the log.
     */
    override fun onDestroy() {
        super.onDestroy()

        AppLogger.logDebug(toString())
    }

    /**
     * The launch type, not just the result class, decides conversion: a MyCargoFilterModel becomes
     * a MainDeckCargoFilterModel only in a TYPE_MAIN_DECK_CARGO_FILTER launch and returns as is in
     * a TYPE_MY_CARGO_FILTER launch; any other result passes through untouched.
     */
    override fun onParcelableResult(result: Parcelable) {
        // The cargo picker and the main deck vessel filter get their filter back in their own model.
        val filter = if (result is MyCargoFilterModel && intent.getStringExtra(KEY_TYPE_OF_FILTER) == TYPE_MAIN_DECK_CARGO_FILTER) result.run {
            MainDeckCargoFilterModel(null, cargoName, portsOfLoading, portsOfDischarging, readinessDate, cancellingDate, minWeight, maxWeight, minVolume, maxVolume)
        } else if (result is VesselRequestsFilterModel && intent.getStringExtra(KEY_TYPE_OF_FILTER) == TYPE_MAIN_DECK_VESSEL_FILTER) result.run {
            MainDeckVesselFilterModel(channels, openPorts, openDateFrom, openDateTo, typeByPurpose, typeByConstruction, minDwt, maxDwt, minAge, maxAge, maxLoa, maxBeam, maxDraft, minSpeed, maxPositionAge, gear, search)
        } else result
        setResult(Activity.RESULT_OK, Intent().apply { putExtra(KEY_FILTER, filter) })
        finish()
    }

    /**
     * Refreshable pair: onRefreshed shows the progress overlay and reset hides it again.
     */
    override fun onRefreshed() {
        findViewById<View>(R.id.vProgressGroup).show()
    }

    override fun reset() {
        findViewById<View>(R.id.vProgressGroup).hide()
    }

    /**
     * Template callbacks forward the list, plus the selected id when there is one, to
     * finishWithResult, which sets RESULT_OK and finishes.
     */
    override fun onTemplatesLoaded(templates: ArrayList<PreferencesTemplate<DeckVesselFilter>>) {
        finishWithResult(templates)
        finish()
    }

    override fun onCargoFiltersSelected(templates: ArrayList<PreferencesTemplate<DeckCargoFilter>>) {
        finishWithResult(templates)
        finish()
    }

    override fun onCargoFiltersSelectedWithId(templates: ArrayList<PreferencesTemplate<DeckCargoFilter>>, selectedFilterId: String) {
        finishWithResult(templates, selectedFilterId)
        finish()
    }

    override fun onTemplateSaved(templates: ArrayList<PreferencesTemplate<DeckVesselFilter>>, selectedFilterId: String) {
        finishWithResult(templates, selectedFilterId)
        finish()
    }

    /**
     * Adds KEY_SELECTED_FILTER_ID only when an id is given, so for callbacks without one the
     * caller's getStringExtra returns null.
     */
    private fun finishWithResult(templates: Serializable, selectedFilterId: String? = null) {
        val resultIntent = Intent().apply {
            putExtra(KEY_FILTER, templates)
            selectedFilterId?.let { putExtra(KEY_SELECTED_FILTER_ID, it) }
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
