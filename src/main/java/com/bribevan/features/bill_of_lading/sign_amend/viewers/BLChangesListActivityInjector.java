/*
 * Puts a BillOfLadingChangesAdapter into the changes list activity's adapter field.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers;

public final class BLChangesListActivityInjector {
    public static void setAdapter(BLChangesListActivity activity, BillOfLadingChangesAdapter adapter) {
        activity.adapter = adapter;
    }
}
