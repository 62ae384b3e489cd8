/*
 * Builds the home screen from the Session and HomeViewModel. updateViews reads the session each
 * time for the greeting and the privacy terms group. The view model's LiveData drive the unread
 * count, errors and progress. Accepting the terms goes through acceptGdpr, and its response only
 * triggers updateViews, so what shows afterwards depends on what the session then reports.
 */
package com.bribevan.features.home

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.common.Session
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.network.ApiClient
import com.bribevan.features.home.factories.HomeViewModel
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The first screen: greets the user, counts unread chat messages, and asks a signed-in user who
 * has not yet accepted the privacy terms to accept them. Created with showSubscriptionRequired,
 * it opens the subscribe screen once.
 */
class HomeFragment : BaseFragment(R.layout.fragment_home) {

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: HomeViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleRes(R.string.app_name)
        view.findViewById<Button>(R.id.vAcceptGdpr).setOnClickListener { viewModel.acceptGdpr() }
        viewModel.gdprResponse.observe(viewLifecycleOwner) { updateViews() }
        viewModel.errorMessage.observe(viewLifecycleOwner) { showError(it) }
        // Progress is shown only when the host activity is Refreshable, and a null value from the
        // model counts as hidden.
        viewModel.showProgress.observe(viewLifecycleOwner) { show ->
            (activity as? Refreshable)?.let { ViewUtils.setProgressVisible(it, show == true) }
        }
        viewModel.chats.observe(viewLifecycleOwner) { showUnread(it) }
        // The savedInstanceState check keeps a recreated fragment, after a rotation for example,
        // from opening the subscribe screen a second time.
        if (savedInstanceState == null && arguments?.getBoolean(KEY_SHOW_SUBSCRIPTION_REQUIRED) == true) {
            NeedSubscribeActivity.start(requireContext())
        }
        // Called here as well, since the session may already be set before any response arrives.
        updateViews()
    }

    /**
     * Shows the state of the session: the greeting, and the privacy terms for a signed-in user who
     * has not accepted them.
     */
    fun updateViews() {
        // Returns early when there is no view, so a call at any point of the lifecycle is
        // harmless.
        val view = view ?: return
        view.findViewById<TextView>(R.id.vGreeting).text = if (session.isAuthorized) {
            getString(R.string.home_greeting_user, session.fullName)
        } else {
            getString(R.string.home_greeting)
        }
        val gdpr = view.findViewById<View>(R.id.vGdprGroup)
        // A signed-out user never sees the terms, whatever isGdprComplained reports.
        if (session.isAuthorized && !session.isGdprComplained()) gdpr.show() else gdpr.hide()
    }

    private fun showError(error: Throwable?) {
        // The snackbar appears only when handleApiError leaves the error to the screen.
        if (error != null && ApiClient.handleApiError(requireActivity(), error)) {
            ViewUtils.showErrorSnackbar(requireView(), error)
        }
    }

    private fun showUnread(chats: List<ChatRoom>?) {
        // Unread counts are summed over all rooms, and a null list counts as zero. For example,
        // rooms with 2, 0 and 3 unread give 5, and getQuantityString picks the plural form for 5
        // and puts 5 in the text.
        val unread = chats?.sumOf { it.unreadCount } ?: 0
        view?.findViewById<TextView>(R.id.vUnreadMessages)?.text =
            resources.getQuantityString(R.plurals.home_unread_messages, unread, unread)
    }

    companion object {
        private const val KEY_SHOW_SUBSCRIPTION_REQUIRED = "showSubscriptionRequired"

        fun newInstance(showSubscriptionRequired: Boolean) = HomeFragment().apply {
            // The flag is kept in the arguments, so it survives recreation of the fragment.
            arguments = bundleOf(KEY_SHOW_SUBSCRIPTION_REQUIRED to showSubscriptionRequired)
        }
    }
}
