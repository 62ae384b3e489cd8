/*
 * Holds the shared state for one bill of lading's detail screens. It downloads the details through
 * the repository, rebuilds derived collections from them (the current user's invites and roles,
 * the roles they may add, participant rows per role, and agents not yet entrusted), then publishes
 * the details through a LiveData. A local-broadcast receiver listens for socket updates to the
 * same bill made by other users, announces them and downloads again. The nested factory caches one
 * ref-counted instance per bill-of-lading id and forgets it through the Runnable it passes as the
 * clear callback.
 */
package com.bribevan.features.bill_of_lading

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.base.ShareBaseViewModel
import app.common.AppLogger
import app.common.Session
import app.data.Resource
import app.repository.BillOfLadingApi
import com.google.gson.Gson
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.Participant
import com.bribevan.data.network.models.bill_of_lading.RoleClaim
import com.bribevan.data.network.models.bill_of_lading.SocketEventUpdateBL
import com.bribevan.data.network.models.bill_of_lading.UserResponse
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.features.bill_of_lading.details.ParticipantModel
import retrofit2.Call

class ShareDetailsViewModel(
    application: Application,
    onShareCleared: Runnable,
    val billOfLadingId: String,
    session: Session,
    private val repository: BillOfLadingApi
) : ShareBaseViewModel(application, onShareCleared) {


    val haveUpdatesLiveData = MutableLiveData<SocketEventUpdateBL>()

    /**
     * Read once at construction; a null session id throws here.
     */
    val currentUserId = session.id!!

    val invites = ArrayList<RoleClaim>()
    val myRoles = HashSet<String>()
    // Roles that the current user's accepted roles allow adding
    val canAddRoles = HashSet<String>()
    val participantModels = ArrayList<ParticipantModel>()

    val users = ArrayMap<String, UserResponse>()


    val notTrustedShipperAgents = ArrayList<UserResponse>()
    val notTrustedCarrierAgents = ArrayList<UserResponse>()

    /**
     * Becomes true only when the current user has at least one accepted role claim; it is reset on
     * every rebuild.
     */
    var isCanSeeParticipants: Boolean = false
        private set

    /**
     * The participant whose user id equals the current user's; if several match, the last one in
     * the list wins.
     */
    var myParticipant: Participant? = null
        private set

    private enum class RequestType {
        DOWNLOAD_BL_DETAILS
    }

    private var callDetails: Call<BaseResponse<BillOfLadingDetails>>? = null

    private var lastRequestType: RequestType? = null

    private var tmpDetailsLiveData: MutableLiveData<BillOfLadingDetails>? = null


    private val rolesAvailableForAdding = HashSet<String>()

    /**
     * Per role, the number of rows built for that role and the maximum allowed by its rule.
     */
    private val participantCounter = ArrayMap<String, RoleCounter>()

    /**
     * Walks every claim of every participant that has a user. Only the current user's claims feed
     * invites, myRoles and canAddRoles: pending claims become invites, accepted claims add the
     * role and that role's canAdd list, and other statuses are ignored. Every accepted role must
     * have a rule in details.roles, or the lookup throws. A later participant with the same user
     * id replaces the earlier one in users.
     */
    private fun checkMyRoleAndWhatCanIDo(details: BillOfLadingDetails) {
        val rolesRules = details.roles
        for (participant in details.participants) {
            val user = participant.user ?: continue
            users.put(user.id!!, user)

            if (TextUtils.equals(currentUserId, user.id)) {
                myParticipant = participant
            }

            for (roleClaim in participant.roleClaims) {

                if (TextUtils.equals(currentUserId, user.id)) {
                    if (TextUtils.equals(roleClaim.status, "pending")) {
                        invites.add(roleClaim)

                    } else {

                        if ("accepted" == roleClaim.status) {
                            myRoles.add(roleClaim.role)
                            isCanSeeParticipants = true

                            val roleRule = rolesRules[roleClaim.role]
                            val canAdd = roleRule!!.canAdd
                            if (canAdd != null && !canAdd.isEmpty()) {
                                canAddRoles.addAll(canAdd)
                            }
                        }
                    }
                }


                // This check runs for every user, not only the current one. A user is added once
                // per qualifying claim, so the same user can appear more than once in an agent
                // list.
                val status = roleClaim.status
                if (!roleClaim.isEntrusted && "rejected" != status && "removed" != status) {
                    if ("shipperAgent" == roleClaim.role) {
                        notTrustedShipperAgents.add(user)
                    } else if ("carrierAgent" == roleClaim.role) {
                        notTrustedCarrierAgents.add(user)
                    }
                }
            }
        }
    }

    /**
     * Builds the rows role by role in this fixed order, so the list is grouped by role. Each call
     * also records that role's counter.
     */
    private fun fillParticipants(details: BillOfLadingDetails) {
        participantModels.addAll(getParticipants(details, "shipper"))
        participantModels.addAll(getParticipants(details, "receiver"))
        participantModels.addAll(getParticipants(details, "shipperAgent"))
        participantModels.addAll(getParticipants(details, "carrier"))
        participantModels.addAll(getParticipants(details, "carrierAgent"))
        participantModels.addAll(getParticipants(details, "captain"))
        participantModels.addAll(getParticipants(details, "notify"))
    }

    /**
     * Every role asked for must have a rule in details.roles, or this throws.
     */
    private fun getParticipants(
        details: BillOfLadingDetails,
        role: String
    ): ArrayList<ParticipantModel> {
        val roleRule = details.roles[role]!!

        val participants = details.participants

        val participantModels = ArrayList<ParticipantModel>()

        for (participant in participants) {

            if (participant.user == null) {
                continue
            }
            var roleClaim: RoleClaim? = null
            var isEntrusted = false
            // Stops at the first claim that either matches the role exactly or is an entrusted
            // claim for the opposite agent role. The order of claims therefore decides which one
            // is used. For example, for "carrierAgent", an entrusted "shipperAgent" claim gives a
            // row flagged as entrusted.
            for (tmp in participant.roleClaims) {

                if (TextUtils.equals(tmp.role, role)) {
                    roleClaim = tmp
                    isEntrusted = false
                    break
                } else {
                    if (tmp.isEntrusted) {
                        if (("carrierAgent" == role && "shipperAgent" == tmp.role)
                            || ("shipperAgent" == role && "carrierAgent" == tmp.role)
                        ) {
                            isEntrusted = true
                            roleClaim = tmp
                            break
                        }
                    }
                }
            }
            if (roleClaim != null) {
                participantModels.add(ParticipantModel(role, participant, roleClaim, isEntrusted))
            }

        }


        // When no participant holds the role, a single placeholder row is added, marked as
        // required when the rule's min is above zero. For example, a rule with min 1 and max 3
        // gives one required placeholder and a counter of (1, 3). Two real holders instead give
        // (2, 3).
        if (participantModels.isEmpty()) {
            participantModels.add(ParticipantModel(role, roleRule.min > 0))
            participantCounter[role] = RoleCounter(1, roleRule.max)
        } else {
            participantCounter[role] = RoleCounter(participantModels.size, roleRule.max)
        }

        return participantModels
    }

    /**
     * Clears every derived collection first, so repeated downloads do not pile up entries. Null
     * details leave everything empty. Participant rows are built only while the stage is
     * "collecting".
     */
    private fun processBlDetails(details: BillOfLadingDetails?) {
        isCanSeeParticipants = false
        invites.clear()
        myRoles.clear()
        canAddRoles.clear()
        rolesAvailableForAdding.clear()
        participantModels.clear()
        participantCounter.clear()
        users.clear()
        notTrustedShipperAgents.clear()
        notTrustedCarrierAgents.clear()
        if (details != null) {
            checkMyRoleAndWhatCanIDo(details)
            if (details.stage == "collecting") {
                fillParticipants(details)
            }
        }

    }

    /**
     * Records the request type so retryLastRequest can repeat it. The collections are rebuilt
     * before the LiveData value is set, so observers read data that is already updated. The result
     * is written into the holder created by getDetailsLiveData. A Failure posts its exception to
     * errorMessage, and any other result leaves the state unchanged.
     */
    fun downloadBLDetails() {
        lastRequestType = RequestType.DOWNLOAD_BL_DETAILS
        viewModelScopeWithProgress {
            val result = repository.getBillOfLadingDetails(
                billOfLadingId
            )
            if (result is Resource.Success) {
                val temp = result.value
                processBlDetails(temp)
                tmpDetailsLiveData!!.value = temp
            } else {
                if (result is Resource.Failure) {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }

    /**
     * Only the first call creates the holder and starts a download. Later calls return the same
     * holder without reloading.
     */
    fun getDetailsLiveData(): MutableLiveData<BillOfLadingDetails> {
        if (tmpDetailsLiveData == null) {
            tmpDetailsLiveData = MutableLiveData()
            downloadBLDetails()
        }
        return tmpDetailsLiveData!!
    }

    /**
     * Stores only a count and a maximum; no code here reads them back.
     */
    private class RoleCounter(private var count: Int, private var maxCount: Int) {


    }



    /**
     * Reacts only to "bl:genericUpdate" events. It parses the message JSON and skips updates for
     * another bill or those started by the current user, so the user's own changes do not trigger
     * a reload. A matching update is published first and then the details are downloaded again.
     */
    private val socketBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            val socketEvent = intent.getStringExtra("SOCKET_EVENT")
            if ("bl:genericUpdate" == socketEvent) {
                val evMessage = intent.getStringExtra("SOCKET_MESSAGE")

                val updateBL = Gson().fromJson(
                    evMessage,
                    SocketEventUpdateBL::class.java
                )

                if (TextUtils.equals(billOfLadingId, updateBL.id)
                    && !TextUtils.equals(currentUserId, updateBL.initiator)
                ) {

                    haveUpdatesLiveData.value = updateBL

                    downloadBLDetails()

                }
            }
        }
    }

    /**
     * Declared after the receiver and before the init block, because property initializers and
     * init run in order: the receiver and manager must already exist when init registers them.
     */
    private val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(application)

    init {

        broadcastManager.registerReceiver(socketBroadcastReceiver, IntentFilter("ACTION_SOCKET_EVENT"))

    }

    /**
     * Unregisters the receiver so broadcasts stop reaching this model once it is cleared.
     */
    override fun onShareCleared() {
        AppLogger.log2("onShareCleared")
        broadcastManager.unregisterReceiver(socketBroadcastReceiver)
        if (callDetails != null) {
            if (callDetails!!.isExecuted) {
                callDetails!!.cancel()
            }
        }
    }

    /**
     * Does nothing when no request has been made yet.
     */
    fun retryLastRequest() {
        when (lastRequestType) {
            RequestType.DOWNLOAD_BL_DETAILS -> downloadBLDetails()
            null -> {}
        }
    }


    /**
     * Creates at most one view model at a time and counts every hand-out through incRefCount. The
     * Runnable passed as the clear callback nulls the cached instance, so the next create builds a
     * new one. Other model classes fall through to the default factory.
     */
    class ViewModelFactory(
        private val application: Application,
        private val billOfLadingId: String,
        private val session: Session,
        private val repository: BillOfLadingApi
    ) :
        ViewModelProvider.NewInstanceFactory() {

        private var viewModel: ShareDetailsViewModel? = null

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (ShareDetailsViewModel::class.java.isAssignableFrom(modelClass)) {

                if (viewModel == null) {
                    viewModel = ShareDetailsViewModel(
                        application ,
                        Runnable { viewModel = null },
                        billOfLadingId,
                        session,
                        repository
                    )
                }
                viewModel!!.incRefCount()

                return viewModel as T
            }
            return super.create(modelClass)
        }

        companion object {


            // For Singleton instantiation
            @Volatile
            private var instance: ViewModelFactory? = null

            private fun currentInstance(): ViewModelFactory? {
                return instance
            }

            /**
             * Returns the factory already built for this billOfLadingId, so the screens of one bill of
             * lading share its view model; another billOfLadingId builds a new factory.
             */
            fun getInstance(
                application: Application,
                billOfLadingId: String,
                session: Session,
                repository: BillOfLadingApi
            ): ViewModelFactory {
                // The unsynchronized check returns a matching factory quickly. The check inside
                // the lock keeps two threads from each building one for the same id.
                currentInstance()?.takeIf { it.billOfLadingId == billOfLadingId } ?: synchronized(ViewModelFactory::class.java) {
                    currentInstance()?.takeIf { it.billOfLadingId == billOfLadingId } ?: ViewModelFactory(
                        application ,
                        billOfLadingId,
                        session,
                        repository
                    )
                        .also { instance = it }
                }
                // Reads the shared field again, so it returns whatever factory the lock left
                // stored.
                return currentInstance()!!
            }
        }
    }
}
