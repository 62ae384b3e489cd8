/*
 * Startup screen that waits on SplashScreenViewModel and routes onward depending on which LiveData
 * emits. onCreate registers four observers: showProgress toggles the progress indicator,
 * errorMessage may show a snackbar whose action retries loading, ready builds and starts a back
 * stack, and updateRequired opens NotificationActivity and closes this screen. Both routing paths
 * read viewModel.notificationData at the moment the event arrives, and the update path requires it
 * to be non-null. Whether the launch intent carries an "_id" extra decides if the main target is a
 * page parsed from the notification bundle or MainActivity.
 */
package com.bribevan.features.splash_screen

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R.id as ViewIds
import app.common.AppLogger
import app.common.UiHelper
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.NotificationNavigator
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.NotificationData
import com.bribevan.features.home.MainActivity
import com.bribevan.features.notification_screens.NotificationActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class SplashScreenActivity : AppCompatActivity(R.layout.activity_splash_screen), Refreshable {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Built lazily with the injected factory, so it must first be touched after
     * AndroidInjection.inject, which onCreate calls before registering observers.
     */
    private val viewModel: SplashScreenViewModel by viewModels { viewModelFactory }

    private fun observeNotificationData() {
        viewModel.updateRequired.observe(this, Observer { it -> openNotification(it) })
    }

    private fun openNotification(data: Boolean?) {
        // The update path needs notification data from the view model; a null here throws.
        val notificationData = viewModel.notificationData!!

        startActivity(NotificationActivity.createIntent(this, notificationData.message, true, true))
        // Closing the splash keeps back navigation from returning to it.
        finish()
    }

    private fun observeMainNavigation() {
        viewModel.ready.observe(this, Observer { it -> navigateToMain(it) })
    }

    private fun navigateToMain(data: Boolean?) {
        val _fcmData: NotificationData? = viewModel.notificationData

        // The stack is MainActivity's declared parents, then the launch target, then any
        // notification intents; startActivities shows the last one added and back walks down the
        // stack.
        val tb = TaskStackBuilder.create(this)
        tb.addParentStack(MainActivity::class.java)
        tb.addNextIntent(createNavigationIntent())

        if (_fcmData != null) {
            val _intents = UiHelper.buildNotificationIntents(this, _fcmData, sharedPreferences);
            for (_intent in _intents) {
                tb.addNextIntent(_intent)
            }
        }
        tb.startActivities()
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this, Observer { e -> showError(e) })
    }

    private fun showError(e: Throwable?) {
        // The snackbar appears only for a non-null error that handleApiError reports true for.
        if (e != null && ApiClient.handleApiError(this, e)) {
            ViewUtils.showErrorSnackbarWithAction(findViewById<ProgressBar>(ViewIds.vProgressBar), e) {
                // Retrying reloads through the view model, whose LiveData then drives progress,
                // errors or navigation again.
                viewModel.tryToLoadData()
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this, Observer { it -> applyProgress(it) })
    }

    private fun applyProgress(data: Boolean?) {
        ViewUtils.setProgressVisible(this, data!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection comes before super.onCreate and before the observers touch the view model,
        // which needs viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        observeProgress()
        observeErrors()
        observeMainNavigation()
        observeNotificationData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    private fun createNavigationIntent(): Intent {
        val intent = getIntent()
        // A missing intent or missing extras count as no notification.
        val containsNotification = intent?.extras?.containsKey("_id") ?: false

        if (containsNotification) {
            // If parsing gives null, control falls through to the plain MainActivity intent.
            val notificationData = NotificationNavigator.parseNotificationBundle(getIntent()?.extras)
            if (notificationData != null) {
                return NotificationNavigator.createOpenPageIntent(this, notificationData)
            }
        }

        return Intent(this, MainActivity::class.java)
    }

    override fun onRefreshed() {
        // The Refreshable callbacks only show and hide the progress bar: shown on refresh, hidden
        // on reset.
        findViewById<ProgressBar>(ViewIds.vProgressBar).show()
    }

    override fun reset() {
        findViewById<ProgressBar>(ViewIds.vProgressBar).hide()
    }
}
