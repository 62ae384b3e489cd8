/*
 * Gives CargoCommentsFragment its comments and cargo id from the arguments bundle.
 */
package app.di.cargorequest

import com.bribevan.data.network.models.vessel.Comments
import com.bribevan.features.my_cargo_requests.details.main.CargoCommentsFragment
import dagger.Module
import dagger.Provides

@Module
class CargoRequestModule {

    /**
     * Comments are optional: a missing bundle or entry yields null instead of throwing, unlike the
     * cargo id below.
     */
    @Provides
    fun provideComments(fragment: CargoCommentsFragment): Comments? {
        return fragment.arguments?.getParcelable<Comments>("cargo_comments")
    }

    @Provides
    fun provideCargoRequestString(fragment: CargoCommentsFragment): String {
        return fragment.arguments?.getString("cargo_id")
            ?: throw RuntimeException("Need use newInstance!")
    }
}
