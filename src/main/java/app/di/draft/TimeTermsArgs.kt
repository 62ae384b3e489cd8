/*
 * Supplies a StandardTermsFragment with its view model, the term list from its arguments, and an
 * adapter over that list, which the fragment gets by passing the result of getTerms to
 * createAdapter.
 */
package app.di.draft

import androidx.lifecycle.ViewModelProvider
import app.ui.standardterms.StandardTermsAdapter
import app.ui.standardterms.StandardTermsFragment
import app.ui.standardterms.StandardTermsViewModel
import com.bribevan.data.network.models.cargo_request.StandardTerm

class TimeTermsArgs {

    fun provideViewModel(fragment: StandardTermsFragment,factory: StandardTermsViewModel.Factory): StandardTermsViewModel{
        // ViewModelProvider scopes the instance to the fragment, so repeated calls return the same
        // view model while the fragment's store lives.
        return ViewModelProvider(fragment,factory).get(StandardTermsViewModel::class.java)
    }

    /**
     * Throws when the fragment has no arguments or no "TERMS" key; a key that holds null still
     * returns null, so callers must accept a null list.
     */
    fun getTerms(fragment: StandardTermsFragment): ArrayList<StandardTerm>? {
        return with(fragment) {
            return when {
                arguments != null -> {
                    when {
                        arguments!!.containsKey("TERMS") -> {
                            arguments?.getParcelableArrayList<StandardTerm>("TERMS")
                        }

                        else -> {
                            throw  RuntimeException("getArguments is empty")
                        }
                    }

                }
                else -> {
                    throw RuntimeException("getArguments is empty")
                }
            }
        }
    }

    fun createAdapter(fragment: StandardTermsFragment,list: ArrayList<StandardTerm>?): StandardTermsAdapter{
        // requireActivity throws if the fragment is not attached, so call this only after
        // attachment.
        return StandardTermsAdapter(fragment.requireActivity(),list)
    }

}
