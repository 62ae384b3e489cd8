/*
 * Declares a Dagger AndroidInjector for WaitingForApprovalDialog, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import app.ui.approval.WaitingForApprovalDialog;
import dagger.android.AndroidInjector;

public interface WaitingForApprovalDialogSubcomponent extends AndroidInjector<WaitingForApprovalDialog> {

    interface Builder2 extends AndroidInjector.Factory<WaitingForApprovalDialog> { }

}
