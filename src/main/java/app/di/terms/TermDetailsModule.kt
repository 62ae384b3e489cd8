/*
 * Supplies the term link string for TermDetailsActivity from its intent.
 */
package app.di.terms

import com.bribevan.features.terms.terms_details.TermDetailsActivity
import dagger.Module
import dagger.Provides

@Module
class TermDetailsModule {

	@Provides
	fun provideTermLink(activity: TermDetailsActivity) : String {
		// A null intent or an absent KEY_TERM_LINK extra throws.
		return activity.intent?.getStringExtra("KEY_TERM_LINK") ?:
			throw RuntimeException("TERM LINK is empty!")
	}
}
