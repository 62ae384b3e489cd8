/*
 * Helpers for fragments that act on the host activity: its title and its action bar's home button.
 */
package app.base

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bribevan.features.home.MainActivity

abstract class BaseFragment : Fragment {

    constructor() : super()
    constructor(layoutRes: Int) : super(layoutRes)

    protected fun getActivityTitle(): CharSequence? {
        return activity?.title
    }

    /**
     * Up is shown either way; the flag only enables or disables the home button, and the false
     * branch also resyncs the drawer toggle if the host is MainActivity. The casts throw unless
     * the host is an AppCompatActivity.
     */
    protected fun configureActionBar(showDrawer: Boolean) {

        if (showDrawer) {

            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

            (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)

        } else {
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(false)

            val mainActivity = activity as? MainActivity
            mainActivity?.actionBarDrawerToggle?.syncState()
        }
    }

    protected fun setTitleRes(@StringRes res: Int) {
        activity?.setTitle(res)
    }

    protected fun setTitle2(title: CharSequence?) {
        activity?.title = title
    }
}
