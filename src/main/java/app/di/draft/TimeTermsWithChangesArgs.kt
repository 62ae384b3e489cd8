/*
 * Gives a DefaultTermsFragment its activity-independent view model and two term lists, the
 * original and the changed one, both read from the fragment's arguments under separate keys.
 */
package app.di.draft

import androidx.lifecycle.ViewModelProvider
import app.terms.charter.DefaultTermsFragment
import app.terms.charter.DefaultTermsViewModel
import com.bribevan.data.network.models.cargo_request.StandardTerm

class TimeTermsWithChangesArgs {

    fun provideViewModel(
        fragment: DefaultTermsFragment,
        factory: DefaultTermsViewModel.DefaultTermsViewModelFactory
    ): DefaultTermsViewModel{
        return ViewModelProvider(fragment,factory).get(DefaultTermsViewModel::class.java)
    }

    fun getOriginalTerms(fragment: DefaultTermsFragment): List<StandardTerm>?{
        // requireArguments throws IllegalStateException when no arguments were set; a missing key
        // only yields null.
        return fragment.requireArguments().getParcelableArrayList<StandardTerm>("KEY_ORIGINAL_TERMS")
    }

    fun getChangedTerms(fragment: DefaultTermsFragment): List<StandardTerm>?{
        return fragment.requireArguments().getParcelableArrayList<StandardTerm>("KEY_CHANGED_TERMS")
    }
}
