/*
 * Runs account and settings jobs through the app's view models and screens under Robolectric,
 * waiting on LiveData with await and on view or session state with waitUntil. Most tests start
 * from signUpMember, which adds a user with a random email, so tests never meet an account made by
 * another; the owner and the other fixed accounts are signed in by email. Each result is checked
 * both in the answer and in what the app keeps afterwards, mostly app.session or the screen's
 * fields.
 */
package account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.blacklist.settings.BlackListViewModel
import app.changepassword.ChangePasswordViewModel
import app.features.authentication.signin.SignInViewModel
import app.features.authentication.signup.SignUpViewModel
import app.profile.ProfileViewModel
import app.settings.members.MembersListFragment
import app.settings.whitelist.WhiteListViewModel
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.requests.AuthorizationRequest
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import com.bribevan.data.network.models.requests.UpdateProfileRequest
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailViewModel
import com.bribevan.features.home.MainActivity
import com.bribevan.features.settings.accounts.BankAccountActivity
import com.bribevan.services.SocketService
import features.authentication.reset_password.ResetPasswordViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.UUID
import com.bribevan.app.AppTestRule
import com.bribevan.app.LiveSocket
import com.bribevan.app.rowsOf
import com.bribevan.app.app
import com.bribevan.app.viewModel
import com.bribevan.app.waitUntil
import com.bribevan.app.await
import com.bribevan.app.signIn
import org.junit.Rule

/**
 * One test per account and settings job, through the app's own view models and screens as its
 * component joins them, against the stub server, seeded anew for each test.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * The rule prepares the app and server for each test; the profile test also asks it to bind
     * the socket service.
     */
    @get:Rule
    val appRule = AppTestRule()

    /** Signs up and in a new user who joins the owner's company; answers his email. */
    private fun signUpMember(): String {
        // The random part keeps each member new, so sign-up never meets an existing email.
        val email = "member-${UUID.randomUUID()}@example.com"
        val model = viewModel(SignUpViewModel::class.java)
        model.signUp(AuthorizationRequest(name = "Nia", surname = "Berg", email = email,
            password = "secret123", company = "a00000000000000000000001"))
        // Waiting on accountCreated makes the sign-up finish first, so the session that follows
        // belongs to the new member.
        await(model.accountCreated)
        return email
    }

    @Test
    fun signInAuthorizesTheSessionAndAWrongPasswordDoesNot() {
        val wrong = viewModel(SignInViewModel::class.java)
        wrong.signIn("owner@example.com", "wrong-password")
        // A wrong password must bring an error and leave loggedIn without a value.
        assertNotNull(await(wrong.errorMessage))
        assertNull(wrong.loggedIn.value)

        assertEquals(true, signIn("owner@example.com"))
        assertTrue(app.session.isCompanyOwner)
    }

    @Test
    fun signUpMakesAPendingMemberOfTheCompany() {
        val email = signUpMember()
        assertEquals(email, app.session.email)
        // A fresh member is neither approved nor the owner.
        assertFalse(app.session.isApproved())
        assertFalse(app.session.isCompanyOwner)
    }

    @Test
    fun resetPasswordAndConfirmationResendAnswerWithAMessage() {
        val reset = viewModel(ResetPasswordViewModel::class.java)
        reset.requestForgotPasswordLink("member@example.com")
        // The reset answer names the email it went to; the confirmation resend below is checked
        // the same way.
        assertTrue(await(reset.responseLiveData)!!.message!!.contains("member@example.com"))

        signIn("unconfirmed@example.com")
        val confirm = viewModel(NeedConfirmEmailViewModel::class.java)
        confirm.resendLinkForConfirmEmail()
        assertTrue(await(confirm.response)!!.message!!.contains("unconfirmed@example.com"))
    }

    @Test
    fun newUserAcceptsThePrivacyTermsOnHome() {
        val email = signUpMember()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val terms = home.findViewById<View>(R.id.vGdprGroup)
        assertEquals(View.VISIBLE, terms.visibility)
        home.findViewById<View>(R.id.vAcceptGdpr).performClick()
        // The accept call answers later, so the test waits for the group to hide.
        waitUntil { terms.visibility == View.GONE }
        assertEquals(View.GONE, terms.visibility)

        // Signing in again loads the session anew, so the flag shows the acceptance was kept.
        signIn(email)
        assertTrue(app.session.isGdprComplained())
    }

    @Test
    fun privacyTermsAcceptedAfterTheSessionEndedAskToSignIn() {
        signUpMember()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clearing the cookies ends the session before the click, so the accept attempt ends in
        // the sign-in toast.
        ApiClient.clearCookies()
        home.findViewById<View>(R.id.vAcceptGdpr).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please sign in", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun changedPasswordIsTheOneThatSignsIn() {
        val email = signUpMember()
        val model = viewModel(ChangePasswordViewModel::class.java)
        // The old password is the one signUpMember used.
        model.changePassword("secret123", "newSecret9")
        assertNotNull(await(model.messageResponse))

        assertEquals(true, signIn(email, "newSecret9"))
    }

    @Test
    @LiveSocket
    fun savedProfileReopensWithItsNewAddressAndPhones() {
        signIn("owner@example.com")
        // The test is marked @LiveSocket; the socket is bound here and waited on until it
        // connects.
        appRule.bindSocketService()
        waitUntil { SocketService.isConnected() }
        val model = viewModel(ProfileViewModel::class.java)
        model.updateProfile(UpdateProfileRequest(name = "Anne", surname = "Lind", address = "Strandkaien 4",
            phones = arrayListOf(PhoneAndCodeModel("+47", "22334455"), PhoneAndCodeModel("+45", "33445566"))))
        assertNotNull(await(model.updateProfileResult))
        // The full name changes from the response itself, while the company address only arrives
        // later.
        assertEquals("Anne Lind", app.session.fullName)
        // The server's user:updateProfile has the app load the saved profile anew.
        waitUntil { app.session.profile?.company?.address == "Strandkaien 4" }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.vProfile).performClick()
        // Idling the main looper runs the work the profile click posted, so the profile fields
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Strandkaien 4", main.findViewById<EditText>(R.id.vAddress).text.toString())
        assertEquals(listOf("22334455", "33445566"), rowsOf(main.findViewById(R.id.userPhones))
            .map { it.findViewById<EditText>(R.id.phoneNumber).text.toString() })
    }

    @Test
    fun blackListKeepsAddedEmails() {
        signUpMember()
        val model = viewModel(BlackListViewModel::class.java)
        // The first load is awaited before the change, so the later await with a condition waits
        // for a list holding the new email.
        await(model.limitationsLiveData)
        model.addEmails(arrayListOf("spam@example.com"))
        assertNotNull(await(model.messageLiveData))
        model.loadLimitations()
        val lists = await(model.limitationsLiveData) { it != null && it.limitations.blackList.isNotEmpty() }
        assertEquals("spam@example.com", lists!!.limitations.blackList.single().email)
    }

    @Test
    fun whiteListToggleTurnsItOn() {
        signUpMember()
        val model = viewModel(WhiteListViewModel::class.java)
        await(model.limitationsLiveData)
        model.toggleWhiteList()
        // The condition waits past any earlier value until whitelisting shows as active.
        assertNotNull(await(model.limitationsLiveData) { it?.limitations?.isWhiteActive == true })
    }

    @Test
    fun ownerApprovesAPendingMember() {
        val email = signUpMember()
        signIn("owner@example.com")
        // After the owner signs in, the session's company includes the new pending member among
        // its participants.
        val company = app.session.company!!
        val members = ArrayList(company.participants!!.filter { it.email == email })
        val fragment = MembersListFragment.newInstance(company.id, members)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The fragment fills its adapter later, so the test waits until it holds the one member.
        waitUntil { fragment.adapter.itemCount == 1 }

        fragment.onApproveMember(0, members[0])
        // The approval changes the role on the member object the fragment was given, which the
        // test polls.
        waitUntil { members[0].role == "manager" }
        assertEquals("manager", members[0].role)
    }

    @Test
    fun newBankAccountComesBackWithItsId() {
        signIn("owner@example.com")
        val activity = Robolectric.buildActivity(BankAccountActivity::class.java,
            BankAccountActivity.newIntent(app)).setup().get()
        for (id in listOf(R.id.vAccountName, R.id.vSwiftCode, R.id.vBankName, R.id.vBankAddress, R.id.vIbanNumber,
                R.id.vBeneficiaryName, R.id.vBeneficiaryAddress, R.id.vAccountNumber)) {
            activity.findViewById<EditText>(id).setText("value $id")
        }
        // After clicking done the test waits for the activity to finish before reading its result.
        shadowOf(activity).clickMenuItem(R.id.done)
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned account must carry an id, which the form never set.
        assertNotNull(shadowOf(activity).resultIntent.getParcelableExtra<BankAccountResponse>("KEY_ACCOUNT")!!.id)
    }
}
