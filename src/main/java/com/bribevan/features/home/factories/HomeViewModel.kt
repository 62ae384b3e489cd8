package com.bribevan.features.home.factories

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.Session
import app.data.Resource
import app.repository.SettingsRepository
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.ChatRoom
import com.bribevan.data.network.models.responses.MessageResponse

class HomeViewModel(
        application: Application,
        appDatabase: AppDatabase,
        private val session: Session,
        private val repository: SettingsRepository
) : BaseViewModel(application) {

    val gdprResponse = MutableLiveData<MessageResponse>()
    /**
     * Exposes the DAO's observed rooms LiveData as is; this class never writes to it.
     */
    val chats: LiveData<List<ChatRoom>> = appDatabase.roomSyncDao.observeRooms()


    fun acceptGdpr() {
        viewModelScopeWithProgress {
            // The session is marked only after acceptGdpr succeeds; on failure the flag stays
            // unset and the exception goes to errorMessage.
            when (val result = repository.acceptGdpr()) {
                is Resource.Success -> {
                    session.markGdprComplained()
                    gdprResponse.value = result.value
                }
                is Resource.Failure -> {
                    errorMessage.postValue(result.exception)
                }
            }
        }
    }
}
