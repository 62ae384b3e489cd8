/*
 * Lets the user pick or type an account name for a cargo request and hands it back to the screen
 * that launched it. Typing in the input field is debounced, and once the text has two or more
 * characters it starts a company search whose results fill the list. Choosing a list entry and
 * pressing save both go through onCompanySelected. That method stores the name as the view model's
 * last search and asks it to save the name for the cargo id from the launching intent. When the
 * save result arrives, the stored name is sent back with the result code and the screen closes.
 */
package com.bribevan.features.my_cargo_requests.details.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.addDebouncedTextListener
import app.common.hide
import app.common.observeNonNull
import app.common.show
import app.contracts.Refreshable
import com.bribevan.custom_views.TextInputEditText
import app.di.select_screens.CompanySpinnerAdapter
import app.util.ViewUtils
import dagger.android.AndroidInjection
import javax.inject.Inject

class SelectAccountNameActivity : ServiceBoundActivity(R.layout.activity_select_account_name), CompanySpinnerAdapter.CompanySelectListener, Refreshable {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<MyCargoRequestMainViewModel> { viewModelFactory }

    private var accountName: String = ""

    companion object {
        private const val KEY_ACCOUNT_INTENT = "key_account"
        /**
         * The caller receives this value as the result code in place of RESULT_OK.
         */
        private const val RESULT_CODE_SAVED_ACCOUNT = 111

        private const val DEBOUNCE_DELAY = 200L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is set before anything reads the
        // lazily created view model.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        // 🔹 Setup Toolbar back button
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.select_account_name)

        setupViews()
        observeCompanies()
        observeAccountSaved()
        observeProgress()

        val inputField = findViewById<TextInputEditText>(ViewIds.accountNameInput)
        inputField.addDebouncedTextListener(DEBOUNCE_DELAY) { text ->
            accountName = text
            // Typing "a" starts no search, while "ab" does; shorter text leaves the previous
            // results in the list.
            if (accountName.length>=2) {
                viewModel.searchCompaniesByName(accountName)
            }

            // The tint only changes how the save icon looks, because onSaveClicked does its own
            // empty check.
            if (text.isNotEmpty()) {
                findViewById<ImageView>(ViewIds.saveButton).imageTintList =
                    ContextCompat.getColorStateList(this, R.color.text_green)
            } else {
                findViewById<ImageView>(ViewIds.saveButton).imageTintList =
                    ContextCompat.getColorStateList(this, R.color.save_disponent_disabled)
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the activity is finishing, the up item is not handled here and falls through to
        // the superclass.
        if (!isFinishing) {
            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun observeCompanies() {
        viewModel.companies.observeNonNull(this) { companyWrappers ->
            (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as CompanySpinnerAdapter).setCompanies(companyWrappers)
        }
    }

    private fun setupViews() {
        findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        )
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = CompanySpinnerAdapter(this)
        findViewById<ImageView>(ViewIds.saveButton).setOnClickListener { onSaveClicked() }
    }

    private fun onSaveClicked() {
        val field = findViewById<TextInputEditText>(ViewIds.accountNameInput)
        // Empty or null text does nothing, so the save icon never submits a blank name.
        field.text?.takeIf { it.isNotEmpty() }?.let { accountName ->
            onCompanySelected(accountName.toString())
        }
    }

    override fun onCompanySelected(companyName: String) {
        // Without a "cargo_id" extra the name is only kept in lastSearch and no save is requested,
        // so the screen stays open.
        val cargoId = intent.getStringExtra("cargo_id")
        viewModel.lastSearch = companyName
        cargoId?.let {
            viewModel.saveAccountName(it, companyName)
        }
    }

    private fun observeAccountSaved() {
        viewModel.accountNameResult.observeNonNull(this) { model ->
            model?.let {
                val returnIntent = Intent()
                // The name sent back is lastSearch, the name most recently passed to
                // onCompanySelected, not anything read from the saved model.
                returnIntent.putExtra(KEY_ACCOUNT_INTENT, viewModel.lastSearch)
                setResult(RESULT_CODE_SAVED_ACCOUNT, returnIntent)
                finish()
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observeNonNull(this) { isVisible ->
            ViewUtils.setProgressVisible(this, isVisible!!)
        }
    }
    /**
     * These Refreshable callbacks toggle the progress group: reset hides it and onRefreshed shows
     * it.
     */
    override fun reset() {
        findViewById<View>(ViewIds.progressGroup).hide()
    }

    override fun onRefreshed() {
        findViewById<View>(ViewIds.progressGroup).show()
    }
}
