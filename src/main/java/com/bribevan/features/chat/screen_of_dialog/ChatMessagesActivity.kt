/*
 * Shows one chat room's messages in a bottom-anchored list, sends new messages and read timestamps
 * through the bound chat service, and opens the cargo, vessel or bill-of-lading screen the chat
 * refers to. onCreate copies a room id or a reference from the intent into the view model and then
 * subscribes to its LiveData. A room id emission builds the paged message list, and that list is
 * then observed and handed to the adapter. Sending and read receipts use ChatSyncUtils only while
 * the service is bound and reports connected(). A vessel download result comes back through
 * LiveData and opens the vessel screen.
 */
package com.bribevan.features.chat.screen_of_dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.common.NotificationHelper
import app.common.Session
import app.common.TextFormatter
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.model.common.MessageType
import app.util.ViewUtils
import com.bribevan.R
import com.bribevan.custom_views.chat.MessageInput
import com.bribevan.data.db.entities.ChatMessage
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.ApiClient as ErrorHandler
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import com.bribevan.features.cargo_request_details.CargoRequestActivity
import com.bribevan.features.vessel_details.details.VesselDetailsActivity
import dagger.android.AndroidInjection
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatMessagesActivity : ServiceBoundActivity(R.layout.activity_chat_messages),
    MessageInput.InputListener, Refreshable, ChatMessagesAdapter.MessageSeenListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var chatSyncUtils: ChatSyncUtils

    @Inject
    lateinit var adapter: ChatMessagesAdapter

    @Inject
    lateinit var session: Session

    private val viewModel: ChatMessagesViewModel by viewModels { viewModelFactory }

    /**
     * Coroutines started from onSubmit run on the main thread in this scope and are cancelled
     * through this job in onDestroy.
     */
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)

    @Inject
    lateinit var currentUserId: String
    private lateinit var toolbar: Toolbar
    lateinit var layoutManager: LinearLayoutManager

    /**
     * The layout is reversed, so position 0 is the newest message at the bottom. A single insert
     * at 0 scrolls to it only if the user is within the first five positions. For example, a user
     * viewing position 3 is scrolled to the new message, a user at position 20 stays put, and a
     * batch of two inserts never scrolls.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0
                && layoutManager.findFirstVisibleItemPosition() < 5
                && itemCount == 1
            ) {
                layoutManager.scrollToPosition(0)
            }
        }
    }

    /**
     * All item animation durations are zero and change animations are off, so paged list updates
     * appear at once without animated moves.
     */
    private fun setupRecyclerView() {
        val animator = DefaultItemAnimator()
        animator.supportsChangeAnimations = false
        animator.moveDuration = 0
        animator.removeDuration = 0
        animator.addDuration = 0
        animator.changeDuration = 0
        // reverseLayout is true, which makes item 0 the bottom row that adapterDataObserver relies
        // on.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        findViewById<RecyclerView>(ViewIds.rvMessages).itemAnimator = animator
        findViewById<RecyclerView>(ViewIds.rvMessages).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.rvMessages).adapter = adapter
        // This registration is removed again in onDestroy.
        adapter.registerAdapterDataObserver(adapterDataObserver)
    }

    private fun openBillOfLading(id: String) {
        BillOfLadingDetailsActivity.start(this, id)
    }

    private fun openCargoRequest(requestId: String) {
        CargoRequestActivity.startWithId(this, requestId, true)
    }

    private fun openRequestDetails() {
        val requestData = viewModel.requestData
        val referenceInfo = viewModel.referenceInfo
        // && binds tighter than ||, so this reads as (requestData present with a non-empty
        // requestId) or referenceInfo present. A referenceInfo with an unrecognized type then does
        // nothing and shows no toast.
        if (requestData != null && !TextUtils.isEmpty(requestData.requestId) || referenceInfo != null) {
            if (referenceInfo != null) {
                when (referenceInfo.type) {
                    "cargoRequest" -> openCargoRequest(referenceInfo.id)
                    "vesselRequest" -> openVesselRequest(referenceInfo.id)
                    "billOfLading" -> openBillOfLading(referenceInfo.id)
                }
            } else {
                // This branch runs only when referenceInfo is null, so the condition above already
                // proved requestData and its requestId are set.
                val requestId = requestData!!.requestId!!
                // A null or false isCargoRequest is treated as a vessel request.
                if (requestData.isCargoRequest == true) {
                    openCargoRequest(requestId)
                } else {
                    openVesselRequest(requestId)
                }
            }
        } else {
            Toast.makeText(this, R.string.not_available, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openVesselRequest(requestId: String) {
        // No screen opens here. The downloaded result arrives through viewModel.vessel and is
        // handled in onVesselResponse.
        viewModel.downloadVesselRequest(requestId)
    }

    private fun updateToolbar(chatUserInfo: List<ChatUserInfo>) {
        var toolbarSubtitle: String? = null
        var toolbarTitle: String? = null
        // The title comes from the first member whose id differs from the session id. If every
        // member matches, null title and subtitle are passed to sensitiveText.
        for (chatUserInfo in chatUserInfo) {
            if (!TextUtils.equals(session.id, chatUserInfo.id)) {
                toolbarTitle = TextFormatter.chatUserDisplayName(chatUserInfo)
                toolbarSubtitle = TextFormatter.chatUserLogin(chatUserInfo)
                break
            }
        }
        toolbar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        toolbar.title = ViewUtils.sensitiveText(toolbarTitle, 20f, session)
        toolbar.subtitle = ViewUtils.sensitiveText(toolbarSubtitle, 15f, session)
    }

    private fun observeMembers() {
        viewModel.members.observe(this) { this.onMembersChanged(it) }
    }

    private fun onMembersChanged(chatUserInfo: List<ChatUserInfo>?) {
        if (chatUserInfo != null) {
            adapter.setUsers(chatUserInfo)
            updateToolbar(chatUserInfo)
        }
    }

    private fun observePagedList() {
        // pagedList is non-null only after createPagedList has run, which is why onRoomIdChanged
        // calls that first.
        viewModel.pagedList!!.observe(this) { this.onPagedListChanged(it) }
    }

    private fun onPagedListChanged(pagedList: PagedList<ChatMessage>) {
        adapter.submitList(pagedList)
    }

    private fun observeRoomId() {
        viewModel.roomId.observe(this) { this.onRoomIdChanged(it) }
    }

    private fun onRoomIdChanged(roomId: String) {
        viewModel.createPagedList(roomId)
        observePagedList()
    }

    private fun observeFinish() {
        viewModel.isLoading.observe(this) { this.onFinishRequested(it) }
    }

    private fun onFinishRequested(finish: Boolean?) {
        // Null and false emissions are ignored. Only true closes the screen.
        if (finish == true) {
            finish()
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { this.onError(it) }
    }

    private fun onError(throwable: Throwable?) {
        // The snackbar is shown only when handleApiError returns true for the throwable.
        if (throwable != null && ErrorHandler.handleApiError(this, throwable)) {
            val view = findViewById<View>(ViewIds.vProgressGroup)
            ViewUtils.showErrorSnackbar(view, throwable)
        }
    }

    private fun observeReadTime() {
        viewModel.createdAt.observe(this) { this.onReadTimeChanged(it) }
    }

    private fun onReadTimeChanged(createdAt: Long?) {
        adapter.setLastReadTime(createdAt)
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(this) { this.onProgressChanged(it) }
    }

    private fun onProgressChanged(showProgress: Boolean) {
        ViewUtils.setProgressVisible(this, showProgress)
    }

    private fun observeConnection() {
        viewModel.socketConnectionLiveData.observe(this) { this.onConnectionChanged(it) }
    }

    private fun onConnectionChanged(connected: Boolean?) {
        // emptyView is visible whenever the socket is not reported as connected, including a null
        // value.
        findViewById<TextView>(ViewIds.emptyView).visibility =
            if (connected == true) View.GONE else View.VISIBLE
    }

    private fun observeVessel() {
        viewModel.vessel.observe(this) { this.onVesselResponse(it) }
    }

    private fun onVesselResponse(vesselResponse: VesselResponse?) {
        if (vesselResponse != null) {
            // Once a response arrives, vesselId is required to be non-null.
            val vesselId = vesselResponse.vesselId!!
            VesselDetailsActivity.start(this, vesselId, vesselResponse.open)
            // Clearing the value stops LiveData from redelivering the same response and reopening
            // the vessel screen, for example when the activity is recreated.
            viewModel.vessel.value = null
        }
    }

    override fun onMessagesViewed(createdAt: Long) {
        val chatService = socketBinder?.getService() ?: return
        // Nothing happens if the service is unbound or connected() is false. createdAt is updated only
        // after setReadTimestamp reports success.
        if (chatService.connected()) {
            val roomId = viewModel.roomId.value!!
            if (chatSyncUtils.setReadTimestamp(chatService, roomId, createdAt)) {
                viewModel.createdAt.value = createdAt
            }
        }
    }

    /**
     * Returns false when the service is unbound, connected() is false, the room id is not yet
     * known or the send fails.
     */
    override fun onSubmit(input: CharSequence): Boolean {
        val chatService = socketBinder?.getService() ?: return false
        if (chatService.connected()) {
            // The random syncId ties the message sent to the server to the local copy stored by
            // saveMyNewMessage.
            val syncId = UUID.randomUUID().toString()
            val roomId = viewModel.roomId.value ?: return false
            // The trim predicate removes every leading and trailing character with code up to
            // space, control characters included.
            val message = input.toString().trim { it <= ' ' }
            return if (chatSyncUtils.sendChatMessage(chatService, roomId, syncId, message)) {
                // The local copy is saved only after the send succeeds. true is returned without
                // waiting for the save, which is cancelled if the activity is destroyed first.
                coroutineScope.launch { chatSyncUtils.saveMyNewMessage(roomId, currentUserId, syncId, message) }
                true
            } else {
                false
            }
        }
        return false
    }

    override fun onRefreshed() {
        findViewById<View>(ViewIds.vProgressGroup).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection must happen before super.onCreate, because viewModelFactory and the other
        // fields are used right after it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The intent is read only on a fresh start. After recreation, the view model already holds
        // the room id or reference.
        if (savedInstanceState == null) {
            if (intent.hasExtra(KEY_ROOM_ID)) {
                viewModel.roomId.value = intent.getStringExtra(KEY_ROOM_ID)
                viewModel.showChatByRoomId()
            } else if (intent.hasExtra(KEY_REF_NO)) {
                viewModel.referenceId = intent.getStringExtra(KEY_REF_NO)
                // startByRefNo stores its userId argument under KEY_USER_ID, and here that value
                // becomes the view model's referenceType.
                viewModel.referenceType = intent.getStringExtra(KEY_USER_ID)
                viewModel.showChatByRef()
            }
        }
        // Observers are registered after the initial values are set. LiveData then delivers the
        // current values once the activity is started.
        setupRecyclerView()
        observeProgress()
        observeErrors()
        observeReadTime()
        observeConnection()
        observeVessel()
        observeRoomId()
        observeFinish()
        observeMembers()
        findViewById<MessageInput>(ViewIds.messageInput).setInputListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_chat_messages, menu)
        return true
    }

    override fun onDestroy() {
        adapter.unregisterAdapterDataObserver(adapterDataObserver)
        // Cancelling the job stops any pending local message save started by onSubmit.
        job.cancel()
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rather than switching rooms in place, the activity finishes and restarts with the new
        // intent without animation. The new instance reads its extras through onCreate's
        // fresh-start path.
        if (intent != null) {
            finish()
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While finishing, home and openRequest are not handled here and fall through to super.
        if (!isFinishing) {
            val itemId = item.itemId
            if (itemId == android.R.id.home) {
                finish()
                return true
            }
            if (itemId == R.id.openRequest) {
                openRequestDetails()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The room's chat notification is dismissed each time the screen starts. It is skipped
        // while the room id is still unknown, as can happen when the chat was opened by reference
        // number.
        viewModel.roomId.value?.let {
            NotificationHelper.cancelNotification(
                applicationContext,
                it,
                MessageType.CHAT
            )
        }
    }

    /**
     * This undoes onRefreshed by hiding the same progress group.
     */
    override fun reset() {
        findViewById<View>(ViewIds.vProgressGroup).hide()
    }

    companion object {
        const val KEY_ROOM_ID = "KEY_ROOM_ID"
        const val KEY_REF_NO = "KEY_REF_NO"
        const val KEY_USER_ID = "KEY_USER_ID"

        /**
         * Builds the room-id intent that start uses. startByRefNo builds a reference intent
         * instead, and onCreate tells the two apart by which extra is present.
         */
        fun createIntent(context: Context, chatRoomId: String): Intent {
            return Intent(context, ChatMessagesActivity::class.java)
                .putExtra(KEY_ROOM_ID, chatRoomId)
        }

        fun start(context: Context, chatRoomId: String) {
            context.startActivity(createIntent(context, chatRoomId))
        }

        fun startByRefNo(context: Context, refNo: String, userId: String) {
            val intent = Intent(context, ChatMessagesActivity::class.java)
            intent.putExtra(KEY_REF_NO, refNo)
            intent.putExtra(KEY_USER_ID, userId)
            context.startActivity(intent)
        }
    }
}
