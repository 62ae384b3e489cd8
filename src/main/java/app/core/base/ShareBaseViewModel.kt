package app.core.base

import android.app.Application
import app.base.BaseViewModel

/**
 * A view model that several screens share. Each screen that takes it counts once through
 * incRefCount; only when the last of them is cleared does it clean up in onShareCleared and run
 * onReleased, so its factory builds a fresh one next time.
 */
abstract class ShareBaseViewModel(
    application: Application,
    private val onReleased: Runnable
) : BaseViewModel(application) {

    private var refCount = 0

    fun incRefCount() {
        refCount++
    }

    protected abstract fun onShareCleared()

    override fun onCleared() {
        super.onCleared()
        refCount--
        if (refCount <= 0) {
            onShareCleared()
            onReleased.run()
        }
    }
}
