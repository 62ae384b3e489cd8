/*
 * Shows when the user's subscription ends and lists its purchase history, with swipe-to-refresh.
 * onViewCreated sets up the history list, observes the view model's progress, error and
 * subscription LiveData, and wires the subscribe button and the refresh gesture. Each response
 * goes through historyObserver to onSubscriptionLoaded, which draws the status and history and
 * opens the free-trial screen once the end time has passed. A refresh detaches the observer, drops
 * the view model's cached LiveData and observes again, which starts a new load. Injection in
 * onAttach must run before viewModel is first read.
 */
package app.subscription.info

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import com.bribevan.R.id as ViewIds
import app.util.DateUtils
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.subscribe.SubscribeResponse
import com.bribevan.features.subscribe.free_trial.FreeTrialActivity
import com.bribevan.features.subscribe.need_subscribe.NeedSubscribeActivity
import dagger.android.support.AndroidSupportInjection
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Fragment for manage subscriptions
 */
class SubscriptionFragment : MainPagesFragment(R.layout.fragment_subscription), Refreshable {

    /** view model factory */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** subscription view model */
    private val viewModel: SubscriptionViewModel by viewModels {
        // The factory is read lazily, on the first access of viewModel, so it depends on injection
        // in onAttach having already run.
        viewModelFactory
    }

    /** history adapter for history list */
    @Inject
    lateinit var historyAdapter: SubscriptionHistoryAdapter

    /** on subscription history loaded observer (will use to load actual subscription state) */
    private val historyObserver = Observer<SubscribeResponse?> {
        // Kept as a single field so reloadSubscription can remove exactly this observer instance
        // before observing again.
        onSubscriptionLoaded(it)
    }

    /**
     * Change subscription state UI when subscription object loaded
     * @param response - Incoming subscribe response when data are correct
     */
    private fun showSubscriptionState(response: SubscribeResponse) {
        // endAt is compared in epoch milliseconds. For example, an end two days from now shows the
        // active text with the formatted date and also reveals the subscribe button, because it
        // falls inside the three-day window below.
        response.endAt.time.also {
            if (it >= System.currentTimeMillis()) {
                view?.findViewById<TextView>(ViewIds.tvSubscriptionStatus)!!.text = getString(R.string.subscription_is_active_p, DateUtils.formatMillis(it, "dd.MM.yy HH:mm:ss"))
            } else {
                view?.findViewById<TextView>(ViewIds.tvSubscriptionStatus)!!.apply {
                    setText(R.string.subscription_is_expired)
                    setTextColor(Color.RED)
                }
            }
            // True for an end within three days or one already past. An end four days away leaves
            // the button as the layout defines it, since nothing here hides it.
            if (it <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3))
                view?.findViewById<View>(ViewIds.vSubscribe)!!.show()
        }

        // A null or empty list hides the whole history group. Otherwise the adapter's rows are
        // replaced with this response's items.
        if (response.subscriptions.isNullOrEmpty())
            view?.findViewById<LinearLayout>(ViewIds.vHistoryGroup)!!.visibility = View.GONE
        else historyAdapter.updateItems(response.subscriptions!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.title_subscription)
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach sets the factory and adapter before any later lifecycle
        // step can use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHistoryList()
        observeProgress()
        observeErrors()
        observeSubscription()
        // The same vSubscribe view is cast to Button here, while showSubscriptionState only treats
        // it as a View.
        this.view?.findViewById<Button>(ViewIds.vSubscribe)!!.setOnClickListener { onSubscribeClicked(it) }
        this.view?.findViewById<SwipeRefreshLayout>(ViewIds.vSwipeRefresh)!!.apply {
            setColorSchemeResources(R.color.main_deck_green)
            this.setOnRefreshListener {
                onRefreshRequested()
            }
        }
    }

    /** observe progress status */
    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            // The value is forced non-null, so a null posted to showProgress would throw here.
            onProgressChanged(it!!)
        }
    }

    /**
     * Progress status changed event
     * [show] - if true that show progress, if not - hide it
     */
    private fun onProgressChanged(show: Boolean) {
        ViewUtils.setProgressVisible(this, show)
    }

    /** observe errors */
    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            handleError(it)
        }
    }

    /**
     * When error received (try to analyze it and show correct error message to user)
     * @param e - Incoming error from API
     */
    private fun handleError(e: Throwable?) {
        if (e != null)
            // The snackbar appears only when handleApiError returns true. Its action retries
            // through loadSubscribeInfo, which delivers to the view model's current LiveData.
            if (ApiClient.handleApiError(requireActivity(), e))
                ViewUtils.showErrorSnackbarWithAction(view?.findViewById<View>(ViewIds.vProgressGroup)!!, e) {
                    viewModel.loadSubscribeInfo()
                }
    }

    /** Start observe subscription info (event) */
    private fun observeSubscription() {
        // getSubscribeInfo starts a request only when it creates a new LiveData. After the view is
        // recreated, observing again reuses the cached value and triggers no network call.
        viewModel.getSubscribeInfo().observe(viewLifecycleOwner, historyObserver)
    }

    /** On subscription event */
    private fun onSubscribeClicked(v: View) {
        NeedSubscribeActivity.start(requireActivity())
    }

    /** Setup history list */
    private fun setupHistoryList() {
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        view?.findViewById<RecyclerView>(ViewIds.rvHistory)!!.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(ViewIds.rvHistory)!!.adapter = historyAdapter
        view?.findViewById<RecyclerView>(ViewIds.rvHistory)!!.addItemDecoration(divider)
    }

    /** Refresh action requested */
    private fun onRefreshRequested() {
        reloadSubscription()
    }

    /** Reload subscription info */
    private fun reloadSubscription() {
        // Clearing before observing makes getSubscribeInfo build a fresh LiveData and start a new
        // load. Removing the observer first detaches it from the discarded instance.
        viewModel.getSubscribeInfo().removeObserver(historyObserver)
        viewModel.clearSubscribeInfo()
        observeSubscription()
    }

    /**
     * When subscription loaded (will redirect user to free trial if subscription expired)
     * @param response - Incoming subscribe response
     */
    private fun onSubscriptionLoaded(response: SubscribeResponse?) {
        response?.also { subscribeInfo ->
            showSubscriptionState(subscribeInfo)
            // Runs on every delivery of an expired response, including redelivery of the cached
            // value when the view is recreated.
            if (subscribeInfo.endAt.time < System.currentTimeMillis())
                FreeTrialActivity.start(requireActivity())
        }
    }

    override fun onRefreshed() {
        // Stops the swipe spinner and shows the progress group. reset hides that group again.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.vSwipeRefresh)!!.isRefreshing = false
        view?.findViewById<View>(ViewIds.vProgressGroup)!!.show()
    }

    override fun reset() {
        view?.findViewById<View>(ViewIds.vProgressGroup)!!.hide()
    }

}
