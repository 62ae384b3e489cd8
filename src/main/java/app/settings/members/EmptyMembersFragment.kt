/*
 * Shows a placeholder message on the members screen, choosing one of two texts from an integer in
 * its arguments; newInstance sets that integer and onViewCreated reads it once the layout exists.
 */
package app.settings.members

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import app.common.AppLogger
import com.bribevan.R.id as ViewIds
import com.bribevan.R

class EmptyMembersFragment : BaseFragment(R.layout.fragment_empty_members_list) {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Action 1 means the list can't be shown; anything else means it is empty
        (arguments?.getInt("KEY_ACTION", 0) ?: 0).let {
            if (it == 1) {
                requireView().findViewById<TextView>(ViewIds.tvEmptyMessage).setText(R.string.list_is_not_available)
            } else {
                requireView().findViewById<TextView>(ViewIds.tvEmptyMessage).setText(R.string.your_members_list_is_empty)
            }
        }
    }

    companion object {

        /**
         * Action 1 selects the not-available text; any other value selects the empty-list text,
         * including the default 0 used when no arguments are present.
         */
        fun newInstance(action: Int): EmptyMembersFragment {
            return EmptyMembersFragment().apply {
                arguments = Bundle().apply {
                    putInt("KEY_ACTION", action)
                }
            }
        }
    }
}
