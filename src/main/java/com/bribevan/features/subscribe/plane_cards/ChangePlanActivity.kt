/*
 * Shows two plan cards side by side and reports the user's decision to the caller through the
 * activity result. A caller builds the launch intent with createIntent, which stores the source
 * and target page and plan as serializable extras. onCreate reads them back on first creation only
 * and adds one PlaneCardFragment for each into the vOldPlan and vNewPlan containers. Confirm sets
 * RESULT_OK, cancel and close set RESULT_CANCELED, and each then finishes; the toolbar up arrow
 * finishes without setting a result.
 */
package com.bribevan.features.subscribe.plane_cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.features.subscribe.subscription.SubscriptionPages
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class ChangePlanActivity : ServiceBoundActivity(R.layout.activity_change_plan), HasAndroidInjector {

    companion object {
        const val EXTRA_PAGE_FROM = "pageFrom"
        const val EXTRA_PLAN_FROM = "planFrom"
        const val EXTRA_PAGE_TO = "pageTo"
        const val EXTRA_PLAN_TO = "planTo"

        /**
         * Either plan may be null, but both pages must be set, because onCreate casts them to
         * non-null SubscriptionPages and that cast throws on null.
         */
        fun createIntent(
            context: Context,
            pageFrom: SubscriptionPages,
            planFrom: SubscribePlansResponse.SubscribePlan?,
            pageTo: SubscriptionPages,
            planTo: SubscribePlansResponse.SubscribePlan?
        ): Intent {
            val intent = Intent(context, ChangePlanActivity::class.java)
            intent.putExtra(EXTRA_PAGE_FROM, pageFrom)
            intent.putExtra(EXTRA_PLAN_FROM, planFrom)
            intent.putExtra(EXTRA_PAGE_TO, pageTo)
            intent.putExtra(EXTRA_PLAN_TO, planTo)
            return intent
        }
    }

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate so fragmentInjector is already set when restored
        // fragments look it up through androidInjector.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        setupClickListeners()

        // Fragments are added only on first creation, because after recreation the fragment
        // manager restores the existing two, and adding again would put a second card in each
        // container.
        if (savedInstanceState == null) {
            // Extras are required, so starting this activity with an intent not built by
            // createIntent throws here.
            val args = intent.extras!!
            val pageFrom = args.getSerializable(EXTRA_PAGE_FROM) as SubscriptionPages
            val planFrom = args.getSerializable(EXTRA_PLAN_FROM) as SubscribePlansResponse.SubscribePlan?
            val pageTo = args.getSerializable(EXTRA_PAGE_TO) as SubscriptionPages
            val planTo = args.getSerializable(EXTRA_PLAN_TO) as SubscribePlansResponse.SubscribePlan?
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.add(R.id.vOldPlan, PlaneCardFragment.newInstance(pageFrom, planFrom), "FRAGMENT_TAG1")
            transaction.add(R.id.vNewPlan, PlaneCardFragment.newInstance(pageTo, planTo), "FRAGMENT_TAG2")
            transaction.commit()
        }
    }

    private fun setupClickListeners() {
        findViewById<Button>(ViewIds.vCancel).setOnClickListener(::onCancelClicked)
        findViewById<Button>(ViewIds.btnClose).setOnClickListener(::onCloseClicked)
        findViewById<Button>(ViewIds.btnConfirm).setOnClickListener(::onConfirmClicked)
    }

    private fun onCancelClicked(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onCloseClicked(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onConfirmClicked(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes without calling setResult, so the caller receives the default
            // RESULT_CANCELED, the same as cancel or close.
            android.R.id.home -> if (!isFinishing) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
