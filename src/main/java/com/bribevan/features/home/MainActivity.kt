/*
 * Runs the app's single-screen navigation shell. A side drawer's items are routed by id through
 * selectTab, which calls replaceContent to swap one tagged fragment inside R.id.vContainer. Before
 * content opens, the session's authorized, email-verified and approved flags decide whether it is
 * shown or the user is sent to sign-in, email confirmation or an approval dialog. Launch and new
 * intents are dispatched by handleIntent. The view model's LiveData streams drive progress,
 * errors, action blobs, logout results and notifications, and each handler resets its stream to
 * null once consumed.
 */
package com.bribevan.features.home

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.bribevan.R
import com.bribevan.custom_views.navigation_drawer.NavigationItem
import com.bribevan.custom_views.navigation_drawer.NavigationSubItem
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.SyncWorker
import com.bribevan.data.network.models.NotificationData
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.action_blobs.ActionBillOfLading
import com.bribevan.data.network.models.responses.action_blobs.ActionBlobResponse
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import com.bribevan.features.bill_of_lading.list.BillOfLadingsListFragment
import com.bribevan.features.calculator.main.CalcMainFragment
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity
import com.bribevan.features.graphql.GraphqlFragment
import com.bribevan.features.home.factories.MainActivityViewModel
import com.bribevan.features.main_deck.MainDeckFragment
import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListFragment
import com.bribevan.features.my_contracts.details_time_charters.TimeCharterContractDetailsActivity
import com.bribevan.features.my_contracts.details_voyage.VoyageContractDetailsActivity
import com.bribevan.features.my_ships.requests_list.FreightOffersListFragment
import com.bribevan.features.notification_screens.NotificationActivity
import com.bribevan.features.ports.list.PortsListFragment
import com.bribevan.features.settings.accounts.BankAccountFragment
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivity
import com.bribevan.features.subscribe.subscription_details.SubscriptionDetailsFragment
import com.bribevan.features.time_charters.list.offers_list.MyTimeChartersListFragment
import com.bribevan.features.time_charters.list.requests_list.ReceivedTimeChartersListFragment
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity
import app.base.ServiceBoundActivity
import app.base.MessageDialog
import app.model.common.MessageType
import app.data.prefs.DarkThemePreferences
import app.ui.approval.WaitingForApprovalDialog
import app.ui.approval.WaitingForApprovalDialog.ApprovalActionListener
import app.contracts.FragmentNavigator
import app.contracts.Refreshable
import app.contracts.Validatable
import app.common.Session
import app.common.AppLogger
import app.common.UiHelper as CommonUtils
import app.common.show
import app.common.hide
import app.util.NotificationNavigator
import app.util.FcmTokenStore
import app.util.ViewUtils
import app.changepassword.ChangePasswordFragment
import app.profile.ProfileFragment
import app.features.authentication.signin.SignInFragment
import app.features.authentication.signup.SignUpFragment
import features.authentication.reset_password.ResetPasswordFragment
import app.chat.dialogs.ChatDialogsFragment
import app.contracts.list.ContractsListFragment
import app.fleet.MyVesselsFragment
import app.regions.list.RegionsListFragment
import app.blacklist.settings.BlackListFragment
import app.settings.whitelist.WhiteListFragment
import app.settings.members.MembersFragment
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.IOException
import javax.inject.Inject

/**
 * Acts as the click listener for every drawer entry, the listener for both style switches, the
 * FragmentNavigator and Refreshable target for hosted screens, the approval dialog's listener and
 * the injector source for its fragments.
 */
class MainActivity : ServiceBoundActivity(R.layout.activity_main),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, FragmentNavigator, Refreshable, ApprovalActionListener,
    HasAndroidInjector {
    /**
     * Read by every gating helper and by refreshLoginState. Its isAuthorized, isEmailVerified()
     * and isApproved() results pick the route for each menu choice.
     */
    @Inject
    lateinit var session: Session

    /**
     * Holds the two table-style flags: bindViews reads them into the switches and onCheckedChanged
     * writes them back.
     */
    @Inject
    lateinit var preferences: DarkThemePreferences

    /**
     * Passed on to SyncWorker, the notification intent builder and FcmTokenStore; this class never
     * reads keys from it directly.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Builds viewModel lazily, so it must already be injected when viewModel is first touched,
     * which happens after AndroidInjection.inject in onCreate.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in onCreate, then used by setupToolbar, onRefreshed and reset; calling those before
     * onCreate would throw an uninitialized-property error.
     */
    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    /**
     * Set only by onRetry just before a logout request. handleMessageResponse reads it once to
     * open sign-in instead of home, then clears it.
     */
    private var pendingLogin: Boolean = false

    /**
     * Returned from androidInjector() so fragments hosted here can request their own injection
     * from this activity.
     */
    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    /**
     * Receives the simple class name of each fragment that replaceContent actually commits.
     */
    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Every replacement is committed under this single tag, so findFragmentByTag(fragmentTag)
     * always yields the fragment currently shown in the container.
     */
    private val fragmentTag = "MainActivity.FRAGMENT_TAG"

    /**
     * Scoped to this activity, so it survives rotation and keeps its LiveData values across
     * recreation.
     */
    private val viewModel: MainActivityViewModel by viewModels { viewModelFactory }


    /**
     * Order matters: injection comes before super.onCreate so injected fields exist when restored
     * fragments attach, and observers are registered before the first intent is handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(this.toString())
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The toolbar sits inside the included app bar layout, so it is looked up through that
        // view rather than from the activity root.
        val view = findViewById<View>(R.id.vAppBarMain)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        this.window.statusBarColor = ContextCompat.getColor(this, R.color.statusPrimaryColor)

        val drawerLayout = findViewById<DrawerLayout>(R.id.vDrawerLayout)

        // Links the drawer to the toolbar's navigation icon, and syncState draws the icon for the
        // drawer's current open or closed state.
        val toggle: ActionBarDrawerToggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        actionBarDrawerToggle = toggle

        // Each back stack change switches the toolbar between its up-arrow mode and its drawer
        // mode.
        supportFragmentManager.addOnBackStackChangedListener {
            setupToolbar(toolbar)
        }

        // Initial navigation click handler. setupToolbar replaces it whenever the back stack
        // changes.
        toolbar.setNavigationOnClickListener { v: View -> this.onToolbarHomeClick(v) }

        // bindViews ends with refreshLoginState, so the drawer header matches the session before
        // any content fragment is shown.
        bindViews()
        observeProgress()
        observeErrors()
        observeActionBlob()
        observeMessages()

        // The notification and chat streams are observed with this activity as owner, so they are
        // delivered only while it is at least started.
        viewModel.notificationData.observe(
            this
        ) { notificationData: NotificationData? -> this.onNotification(notificationData) }
        viewModel.chats.observe(
            this
        ) { chatRooms -> this.onMessagesList(chatRooms) }

        // Runs only on a fresh launch: home is queued first and the intent may then replace it or
        // start another activity. After recreation the fragment manager restores the previous
        // content and the launch intent is not handled again.
        if (savedInstanceState == null) {
            dismiss()
            handleIntent(getIntent())
        }

        // Requests the token on every creation, including recreation after rotation.
        registerFcmToken()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(this.toString())
    }

    /**
     * The intent may change what is shown (for example OPEN_LOGIN_PAGE), and the drawer header is
     * then re-read from the session.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        refreshLoginState()
    }

    /**
     * Runs on every return to the foreground: a background notification check, plus a sync that is
     * queued only when the stored data is considered stale.
     */
    override fun onStart() {
        super.onStart()

        viewModel.silentNotificationDataCheck()

        SyncWorker.enqueueAllDataIfStale(this.applicationContext, sharedPreferences)
    }

    /**
     * Only the "BillOfLading" type triggers an action, and other types are dropped. The value is
     * still reset, so a recreated observer does not receive the same blob again.
     */
    private fun handleActionBlob(response: ActionBlobResponse?) {
        if (response != null) {
            if ("BillOfLading" == response.type) {
                openBillOfLading(response.data)
            }

            this.viewModel.actionBlobResponse.setValue(null)
        }
    }

    private fun observeActionBlob() {
        viewModel.actionBlobResponse.observe(
            this
        ) { response: ActionBlobResponse? -> this.handleActionBlob(response) }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(
            this
        ) { e1: Throwable? -> this.handleError(e1) }
    }

    /**
     * Nothing is shown when ApiClient.handleApiError returns false. An IOException gets a snackbar
     * with a retry action that re-runs the view model's last request, while any other throwable
     * gets a plain snackbar.
     */
    private fun handleError(e1: Throwable?) {
        if (e1 != null && ApiClient.handleApiError(this, e1)) {
            val view = findViewById<View>(R.id.vAppBarMain)
            if (e1 is IOException) {
                ViewUtils.showErrorSnackbarWithAction(
                    view,
                    e1
                ) { this.viewModel.retryLastRequest() }
            } else {
                ViewUtils.showErrorSnackbar(view, e1)
            }
        }
    }

    private fun observeMessages() {
        viewModel.logoutResponse.observe(
            this
        ) { response: MessageResponse? -> this.handleMessageResponse(response) }
    }

    /**
     * Handles the logout result. If home is showing it refreshes in place, a pending onRetry sends
     * the user to sign-in, and otherwise home is opened. Then the socket call is dispatched and
     * the value is cleared, so it is not replayed.
     */
    private fun handleMessageResponse(response: MessageResponse?) {
        if (response != null) {
            refreshLoginState()

            val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
            if (fragment is HomeFragment) {
                fragment.updateViews()
            } else if (pendingLogin) {
                pendingLogin = false
                showHome()
            } else {
                dismiss()
            }

            dispatchSocketCall()

            this.viewModel.logoutResponse.setValue(null)
        }
    }

    /**
     * Expects a non-null intent, as handleIntent guarantees. For a link whose path matches the
     * bill-of-lading path, a non-empty strategy query triggers a blob download whose result
     * arrives via actionBlobResponse. Otherwise the last path segment is the id: a path ending in
     * 42 opens details for "42". An empty segment is only logged.
     */
    private fun handleViewIntent(intent: Intent?) {
        if (TextUtils.equals(intent!!.action, Intent.ACTION_VIEW)) {
            val data = intent.data
            if (data != null && CommonUtils.hasPath(data.path, getString(R.string.path_bill_of_lading))) {
                val strategy = data.getQueryParameter("strategy")
                if (!TextUtils.isEmpty(strategy)) {
                    viewModel.downloadActionBlob(strategy!!)
                } else {
                    val billOfLadingId = data.lastPathSegment
                    if (TextUtils.isEmpty(billOfLadingId)) {
                        AppLogger.logWarning("broken url: " + data)
                    } else {
                        BillOfLadingDetailsActivity.Companion.start(this, billOfLadingId!!)
                    }
                }
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(
            this
        ) { show: Boolean? -> this.showProgress(show) }
    }

    private fun onMessagesReceived(chats: List<ChatRoom>?) {
    }

    /**
     * This activity is the single click listener, so onClick and selectTab decide by view id. The
     * three group items (ships, time charters, settings) only start collapsed here; their
     * sub-items carry the listeners.
     */
    private fun bindViews() {
        findViewById<TextView>(R.id.vSignIn).setOnClickListener(this)
        findViewById<TextView>(R.id.signUp).setOnClickListener(this)

        findViewById<NavigationItem>(R.id.vHome).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vMainDeck).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vMyCargo).setOnClickListener(this)

        val shipsMenu = findViewById<NavigationItem>(R.id.vMyShips)
        shipsMenu.isCollapsed = true
        findViewById<NavigationSubItem>(R.id.vFreightOffers).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vFleet).setOnClickListener(this)

        val timeChartersMenu = findViewById<NavigationItem>(R.id.vMyTimeCharters)
        timeChartersMenu.isCollapsed = true
        findViewById<NavigationSubItem>(R.id.vTimeChartersOffers).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vTimeChartersRequests).setOnClickListener(this)

        findViewById<NavigationItem>(R.id.vMyContracts).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vBillOfLadings).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vPorts).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vRegions).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vCalculator).setOnClickListener(this)
        findViewById<NavigationItem>(R.id.vChat1).setOnClickListener(this)

        val settingsMenu = findViewById<NavigationItem>(R.id.vSettings)
        settingsMenu.isCollapsed = true
        findViewById<NavigationSubItem>(R.id.vMembers).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vWhiteList).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vProfile).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vBankAccounts).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vPassword).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vSubscription).setOnClickListener(this)
        findViewById<NavigationSubItem>(R.id.vBlackList).setOnClickListener(this)

        findViewById<NavigationItem>(R.id.vLogout).setOnClickListener(this)
        findViewById<TextView>(R.id.vHelpAndFeedback).setOnClickListener(this)
        findViewById<TextView>(R.id.vTermsAndConditions).setOnClickListener(this)
        findViewById<TextView>(R.id.vRulesAndRegulations).setOnClickListener(this)
        findViewById<TextView>(R.id.vCopyrightPolicy).setOnClickListener(this)

        // Each switch's checked state is set before its listener is attached, so restoring the
        // saved value does not trigger a write back to preferences.
        val cargoSwitch = findViewById<SwitchCompat>(R.id.vCargoStyleSwitch)
        cargoSwitch.setChecked(this.preferences.useDarkCargoTables)

        val vesselSwitch = findViewById<SwitchCompat>(R.id.vVesselStyleSwitch)
        vesselSwitch.setChecked(this.preferences.useDarkVesselTables)

        cargoSwitch.setOnCheckedChangeListener(this)
        vesselSwitch.setOnCheckedChangeListener(this)

        this.refreshLoginState()
    }

    /**
     * The content change is queued first, and the drawer is then closed for every id, including
     * ones that only show a dialog or start an activity.
     */
    private fun selectMenuItem(viewId: Int) {
        selectTab(viewId)

        findViewById<DrawerLayout>(R.id.vDrawerLayout).closeDrawer(GravityCompat.START)
    }

    /**
     * onNext runs after the home transaction commits, or at once if home is already showing,
     * because of replaceContent's same-class shortcut.
     */
    private fun openHomeFragment(onNext: Runnable?) {
        replaceContent(HomeFragment(), onNext, false)
    }

    /**
     * Takes a non-null intent. No parsed notification means nothing happens. A CHAT type opens the
     * chat list tab and then the conversation on top of it. FREIGHT_REQUEST only switches tabs,
     * the remaining known types start a viewer or details activity for objectId, and unknown types
     * are ignored.
     */
    private fun handleOpenPageIntent(intent: Intent?) {
        val notification = NotificationNavigator.getNotificationFromIntent(intent!!)

        if (notification == null) {
            return
        }

        val type = notification.type
        val objectId = notification.objectId


        if (MessageType.CHAT == type) {
            selectTab(R.id.vChat1)
            ChatMessagesActivity.Companion.start(this, objectId)
        } else if (MessageType.BILL_OF_LADING == type) {
            BillOfLadingDetailsActivity.Companion.start(this, objectId)
        } else if (MessageType.FREIGHT_OFFER == type) {
            val intent1 = VoyageOfferViewerActivity.Companion.createIntent(this, objectId)
            startActivity(intent1)
        } else if (MessageType.FREIGHT_REQUEST == type) {
            selectTab(R.id.vFreightOffers)
        } else if (MessageType.TC_OFFER == type) {
            val intent1 = TimeCharterOfferViewerActivity.Companion.createIntent(this, objectId)
            startActivity(intent1)
        } else if (MessageType.VOYAGE_CONTRACT_CHANGE == type) {
            val intent1 = VoyageContractDetailsActivity.createIntent(this, objectId)
            startActivity(intent1)
        } else if (MessageType.TC_CONTRACT_CHANGE == type) {
            val intent1 = TimeCharterContractDetailsActivity.Companion.createIntent(this, objectId)
            startActivity(intent1)
        }
    }

    override fun selectTab(id: Int) {
        if (R.id.vHome == id) {
            replaceFragment(HomeFragment())
        } else if (R.id.vFleet == id) {
            openApprovedFragment(MyVesselsFragment())
        } else if (R.id.vMainDeck == id) {
            openFragmentIfLoggedIn(MainDeckFragment())
        } else if (R.id.vBillOfLadings == id) {
            openApprovedFragment(BillOfLadingsListFragment())
        } else if (R.id.vCalculator == id) {
            openSubscribedFragment(CalcMainFragment.newInstance())
        } else if (R.id.vBankAccounts == id) {
            openApprovedFragment(BankAccountFragment())
        } else if (R.id.vRegions == id) {
            openLoggedInFragment(RegionsListFragment())
        } else if (R.id.vWhiteList == id) {
            openLoggedInFragment(WhiteListFragment())
        } else if (R.id.vBlackList == id) {
            openLoggedInFragment(BlackListFragment())
        } else if (R.id.vFreightOffers == id) {
            openApprovedFragment(FreightOffersListFragment.newInstance())
        } else if (R.id.vTimeChartersOffers == id) {
            openApprovedFragment(ReceivedTimeChartersListFragment())
        } else if (R.id.vTimeChartersRequests == id) {
            openApprovedFragment(MyTimeChartersListFragment())
        } else if (R.id.vMyCargo == id) {
            openApprovedFragment(MyCargoRequestsListFragment())
        } else if (R.id.vMyContracts == id) {
            openApprovedFragment(ContractsListFragment())
        } else if (R.id.vSubscription == id) {
            openConfirmedFragment(SubscriptionDetailsFragment())
        } else if (R.id.vChat1 == id) {
            openApprovedFragment(ChatDialogsFragment())
        } else if (R.id.vRulesAndRegulations == id) {
            onLogout()
        } else if (R.id.vTermsAndConditions == id) {
            onContact()
        } else if (R.id.vMembers == id) {
            openApprovedFragment(MembersFragment())
        } else if (R.id.vPorts == id) {
            replaceFragment(PortsListFragment())
        } else if (R.id.vCopyrightPolicy == id) {
            // The three GraphqlFragment pages differ only by their key, which is why
            // replaceContent exempts this class from its skip for the same class.
            replaceFragment(GraphqlFragment.create("copyright"))
        } else if (R.id.vHelpAndFeedback == id) {
            // Home is committed first and the help page opens only after that commit, so returning
            // from the browser lands on home.
            openHomeFragment { this.openHelp() }
        } else if (R.id.vLogout == id) {
            showLogoutDialog()
        } else if (R.id.vPassword == id) {
            openLoggedInFragment(ChangePasswordFragment())
        } else if (R.id.vProfile == id) {
            hideKeyboard()
        }
    }

    /**
     * Checks run in order: not signed in opens sign-in, an unverified email starts the
     * confirmation activity, an unapproved account shows the approval dialog, and only then is the
     * fragment shown.
     */
    private fun openSubscribedFragment(fragment: Fragment) {
        if (!session.isAuthorized) {
            showHome()
        } else if (!session.isEmailVerified()) {
            NeedConfirmEmailActivity.Companion.start(this)
        } else if (!session.isApproved()) {
            showWaitingForApproval()
        } else {
            replaceFragment(fragment)
        }
    }

    /**
     * The only requirement is a signed-in session; guests are sent to the sign-in fragment.
     */
    private fun openLoggedInFragment(fragment: Fragment) {
        if (!session.isAuthorized) {
            showHome()
        } else {
            replaceFragment(fragment)
        }
    }

    private fun openApprovedFragment(fragment: Fragment) {
        if (!session.isAuthorized) {
            showHome()
        } else if (!session.isEmailVerified()) {
            NeedConfirmEmailActivity.Companion.start(this)
        } else if (!session.isApproved()) {
            showWaitingForApproval()
        } else {
            replaceFragment(fragment)
        }
    }

    /**
     * Checks the session and email verification but not approval, so an unapproved account still
     * reaches the fragment.
     */
    private fun openConfirmedFragment(fragment: Fragment) {
        if (!session.isAuthorized) {
            showHome()
        } else if (!session.isEmailVerified()) {
            NeedConfirmEmailActivity.Companion.start(this)
        } else {
            replaceFragment(fragment)
        }
    }

    /**
     * Guests pass straight through to the fragment. Only signed-in users with an unverified email
     * or without approval are redirected.
     */
    private fun openFragmentIfLoggedIn(fragment: Fragment) {
        if (session.isAuthorized && !session.isEmailVerified()) {
            NeedConfirmEmailActivity.Companion.start(this)
        } else if (session.isAuthorized && !session.isApproved()) {
            showWaitingForApproval()
        } else {
            replaceFragment(fragment)
        }
    }

    /**
     * Opens the help page in a Custom Tab with a share item, an auto-hiding URL bar and the
     * primary color on its toolbar.
     */
    private fun openHelp() {
        val intent = CustomTabsIntent.Builder()
            .addDefaultShareMenuItem()
            .enableUrlBarHiding()
            .setToolbarColor(ContextCompat.getColor(this, R.color.primaryColor))
            .build()

        intent.launchUrl(this, Uri.parse("https://portal.example/help"))
    }

    private fun openSignInFragment(email: String?) {
        replaceFragment(SignInFragment.newInstance(email))
    }

    private fun openSignUpFragment(email: String?) {
        replaceFragment(SignUpFragment.newInstance(email))
    }

    /**
     * Expects non-null blob data. A signed-in user opens details only when the session id equals
     * the blob's userId, and anyone else gets a warning dialog. A guest is sent to sign-in if the
     * blob marks them registered, or to sign-up otherwise, with the email prefilled.
     */
    private fun openBillOfLading(billOfLading: ActionBillOfLading?) {
        if (session.isAuthorized) {
            if (TextUtils.equals(session.id, billOfLading!!.userId)) {
                BillOfLadingDetailsActivity.Companion.start(
                    this,
                    billOfLading.billOfLadingId
                )
            } else {
                val dialog = MessageDialog.newMessage("This Bill Of Lading not for you!")
                dialog.show(supportFragmentManager, "warningDialog")
            }
        } else {
            if (billOfLading!!.isRegistered) {
                openSignInFragment(billOfLading.email)
            } else {
                openSignUpFragment(billOfLading.email)
            }
        }
    }

    /**
     * A required update opens the notification screen and finishes this activity. Otherwise every
     * built intent is started in list order, so the last one ends up on top. The value is then
     * cleared to stop it being redelivered.
     */
    private fun handleNotification(notification: NotificationData?) {
        if (notification != null) {
            if (notification.isRequiredUpdate) {
                val intent = NotificationActivity.Companion.createIntent(
                    this,
                    notification.message, true, true
                )
                startActivity(intent)
                finish()
            } else {
                val intents = CommonUtils.buildNotificationIntents(
                    this,
                    notification,
                    sharedPreferences
                )

                for (intent1 in intents) {
                    startActivity(intent1)
                }
            }

            viewModel.notificationData.setValue(null)
        }
    }

    /**
     * Skips the transaction when the activity is finishing or there is no fragment, and onNext
     * does not run in that case. If the current fragment has the same class, nothing is replaced
     * and onNext runs immediately, except for the two page types that may be reopened with other
     * arguments.
     */
    private fun replaceContent(
        replacement: Fragment?,
        onNext: Runnable?,
        addToBackStack: Boolean?
    ) {
        if (isFinishing() || replacement == null) {
            return
        }
        val current = supportFragmentManager.findFragmentByTag(fragmentTag)

        if (current != null &&
            current !is GraphqlFragment &&
            current !is SubscriptionDetailsFragment &&
            current.javaClass == replacement.javaClass
        ) {
            if (onNext != null) {
                onNext.run()
            }
            return
        }

        // Logged only for real replacements, so reselecting the current screen is not counted.
        mFirebaseAnalytics.setCurrentScreen(this, replacement.javaClass.simpleName, null)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)

        // A null or false flag keeps the back stack untouched, so the previous content is dropped
        // rather than kept for back navigation.
        if (addToBackStack != null && addToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }

        fragmentTransaction.replace(R.id.vContainer, replacement, fragmentTag)
        if (onNext != null) {
            // The callback runs only once the transaction has been applied, since commit()
            // schedules the change asynchronously.
            fragmentTransaction.runOnCommit(onNext)
        }

        // As with any fragment commit, this throws if called after the activity state has been
        // saved.
        fragmentTransaction.commit()
    }

    private fun showProgress(show: Boolean?) {
        // The observed value must be non-null; a null posted to showProgress would throw here.
        ViewUtils.setProgressVisible(this, show!!)
    }

    /**
     * Back press order: an open drawer closes first. A numeric title then clears the vessel
     * selection. Home stops the socket service and falls through to the default behaviour. A
     * Validatable whose isValid() returns true asks for confirmation, the calculator uses the
     * default behaviour, and any other screen returns to home instead of leaving.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.vDrawerLayout)

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            // For example, a title of "17" counts as a selected vessel, while "Fleet" parses to
            // null.
            val selectedVesselId = title.toString().toIntOrNull()
            if (selectedVesselId != null) {
                navigateBackOrHome()
            } else {
                val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
                if (fragment is HomeFragment) {
                    socketBinder?.stopService()
                    super.onBackPressed()
                } else {
                    if (fragment is Validatable && fragment.isValid()) {
                        showUnsavedChangesDialog()
                    } else if (fragment is CalcMainFragment) {
                        super.onBackPressed()
                    } else {
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Confirming calls logoutFromServer. Its result comes back through logoutResponse into
     * handleMessageResponse, which updates the drawer and the content.
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Logout")
            .setMessage(this.getString(R.string.logout_msg))
            .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                this.onLogoutConfirmed(
                    dialog,
                    which
                )
            })
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    /**
     * Confirming goes to home and drops the current screen; cancelling leaves everything as it is.
     */
    private fun showUnsavedChangesDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.data_is_not_saved)
            .setMessage(R.string.want_to_leave_this_page)
            .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                this.onLeaveConfirmed(
                    dialog,
                    which
                )
            })
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Intents with a null or empty action are ignored. Custom actions are matched as string
     * literals, and unknown actions do nothing.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null && !TextUtils.isEmpty(intent.action)) {
            val action = intent.action

            if ("OPEN_PAGE_BY_TYPE" == action) {
                handleOpenPageIntent(intent)
            } else if (Intent.ACTION_VIEW == action) {
                handleViewIntent(intent)
            } else if ("OPEN_SUBSCRIPTION_PAGE" == action) {
                selectTab(R.id.vSubscription)
            } else if ("OPEN_LOGIN_PAGE" == action) {
                showHome()
            } else if ("SHOW_SUBSCRIPTION_REQUIRED" == action) {
                // When home is already showing, the subscribe screen starts on top of it.
                // Otherwise a new home instance is created with the flag set to true.
                val current = supportFragmentManager.findFragmentByTag(fragmentTag)

                if (current != null && current is HomeFragment) {
                    NeedSubscribeActivity.start(this)
                } else {
                    val homeFragment = HomeFragment.Companion.newInstance(true)
                    replaceFragment(homeFragment)
                }
            }
        }
    }

    private fun onLogoutConfirmed(dialog: DialogInterface?, which: Int) {
        this.viewModel.logoutFromServer()
    }

    private fun onNotification(notification: NotificationData?) {
        handleNotification(notification)
    }

    private fun onMessagesList(list: List<ChatRoom>?) {
        onMessagesReceived(list)
    }

    private fun onLeaveConfirmed(dialog: DialogInterface?, which: Int) {
        dismiss()
    }

    /**
     * Called at startup, on new intents, after logout results and from openPrevious and close. A
     * signed-in session shows the name, email, settings, logout, chat and calculator and hides the
     * sign-in buttons; a guest session shows the reverse.
     */
    private fun refreshLoginState() {
        if (session.isAuthorized) {
            val userName = session.fullName
            val userEmail = session.email

            val nameView = findViewById<TextView>(R.id.vUserName)
            nameView.setText(userName)

            val emailView = findViewById<TextView>(R.id.vUserEmail)
            emailView.setText(userEmail)

            findViewById<LinearLayout>(R.id.vButtonsLayout).setVisibility(View.GONE)
            findViewById<TextView>(R.id.vUserName).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.vUserEmail).setVisibility(View.VISIBLE)
            findViewById<NavigationItem>(R.id.vSettings).setVisibility(View.VISIBLE)
            findViewById<NavigationItem>(R.id.vLogout).setVisibility(View.VISIBLE)

            findViewById<NavigationItem>(R.id.vChat1).show()
            findViewById<NavigationItem>(R.id.vCalculator).show()
        } else {
            findViewById<TextView>(R.id.vUserName).setVisibility(View.GONE)
            findViewById<TextView>(R.id.vUserEmail).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.vButtonsLayout).setVisibility(View.VISIBLE)
            findViewById<NavigationItem>(R.id.vSettings).setVisibility(View.GONE)
            findViewById<NavigationItem>(R.id.vLogout).setVisibility(View.GONE)

            findViewById<NavigationItem>(R.id.vChat1).hide()
            findViewById<NavigationItem>(R.id.vCalculator).hide()
        }
    }

    /**
     * Shared by the toolbar home click and onBackPressed. It either leaves vessel-selection mode
     * or opens the drawer.
     */
    private fun navigateBackOrHome() {
        // A numeric title means a vessel is selected in the fleet monitor
        val selectedVesselId = title.toString().toIntOrNull()
        if (selectedVesselId != null) {
            setTitle(R.string.fleet_monitor)
            // supportActionBar is set in onCreate, so it is non-null whenever this runs.
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            // The selection is cleared only when the fleet screen is the current fragment;
            // otherwise only the title and the arrow change.
            val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
            (fragment as? MyVesselsFragment)?.resetSelection()
        } else {
            val drawer = findViewById<DrawerLayout>(R.id.vDrawerLayout)
            drawer.openDrawer(GravityCompat.START)
        }
    }

    /**
     * setNavigationOnClickListener replaces any earlier handler, so each back stack change leaves
     * exactly one active handler. With entries, the icon becomes an up arrow that acts as back.
     * With none, syncState restores the drawer icon.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationOnClickListener { v: View -> this.onToolbarBackClick(v) }
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            actionBarDrawerToggle.syncState()
            toolbar.setNavigationOnClickListener { v: View -> this.onToolbarHomeClick(v) }
        }
    }

    private fun onToolbarBackClick(v: View?) {
        onBackPressed()
    }

    private fun onToolbarHomeClick(v: View?) {
        navigateBackOrHome()
    }

    /**
     * регистрируеться FCM
     */
    private fun registerFcmToken() {
        // Requests the messaging registration token for this device.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                this.onFcmTokenResult(
                    task
                )
            }
    }

    /**
     * On failure the exception is logged and nothing is stored. On success the token, which may be
     * null, is handed to FcmTokenStore together with the session.
     */
    private fun onFcmTokenResult(task: Task<String>) {
        if (!task.isSuccessful()) {
            AppLogger.logError(task.getException()!!)
            return
        }

        val fcmToken: String? = task.getResult()
        AppLogger.logInfo("FCM Token received")

        FcmTokenStore.updateFcmToken(this, sharedPreferences, session, fcmToken)
    }

    /**
     * Shows the rules-and-regulations page; selectTab routes vRulesAndRegulations here.
     */
    override fun onLogout() {
        this.replaceFragment(GraphqlFragment.create("rules-regulations"))
    }

    /**
     * Shows the legal page; selectTab routes vTermsAndConditions here.
     */
    override fun onContact() {
        this.replaceFragment(GraphqlFragment.create("legal"))
    }

    /**
     * Returns to the home fragment.
     */
    override fun onProceed() {
        dismiss()
    }

    /**
     * выбор таба в навигации
     */
    override fun onClick(view: View) {
        // The sign-up and sign-in buttons in the drawer header open their fragments and close the
        // drawer here. Every other id goes through selectMenuItem, which also closes the drawer.
        if (view.getId() == R.id.signUp) {
            showErrorDialog()

            findViewById<DrawerLayout>(R.id.vDrawerLayout).closeDrawer(GravityCompat.START)
        } else if (view.getId() == R.id.vSignIn) {
            showHome()

            findViewById<DrawerLayout>(R.id.vDrawerLayout).closeDrawer(GravityCompat.START)
        } else {
            selectMenuItem(view.getId())
        }
    }

    /**
     * Only the two switches registered in bindViews reach this; each writes its own flag, and any
     * other id is ignored.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (compoundButton.getId() == R.id.vCargoStyleSwitch) {
            preferences.useDarkCargoTables = isChecked
        } else if (compoundButton.getId() == R.id.vVesselStyleSwitch) {
            preferences.useDarkVesselTables = isChecked
        }
    }

    /**
     * Opens the sign-up fragment with no prefilled email.
     */
    override fun showErrorDialog() {
        openSignUpFragment(null)
    }

    /**
     * Opens the sign-in fragment with no prefilled email; the gating helpers use it for guests.
     */
    override fun showHome() {
        openSignInFragment(null)
    }

    /**
     * Opens the home fragment, with no callback.
     */
    override fun dismiss() {
        openHomeFragment(null)
    }

    /**
     * Opens the reset-password fragment.
     */
    override fun clearBackStack() {
        replaceFragment(ResetPasswordFragment())
    }

    /**
     * Never passes an onNext callback, so callers cannot run anything after the commit.
     */
    override fun replaceFragment(fragment: Fragment?, addToBackStack: Boolean?) {
        replaceContent(fragment, null, addToBackStack)
    }

    /**
     * Reconnects the socket, refreshes the drawer and queues a full sync, unlike the stale-only
     * sync in onStart. It then hides the keyboard and returns to home.
     */
    override fun openPrevious() {
        dispatchSocketCall()
        refreshLoginState()
        SyncWorker.enqueueAllData(this)
        CommonUtils.hideKeyboard(this, findViewById<NestedScrollView>(R.id.vNestedScrollView))
        dismiss()
    }

    /**
     * Opens the profile fragment, which requires login.
     */
    override fun hideKeyboard() {
        openLoggedInFragment(ProfileFragment())
    }

    override fun close() {
        refreshLoginState()
        this.dismiss()
    }

    /**
     * The flag must be set before the request, because handleMessageResponse reads it when the
     * logout result arrives.
     */
    override fun onRetry() {
        this.pendingLogin = true
        this.viewModel.logoutFromServer()
    }

    /**
     * Same as openPrevious without refreshing the drawer or queuing a sync.
     */
    override fun onRefresh() {
        this.dispatchSocketCall()
        CommonUtils.hideKeyboard(this, findViewById<NestedScrollView>(R.id.vNestedScrollView))
        this.dismiss()
    }

    /**
     * Shows the progress group and turns off the drawer indicator while it is visible; reset
     * reverses both.
     */
    override fun onRefreshed() {
        val progressGroup = findViewById<View>(R.id.vAppBarMain).findViewById<View>(R.id.vProgressGroup)
        progressGroup.show()
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false)
    }

    override fun reset() {
        val progressGroup = findViewById<View>(R.id.vAppBarMain).findViewById<View>(R.id.vProgressGroup)
        progressGroup.hide()
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true)
    }

    /**
     * Not cancelable, so back presses and outside taps do not dismiss it.
     */
    private fun showWaitingForApproval() {
        val dialog = WaitingForApprovalDialog.newInstance()
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, "waitingForApprovalDialog")
    }

    /**
     * Fragments hosted here get their dependencies from this injector.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return fragmentInjector
    }
}
