/*
 * Creates an EmailListAdapter from the injected Context.
 */
package app.di.settings

import android.content.Context
import com.bribevan.features.settings.black_white_lists.add_emails.EmailListAdapter
import dagger.Module
import dagger.Provides

@Module
class AddEmailsModule {

	@Provides
	fun provideAddEmailsPresenter(context: Context): EmailListAdapter {
		return EmailListAdapter(context)
	}
}
