/*
 * Lets the user type a list of email addresses and returns the non-empty ones to the calling
 * screen as an activity result. The rows live in the EmailListAdapter; the add button appends a
 * blank row, and the done menu item validates through the adapter before either returning the
 * emails under "KEY_RESULT" with RESULT_OK or returning RESULT_CANCELED when nothing was typed.
 * Back and Up both go through isValid, which shows QuestionForCloseDialog when there is input that
 * would be lost. Non-empty entries survive recreation through the "adapter" key of the instance
 * state bundle.
 */
package com.bribevan.features.settings.black_white_lists.add_emails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.QuestionForCloseDialog
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.contracts.Validatable
import com.bribevan.R
import dagger.android.AndroidInjection

class AddEmailsActivity : ServiceBoundActivity(R.layout.activity_add_emails),
        Validatable, QuestionForCloseDialog.Interactions {

    /**
     * Must be assigned before onCreate reaches setAdapter, or the lateinit access throws.
     */
    lateinit var adapter: EmailListAdapter

    private fun onAddClick(button: View) {
        adapter.addEmptyItem()
    }

    private fun saveAndFinish() {
        val _data = adapter.getNonEmptyEmails()

        // Nothing typed means nothing to return, so no validation runs and the screen closes as
        // cancelled.
        if (_data.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            // Besides returning the result, this switches the adapter into showing field errors
            // when some entry fails.
            val _isFormValid = adapter.validateAll()

            if (_isFormValid) {
                val data = Intent()
                data.putExtra("KEY_RESULT", _data)
                setResult(Activity.RESULT_OK, data)
            } else {
                // Stay on the screen so the shown errors can be corrected
                return
            }
        }
        finish()
    }

    override fun leavePage() {
        finish()
    }

    override fun isValid(): Boolean {
        // True for any second row even if blank, so two empty rows still count as input, while one
        // row needs actual text.
        return adapter.itemCount > 1 ||
                adapter.itemCount == 1 && !TextUtils.isEmpty(adapter.getEmail(0))
    }

    override fun onBackPressed() {
        // With input present the dialog decides, and its leavePage callback closes the screen;
        // otherwise back proceeds normally.
        if (isValid()) {
            QuestionForCloseDialog.newInstance()
                    .show(supportFragmentManager, "QuestionForCloseDialog")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(ViewIds.emailsList)
                .setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(this))
        findViewById<RecyclerView>(ViewIds.emailsList)
                .setAdapter(adapter)

        findViewById<TextView>(ViewIds.addEmailButton)
                .setOnClickListener({ onAddClick(it) })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_add_emails, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Ignores menu taps once finishing has started, such as a repeated tap on done.
        if (!isFinishing) {
            when (menuItem.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }

                R.id.done -> {
                    saveAndFinish()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // An empty saved list gives back one blank row, because setEmails never leaves the adapter
        // empty.
        val _emails = savedInstanceState.getStringArrayList("adapter")!!
        adapter.setEmails(_emails)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only non-empty entries are saved, so blank rows disappear when the activity is
        // recreated.
        val _emails = adapter.getNonEmptyEmails()
        outState.putStringArrayList("adapter", _emails)
    }

    companion object {
    }
}
