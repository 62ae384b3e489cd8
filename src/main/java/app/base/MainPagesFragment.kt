/*
 * Fragment base that requires its host to be a FragmentNavigator and holds it only while attached.
 */
package app.base

import android.content.Context
import app.contracts.FragmentNavigator

abstract class MainPagesFragment : BaseFragment {
    private var mCallback: FragmentNavigator? = null


    constructor() : super()

    constructor(layoutResID: Int) : super(layoutResID)

    protected fun getCallback(): FragmentNavigator? {
        return mCallback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentNavigator)
            mCallback = context
        else
            throw RuntimeException("$context must implement IMainPagesCallback")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so getCallback returns null rather than a stale activity.
        mCallback = null
    }
}
