/*
 * Sets the session and an AttachmentManager on the cargo request details fragment; the
 * AttachmentManager is stored in the fileProviderHelper field.
 */
package com.bribevan.features.cargo_request_details;

import app.common.Session;

import app.util.AttachmentManager;

public final class CargoRequestInjector {
    public static void setSession(CargoRequestDetailsFragment fragment, Session sessionHelper) {
        fragment.session =sessionHelper;
    }

    public static void setFileProviderHelper(CargoRequestDetailsFragment fragment, AttachmentManager attachHelper) {
        fragment.fileProviderHelper = attachHelper;
    }

}
