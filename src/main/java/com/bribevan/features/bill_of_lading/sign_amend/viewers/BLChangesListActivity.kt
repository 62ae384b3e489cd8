/*
 * Shows a vertical list of bill of lading change fields in a RecyclerView, using an adapter that
 * Dagger injects. Callers open the screen through the Launcher companion, which puts the change
 * list and a reference number into the intent as extras. The toolbar serves as the action bar, and
 * its up arrow goes back.
 */
package com.bribevan.features.bill_of_lading.sign_amend.viewers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ServiceBoundActivity
import app.common.AppLogger
import com.bribevan.R
import com.bribevan.custom_views.decoration.ItemSpacingDecoration
import com.bribevan.data.network.models.bill_of_lading.ChangeField
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_bl_changes_list.rvBLChanges

class BLChangesListActivity : ServiceBoundActivity(R.layout.activity_bl_changes_list) {

    @Inject
    lateinit var adapter: BillOfLadingChangesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        // Injection runs before super.onCreate, as Dagger's Android injection expects, so the
        // lateinit adapter is set before it is attached below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val defaultPadding = resources.getDimensionPixelSize(R.dimen.small_padding)
        // The same small padding goes to three of the spacing arguments, and zero goes to the
        // third.
        val decoration = ItemSpacingDecoration(defaultPadding, defaultPadding, 0, defaultPadding)

        rvBLChanges.addItemDecoration(decoration)
        rvBLChanges.layoutManager = LinearLayoutManager(this)
        rvBLChanges.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow is handled only while the activity is not already finishing, so it cannot
        // trigger a second back press; other items fall through to the base class.
        if (!isFinishing && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object Launcher {

        fun start(context: Context, changes: ArrayList<ChangeField>, refNo: String) {
            val starter = Intent(context, BLChangesListActivity::class.java)
            // An ArrayList goes through the Serializable overload of putExtra.
            starter.putExtra("KEY_DATA", changes)
            starter.putExtra("KEY_REF_NO", refNo)
            context.startActivity(starter)
        }
    }
}
