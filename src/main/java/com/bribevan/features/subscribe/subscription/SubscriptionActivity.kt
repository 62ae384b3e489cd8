/*
 * Hosts ChooseSubscriptionPlanFragment below a toolbar with an up button, passing on the
 * ARG_SHOW_CURRENT_PLAN extra from its launch intent. It supplies the Dagger injector that the
 * fragment's AndroidSupportInjection call uses. It also implements ISupportProgressBar by showing
 * or hiding vProgressGroup when the fragment forwards refresh and reset.
 */
package com.bribevan.features.subscribe.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.commit
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable as ISupportProgressBar
import com.bribevan.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_subscription.*

class SubscriptionActivity : ServiceBoundActivity(R.layout.activity_subscription), ISupportProgressBar, HasAndroidInjector {

    @Inject lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes before super.onCreate, so fragmentInjector is set before any restored
        // fragment attaches and asks for it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The fragment is added only on first creation; on a restore the FragmentManager brings
        // back the old one, which avoids a duplicate.
        if (savedInstanceState == null) {
            val showCurrentPlan = intent.getBooleanExtra("ARG_SHOW_CURRENT_PLAN", false)
            supportFragmentManager.commit {
                add(R.id.vContainer, ChooseSubscriptionPlanFragment.newInstance(showCurrentPlan), "FRAGMENT_TAG")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The up arrow closes the activity unless it is already finishing; otherwise the base
            // class handles the item.
            android.R.id.home -> if (!isFinishing) {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefreshed() {
        vProgressGroup.show()
    }

    override fun reset() {
        vProgressGroup.hide()
    }

    companion object {

        fun createIntent(context: Context, showCurrentPlan: Boolean): Intent {
            val intent = Intent(context, SubscriptionActivity::class.java)
            intent.putExtra("ARG_SHOW_CURRENT_PLAN", showCurrentPlan)
            return intent
        }

        /**
         * Defaults to not jumping to the current plan.
         */
        fun start(context: Context, showCurrentPlan: Boolean = false) = context.startActivity(createIntent(context, showCurrentPlan))
    }
}
