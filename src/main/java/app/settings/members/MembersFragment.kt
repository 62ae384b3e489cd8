/*
 * Picks which child screen fills the members page, based on the session profile. A missing profile
 * or company shows a toast and dismisses the page. An approved profile with at least two
 * participants gets a MembersListFragment of everyone except the current user. Other cases get an
 * EmptyMembersFragment, created with 0 or 1.
 */
package app.settings.members

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bribevan.R
import com.bribevan.data.network.models.responses.authorization.ParticipantResponse

import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.Session

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class MembersFragment : MainPagesFragment(R.layout.fragment_members_base) {

    @Inject
    lateinit var session: Session

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that session is set by the time onCreate reads
        // it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setTitleRes(R.string.title_members)
        val profile = session.profile
        val company = profile?.company
        if (profile == null || company == null) {
            AppLogger.logMessage("Broken Profile")
            Toast.makeText(context, "Broken Profile", Toast.LENGTH_SHORT).show()
            getCallback()?.dismiss()
            return
        }
        // This runs only on first creation, because after recreation the child fragment manager
        // restores the previous child itself.
        if (savedInstanceState == null) {
            if (profile.isApproved) {
                val participants = company.participants
                if (participants != null && participants.size > 1) {
                    val actualMembers = ArrayList<ParticipantResponse>(participants.size)
                    // Drops participants whose user id equals session.id. With three participants,
                    // one of them the current user, two are listed; if none matches, all three
                    // are.
                    participants.forEach { participant -> if (!TextUtils.equals(participant.user?.id, session.id)) actualMembers.add(participant) }
                    val fragment = MembersListFragment.newInstance(company.id, actualMembers)
                    replaceChildFragment(fragment)
                } else {
                    val fragment = EmptyMembersFragment.newInstance(0)
                    replaceChildFragment(fragment)
                }
            } else {
                val fragment = EmptyMembersFragment.newInstance(1)
                replaceChildFragment(fragment)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    private fun replaceChildFragment(fragment: Fragment) {
        val t = childFragmentManager.beginTransaction()
        // replace swaps out any child already in vContainer, and commit applies it asynchronously.
        t.replace(R.id.vContainer, fragment, "FRAGMENT_TAG")
        t.commit()
    }

    companion object
}
