/*
 * Hosts a single GraphqlFragment for a path passed in the launching intent, under a toolbar whose
 * up button acts as back. Back presses go first to the tagged fragment through Selectable, so web
 * history is stepped back before the activity closes. Dagger injects the activity before
 * super.onCreate. The dispatching injector then serves injection requests from the fragments.
 */
package com.bribevan.features.graphql

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.contracts.Selectable
import com.bribevan.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class GraphqlActivity : ServiceBoundActivity(R.layout.activity_graphql), HasAndroidInjector {

    companion object {

        /**
         * The path travels as the KEY_PATH extra, and onCreate reads the same key.
         */
        fun start(activity: Activity, path: String) {
            val intent = Intent(activity, GraphqlActivity::class.java).apply {
                putExtra("KEY_PATH", path)
            }
            activity.startActivity(intent)
        }
    }

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentByTag("FRAGMENT_TAG")
        // Default back handling runs only when there is no tagged fragment, it is not Selectable,
        // or isSelected reports it consumed nothing.
        if (fragment == null || fragment !is Selectable || !fragment.isSelected())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Runs only on first creation. After recreation the fragment manager restores the tagged
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val path = intent.getStringExtra("KEY_PATH")
            // A null or empty path is logged and leaves the container empty while the activity
            // stays open.
            if (TextUtils.isEmpty(path)) {
                AppLogger.logMessage("This activity requires PATH!")
                return
            }

            supportFragmentManager.beginTransaction().apply {
                add(
                    R.id.vContainer,
                    GraphqlFragment.create(path!!),
                    "FRAGMENT_TAG"
                )
            }.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While finishing, home is not intercepted and falls through to the default handling.
        if (!isFinishing)
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
            }
        return super.onOptionsItemSelected(item)
    }

}
