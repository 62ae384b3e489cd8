/*
 * Drives a password-change screen. The submit button first checks the fields on the device, and
 * only when every check passes does it pass the trimmed old and new passwords to
 * ChangePasswordViewModel. In onViewCreated the fragment starts observing three view-model
 * streams, bound to the view lifecycle: a progress flag, an error and a success message. On
 * success it shows the message as a long toast and asks getCallback() to refresh. Errors go to
 * ApiClient.handleApiError first. onRefreshed and reset set the progress group and the submit
 * button to opposite states.
 */
package app.changepassword

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.UiHelper
import app.contracts.Refreshable
import app.util.FormValidator
import app.util.ViewUtils.editTextTrimmed
import app.util.ViewUtils.setProgressVisible
import app.util.ViewUtils.showErrorSnackbar
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.MessageResponse
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ChangePasswordFragment : MainPagesFragment(R.layout.fragment_change_password), Refreshable {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The factory must already be injected when this lazy delegate is first read; onAttach injects
     * it before anything else runs.
     */
    private val viewModel by viewModels<ChangePasswordViewModel> { viewModelFactory }

    private fun submitPasswordChange() {
        // If any field fails its check, no request is sent and the flagged errors stay visible.
        if (validateInputs())
            viewModel.changePassword(
                requireView().findViewById<EditText>(R.id.vOldPassword).editTextTrimmed(),
                requireView().findViewById<EditText>(R.id.vNewPassword).editTextTrimmed()
            )
    }

    // Clears previous errors, then flags every field that fails its check.
    private fun validateInputs(): Boolean {
        // There is no early return, so every failing field is flagged in one pass. For example, a
        // short old password and a confirmation that doesn't match both show their errors
        // together.
        var isValid = true
        FormValidator.apply {
            clearError(requireView().findViewById(R.id.vOldPasswordInputLayout))
            clearError(requireView().findViewById(R.id.vNewPasswordInputLayout))
            clearError(requireView().findViewById(R.id.vConfirmPasswordInputLayout))
            UiHelper.hideKeyboard(
                requireContext(),
                requireView().findViewById<EditText>(R.id.vOldPassword)
            )

            with(requireView()) {
                if (!isValidLength(findViewById<TextInputEditText>(R.id.vOldPassword).text)) {
                    isValid = false
                    showLayoutError(
                        findViewById(R.id.vOldPasswordInputLayout),
                        findViewById<EditText>(R.id.vOldPassword),
                        getString(R.string.password_is_too_small),
                        true
                    )
                }
                if (!isValidLength(findViewById<TextInputEditText>(R.id.vNewPassword).text)) {
                    isValid = false
                    showLayoutError(
                        findViewById(R.id.vNewPasswordInputLayout),
                        findViewById<EditText>(R.id.vNewPassword),
                        getString(R.string.password_is_too_small),
                        true
                    )
                }
                // The confirmation is compared with the new password, not the old one, and a
                // mismatch flags only the confirmation field.
                if (!textsMatch(
                        findViewById<TextInputEditText>(R.id.vNewPassword).text,
                        findViewById<TextInputEditText>(R.id.vConfirmPassword).text
                    )
                ) {
                    isValid = false
                    showLayoutError(
                        findViewById(R.id.vConfirmPasswordInputLayout),
                        findViewById<EditText>(R.id.vConfirmPassword),
                        getString(R.string.password_must_be_equal),
                        true
                    )
                }
            }


        }

        return isValid
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { handleError(it) }
    }

    private fun handleError(e: Throwable?) {
        e?.let {
            // A snackbar appears only when handleApiError returns true; otherwise nothing more is
            // shown here.
            if (ApiClient.handleApiError(requireActivity(), it))
                showErrorSnackbar(requireView().findViewById(R.id.vProgressGroup), it)
        }
    }

    private fun observeResponse() {
        viewModel.messageResponse.observe(viewLifecycleOwner) { handleResponse(it) }
    }

    private fun handleResponse(it: MessageResponse?) {
        it?.let {
            Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
            // If getCallback() returns null, no refresh is requested after the toast.
            getCallback()?.onRefresh()
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { handleProgress(it) }
    }

    private fun handleProgress(it: Boolean?) {
        setProgressVisible(it!!)
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(R.id.vProgressGroup).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.submitButton).isEnabled = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleRes(R.string.password)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before any later
        // lifecycle step can reach the view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because these observers are tied to viewLifecycleOwner, they stop when the view is
        // destroyed and are added again for each new view.
        observeProgress()
        observeErrors()
        observeResponse()

        view.findViewById<Button>(R.id.submitButton).setOnClickListener {
            submitPasswordChange()
        }
    }

    /**
     * Reverses onRefreshed: it hides the progress group and enables the submit button again.
     */
    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).visibility = View.GONE
        requireView().findViewById<Button>(R.id.submitButton).isEnabled = true
    }
}
