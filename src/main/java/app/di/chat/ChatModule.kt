/*
 * Provides the profile screen's phone and email list adapters, the phone listeners taken from
 * ProfileFragment, and the current profile read from Session.
 */
package app.di.chat

import android.content.Context
import app.common.Session
import app.profile.ProfileFragment
import app.ui.contacts.EmailListAdapter
import app.ui.contacts.PhoneListAdapter
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import dagger.Module
import dagger.Provides

/**
 * Этот DI модуль предоставляет адаптеры списков телефонов и почт экрана профиля
 * и слушателей для них.
 */
@Module
@Suppress("unused")
class ChatModule {

    /**
     * This returns userPhonesListener, and the next provider returns companyPhonesListener as the
     * same type.
     */
    @Provides
    fun provideFragmentListener(fragment: ProfileFragment): PhoneListAdapter.PhoneItemListener {
        return fragment.userPhonesListener
    }

    @Provides
    fun provideCompanyListener(fragment: ProfileFragment): PhoneListAdapter.PhoneItemListener {
        return fragment.companyPhonesListener
    }

    /**
     * A new adapter is built on each injection from the context and the resolved listener, and
     * provideChatController does the same.
     */
    @Provides
    fun provideChatLayout(
        context: Context,
        listener: PhoneListAdapter.PhoneItemListener
    ): PhoneListAdapter {
        return PhoneListAdapter(context, listener)
    }

    @Provides
    fun provideChatController(
        context: Context,
        listener: PhoneListAdapter.PhoneItemListener
    ): PhoneListAdapter {
        return PhoneListAdapter(context, listener)
    }

    @Provides
    fun provideProfile(session: Session): ProfileResponse {
        // The non-null assertion throws NullPointerException if Session holds no profile, so the
        // profile must be loaded before injection.
        return session.profile!!
    }

    @Provides
    fun provideChatView(context: Context, session: Session): EmailListAdapter {
        // The second argument is the inverse of isCompanyOwner, so a company owner yields false
        // and anyone else yields true.
        return EmailListAdapter(
            context, !session.isCompanyOwner
        )
    }
}
