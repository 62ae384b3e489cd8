/*
 * Lists the service provider companies passed in the intent, split into groups by first letter, in
 * a RecyclerView. start packs the companies and a title into the intent. onCreate uses the title
 * both as the screen title and to switch on stevedoring mode. populateCompanyList then inserts
 * letter header entries and gives the list and the mode to the adapter. stevedoringMode has to be
 * set before populateCompanyList runs, because setProviders reads it only once.
 */
package com.bribevan.features.ports.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import com.bribevan.R
import com.bribevan.data.network.models.responses.ports.ServiceProvider

class ServiceProviderCompaniesActivity : ServiceBoundActivity(R.layout.activity_service_provider_companies) {

    /**
     * This is true only when the title passed to start is exactly stevedoringLabel.
     */
    private var stevedoringMode: Boolean = false
    private val stevedoringLabel = "Stevedoring Company"
    private val adapter = PortServiceProvidersAdapter()

    companion object ServiceProviderCompaniesLauncher {
        /**
         * Start [ServiceProviderCompaniesActivity] using specified [activity] to list given [serviceProviders] under the title [activityName]
         */
        fun start(activity: Activity, serviceProviders: ArrayList<ServiceProvider>, activityName: String) {
            val intent = Intent(activity, ServiceProviderCompaniesActivity::class.java).apply {
                putParcelableArrayListExtra("companies", serviceProviders)
                putExtra("activity_name", activityName)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * When the "companies" extra is missing, no headers are made and the adapter gets null.
     */
    private fun populateCompanyList() {
        val companies: ArrayList<ServiceProvider>? = intent.getParcelableArrayListExtra("companies")

        // Insert a header entry for each first letter of the company names
        companies?.run {
            // The sorted set of distinct first letters is the list of headers to insert. For
            // example, names Bravo, Alpha and Beta give {"A", "B"}. Strings sort by character
            // code, so uppercase letters come before lowercase ones.
            val initialChars = map { it.name?.first().toString() }.toSortedSet()
            // The first letter's header always goes at index 0, whatever position that letter's
            // companies have in the list.
            add(0, ServiceProvider("", initialChars.first()))
            initialChars.forEachIndexed { index, letter ->
                if (index > 0) {
                    // A letter is skipped when some entry's name is exactly that letter.
                    val foundChars = find { it.name == letter }
                    if (foundChars == null) {
                        // The header goes before the first entry whose name starts with the letter.
                        val insertAt = indexOfFirst { it.name!!.startsWith(letter) }
                        add(insertAt, ServiceProvider("", letter))
                    }
                }
            }
        }

        findViewById<RecyclerView>(ViewIds.rvCompanies).adapter = adapter
        // The adapter gets a new List copy of the list, header entries included.
        adapter.setProviders(companies?.toList(), stevedoringMode)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBarWhiteColor)

        // With no "activity_name" extra, the title is left unchanged and stevedoringMode stays
        // false.
        intent?.extras?.getString("activity_name")?.let { title = it; stevedoringMode = it == stevedoringLabel }

        populateCompanyList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        !isFinishing && item.itemId == android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
