package com.bribevan.features.filters

import android.os.Parcelable

/**
 * Hands a single Parcelable result back to the host activity.
 */
interface ParcelableResultListener {

    fun onParcelableResult(result: Parcelable)
}
