package app.ui.approval;

import app.common.Session;

public final class SettingsFieldInjector {
    /**
     * Despite the method name, this sets the dialog's session field, not a repository.
     */
    public static void injectSettingsRepository(WaitingForApprovalDialog waitingForApprovalDialog, Session session) {
        waitingForApprovalDialog.session = session;
    }
}
