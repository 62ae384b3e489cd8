package com.bribevan.features.add_cargo_request.adapter

import android.app.Application
import app.base.BaseViewModel
import app.util.AttachmentManager
import com.bribevan.data.network.BribeVanApi

/**
 * View model of the cargo page of a new request, built by AddCargoRequestNetworkModule_Factory.
 */
class CargoViewModel(
    application: Application,
    private val api: BribeVanApi,
    private val attachmentManager: AttachmentManager
) : BaseViewModel(application)
