/*
 * Holds one static setter that writes a Session into WaitingForApprovalDialog and keeps no state
 * itself.
 */
package app.ui.approval;

import app.common.Session;

public final class SettingsFieldInjector {
    /**
     * Sets the dialog's session field.
     */
    public static void injectSession(WaitingForApprovalDialog waitingForApprovalDialog, Session session) {
        waitingForApprovalDialog.session = session;
    }
}
