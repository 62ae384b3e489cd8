package app.di.billoflading;

import com.bribevan.data.network.models.bill_of_lading.ChangeField;
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity;

import java.util.ArrayList;

import e.a.c_2;
import e.a.f_2;

public final class BLChangesListFactory implements c_2<ArrayList<ChangeField>> {
  public static ArrayList<ChangeField> provideChanges(BillOfLadingChangesModule m,
      BLChangesListActivity activity) {
    return f_2.c(m.provideChanges(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
