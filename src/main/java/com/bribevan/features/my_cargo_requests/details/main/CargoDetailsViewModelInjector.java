/*
 * Injects a MyCargoDetailsFragment with a cargo details response, an AttachmentManager, the
 * session and a view model factory. Each has its own static setter that writes one field directly.
 */
package com.bribevan.features.my_cargo_requests.details.main;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;
import app.util.AttachmentManager;

import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse;

public final class CargoDetailsViewModelInjector {

    /**
     * The response is stored in detailsResponse.
     */
    public static void setMonitorCargoDetailsResponse(MyCargoDetailsFragment fragment, MonitorCargoDetailsResponse response) {
        fragment.detailsResponse = response;
    }

    /**
     * The AttachmentManager argument is stored in fileProviderHelper.
     */
    public static void setFileProviderHelper(MyCargoDetailsFragment fragment, AttachmentManager fileProviderHelper) {
        fragment.fileProviderHelper = fileProviderHelper;
    }

    public static void setSession(MyCargoDetailsFragment fragment, Session session) {
        fragment.session = session;
    }

    public static void setViewModelFactory(MyCargoDetailsFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
