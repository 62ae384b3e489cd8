/*
 * Provides the sign-up screen's email list adapter and phone list adapters, taking the phone
 * listeners from the SignUpFragment instance in the graph.
 */
package app.di.chat

import android.content.Context
import app.features.authentication.signup.SignUpFragment
import app.ui.contacts.EmailListAdapter
import app.ui.contacts.PhoneListAdapter
import dagger.Module
import dagger.Provides

/**
 * Этот DI модуль предоставляет адаптеры списков телефонов и почт экрана регистрации
 * и слушателей для них.
 */
@Module
@Suppress("unused")
class ChatDialogModule {

    /**
     * EmailListAdapter is built from the context alone here, while the profile module also passes
     * a flag.
     */
    @Provides
    fun provideEmptyChatView(context: Context): EmailListAdapter {
        return EmailListAdapter(context)
    }

    /**
     * This returns userPhoneListener, while provideSearchListener returns companyPhoneListener
     * under the same unqualified type.
     */
    @Provides
    fun provideDetailListener(fragment: SignUpFragment): PhoneListAdapter.PhoneItemListener {
        return fragment.userPhoneListener
    }

    /**
     * Both PhoneListAdapter providers build a new adapter from the context and whichever
     * PhoneItemListener the graph resolves.
     */
    @Provides
    fun provideDetailController(
        context: Context,
        listener: PhoneListAdapter.PhoneItemListener
    ): PhoneListAdapter {
        return PhoneListAdapter(context, listener)
    }

    @Provides
    fun provideSearchListener(fragment: SignUpFragment): PhoneListAdapter.PhoneItemListener {
        return fragment.companyPhoneListener
    }

    @Provides
    fun provideSearchController(
        context: Context,
        listener: PhoneListAdapter.PhoneItemListener
    ): PhoneListAdapter {
        return PhoneListAdapter(context, listener)
    }
}
