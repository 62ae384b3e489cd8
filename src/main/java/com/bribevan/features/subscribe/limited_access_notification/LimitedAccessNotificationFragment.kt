/*
 * Shows the limited-access banner only while the session is authorized and has no paid product,
 * and opens the subscription upgrade screen from its button. The banner is checked again on every
 * resume and whenever the session notifies its observers. The observer is added in onStart and
 * removed in onStop, so session updates reach the fragment only while it is started.
 */
package com.bribevan.features.subscribe.limited_access_notification

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.common.Session
import com.bribevan.R
import com.bribevan.features.subscribe.plane_cards.SuggestImproveSubscriptionActivity
import dagger.android.support.AndroidSupportInjection
import java.util.Observer
import javax.inject.Inject

class LimitedAccessNotificationFragment : BaseFragment(R.layout.fragment_limited_access_notification) {

    @Inject
    lateinit var session: Session

    private fun onUpgradeClicked(view: View) {
        SuggestImproveSubscriptionActivity.start(requireActivity())
    }

    /**
     * Session takes java.util.Observer listeners here. The refresh goes through runOnUiThread so
     * the view is changed on the main thread whichever thread notifies, and it is skipped once the
     * fragment has no activity.
     */
    private val sessionObserver = Observer { _, _ ->
        activity?.runOnUiThread {
            updateVisibility()
        }
    }

    private fun updateVisibility() {
        (view?.findViewById<View>(ViewIds.limitedAccessBanner) as? LinearLayout)?.isVisible =
            session.isAuthorized && !session.hasPaidProduct()
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so session is set before any later lifecycle callback
        // reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        updateVisibility()
    }

    override fun onStart() {
        super.onStart()
        session.addObserver(sessionObserver)
    }

    override fun onStop() {
        super.onStop()
        session.deleteObserver(sessionObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(ViewIds.upgradeButton) as Button).setOnClickListener { onUpgradeClicked(it) }
    }

}
