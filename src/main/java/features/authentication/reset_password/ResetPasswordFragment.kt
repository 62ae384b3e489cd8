/*
 * Shows a single email field for requesting a password reset link and sends a valid address to
 * ResetPasswordViewModel. Results come back through three view-model streams observed from
 * onViewCreated: progress, errors, and the server's MessageResponse, which is shown as a toast
 * before the page returns home. reset and onRefreshed toggle the progress group and lock or unlock
 * the reset button and menu group together, using the menu saved in onCreateOptionsMenu. Injection
 * in onAttach must come before the first read of the lazy viewModel.
 */
package features.authentication.reset_password

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R
import com.bribevan.R.id as ViewIds
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.UiHelper
import app.contracts.Refreshable
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.MessageResponse
import app.util.FormValidator
import app.util.ViewUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ResetPasswordFragment : MainPagesFragment(R.layout.fragment_reset_password), Refreshable {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var menu: Menu? = null

    private val viewModel by viewModels<ResetPasswordViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        // Must run before super.onAttach and before any use of viewModel, whose factory is this
        // injected field.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.title_reset_password)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers use viewLifecycleOwner, so they are tied to this view and added again each
        // time the view is recreated.
        observeProgress()
        observeErrors()
        observeMessages()

        view.findViewById<Button>(ViewIds.vReset).setOnClickListener { sendResetLink() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_reset_password, menu)
        this.menu = menu
    }

    /**
     * Clears any old error before validating, so a corrected address loses its stale message. An
     * invalid address shows the error, and no request is made.
     */
    private fun sendResetLink() {
        UiHelper.hideKeyboard(requireContext(), requireView().findViewById(ViewIds.vEmail))

        FormValidator.clearError(requireView().findViewById(ViewIds.vEmailInputLayout))

        val email = with(ViewUtils) { requireView().findViewById<EditText>(ViewIds.vEmail).editTextTrimmed() }
        var formIsInvalid = !FormValidator.isValidEmail(email)
        if (formIsInvalid) {
            FormValidator.showLayoutError(
                inputLayout = requireView().findViewById(ViewIds.vEmailInputLayout),
                editText = requireView().findViewById(ViewIds.vEmail),
                errorText = getString(R.string.email_is_not_valid),
                true
            )
        }
        if (!formIsInvalid)
            viewModel.requestForgotPasswordLink(email)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes sign_in only while visible; any other item, or a hidden fragment, goes to
        // super.
        if (isVisible) {
            when (item.itemId) {
                R.id.sign_in -> getCallback()?.showHome()
                else -> return super.onOptionsItemSelected(item)
            }
            return true
        } else return super.onOptionsItemSelected(item)
    }

    /**
     * menu is null before onCreateOptionsMenu, hence the safe call.
     */
    private fun setFormEnabled(boolean: Boolean) {
        menu?.setGroupEnabled(R.id.rootGroup, boolean)
        requireView().findViewById<Button>(ViewIds.vReset).isEnabled = boolean
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
        setFormEnabled(true)
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
        setFormEnabled(false)
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            applyProgress(it)
        }
    }

    private fun applyProgress(show: Boolean) {
        with(ViewUtils) { setProgressVisible(show) }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            showError(it)
        }
    }

    private fun showError(error: Throwable?) {
        if (error != null) {
            // A snackbar is added only when handleApiError returns true, and null errors are
            // ignored.
            if (ApiClient
                    .handleApiError(requireActivity(), error)
            ) {
                with(ViewUtils) {
                    requireView().findViewById<View>(ViewIds.vProgressGroup).showErrorSnackbar(error)
                }
            }
        }
    }

    private fun observeMessages() {
        viewModel.responseLiveData.observe(viewLifecycleOwner) {
            onMessage(it)
        }
    }

    private fun onMessage(message: MessageResponse?) {
        // A null message is ignored. Otherwise the server text is shown for LENGTH_LONG and the
        // callback navigates home.
        if (message != null) {
            Toast.makeText(context, message.message, Toast.LENGTH_LONG).show()
            getCallback()?.showHome()
        }
    }
}
