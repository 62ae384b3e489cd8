/*
 * Shows the sign-in form, checks the email and password locally, and passes valid input to
 * SignInViewModel. Results come back only through the view model's loggedIn, showProgress and
 * errorMessage streams, which are observed from onViewCreated: success shows a toast and returns
 * to the previous page, and failures may show a snackbar. Dagger fills viewModelFactory in
 * onAttach, before the lazy viewModel is first read. The options menu is kept so that
 * setFormEnabled, driven by reset and onRefreshed, can lock and unlock the menu group together
 * with the buttons.
 */
package app.features.authentication.signin

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.bribevan.R
import com.bribevan.R.id as ViewIds
import com.bribevan.custom_views.TextInputEditText
import com.bribevan.data.network.ApiClient
import app.base.MainPagesFragment
import app.common.AppLogger
import app.common.UiHelper
import app.common.dismissKeyboard
import app.contracts.Refreshable
import app.util.FormValidator
import app.util.ViewUtils
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class SignInFragment : MainPagesFragment(R.layout.fragment_sign_in), Refreshable {

    companion object {
        private const val KEY_EMAIL = "KEY_EMAIL"

        /**
         * Stores the email, which may be null, in the arguments bundle so it survives recreation
         * of the fragment; onViewCreated reads it back under KEY_EMAIL.
         */
        fun newInstance(email: String?): SignInFragment {
            val args = Bundle().also { it.putString(KEY_EMAIL, email) }
            return SignInFragment().apply { arguments = args }
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily with the injected factory, so it must not be read before onAttach has run
     * injection.
     */
    private val viewModel by viewModels<SignInViewModel> { viewModelFactory }

    /**
     * Null until onCreateOptionsMenu runs, which is why setFormEnabled uses a safe call on it.
     */
    private var menu: Menu? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before anything later in
        // the lifecycle can reach viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.sign_in)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Prefills only on first creation, so after recreation the field keeps what the user typed
        // rather than being reset to the argument.
        if (savedInstanceState == null) {
            view.findViewById<TextInputEditText>(ViewIds.vEmail).setText(arguments?.getString(KEY_EMAIL))
        }

        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and
        // registered again each time a new view is created.
        observeLoginSuccess()
        observeProgress()
        observeErrors()

        view.findViewById<TextView>(ViewIds.tvResetPassword).setOnClickListener {
            getCallback()?.clearBackStack()
        }
        view.findViewById<Button>(ViewIds.btnSignIn).setOnClickListener {
            attemptSignIn()
        }

        view.findViewById<FrameLayout>(ViewIds.vFrame).setOnClickListener {
            activity?.dismissKeyboard()
        }

        view.findViewById<ImageView>(ViewIds.ivBackground).setOnClickListener {
            activity?.dismissKeyboard()
        }
    }

    /**
     * Toggles the menu group and both clickable controls together, while the vEmail and vPassword
     * fields themselves stay editable.
     */
    private fun setFormEnabled(boolean: Boolean) {
        menu?.setGroupEnabled(R.id.rootGroup, boolean)
        requireView().findViewById<TextView>(ViewIds.tvResetPassword).isEnabled = boolean
        requireView().findViewById<Button>(ViewIds.btnSignIn).isEnabled = boolean
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_sign_in, menu)
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the item only while the fragment is visible and returns true to consume it;
        // hidden fragments and unknown ids fall through to super.
        if (isVisible) {
            when (item.itemId) {
                R.id.sign_up -> getCallback()?.showErrorDialog()
                else -> return super.onOptionsItemSelected(item)
            }
            return true
        } else return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    /**
     * Both checks always run, so every invalid field shows its error at once. For example, a
     * malformed email with a too-short password flags both layouts and signIn is not called. Old
     * errors are cleared first so that a field that has since become valid loses its message.
     */
    private fun attemptSignIn() {
        UiHelper.hideKeyboard(requireContext(), requireView().findViewById(ViewIds.vEmail))

        val email: String = with(ViewUtils) { requireView().findViewById<EditText>(ViewIds.vEmail).editTextTrimmed() }
        val password: String = with(ViewUtils) { requireView().findViewById<EditText>(ViewIds.vPassword).editTextTrimmed() }

        var formIsInvalid = false

        FormValidator.clearError(requireView().findViewById(ViewIds.vEmailInputLayout))
        FormValidator.clearError(requireView().findViewById(ViewIds.vPasswordInputLayout))

        if (!FormValidator.isValidEmail(email)) {
            formIsInvalid = true
            FormValidator.showLayoutError(
                inputLayout = requireView().findViewById(ViewIds.vEmailInputLayout),
                editText = requireView().findViewById(ViewIds.vEmail),
                errorText = getString(R.string.email_is_not_valid),
                true
            )

        }
        if (!FormValidator.isValidLength(password)) {
            formIsInvalid = true
            FormValidator.showLayoutError(
                inputLayout = requireView().findViewById(ViewIds.vPasswordInputLayout),
                editText = requireView().findViewById(ViewIds.vPassword),
                errorText = getString(R.string.password_is_too_small),
                true
            )
        }
        if (!formIsInvalid)
            viewModel.signIn(email, password)
    }

    private fun onLoginSuccess(loggedIn: Boolean?) {
        // Null and false are treated alike, and nothing happens for either.
        if (loggedIn == true) {
            Toast.makeText(context, R.string.success_loged_in, Toast.LENGTH_SHORT).show()
            getCallback()?.openPrevious()
        }
    }

    private fun showError(error: Throwable?) {
        if (error != null) {
            // The snackbar, anchored on vProgressGroup, appears only when handleApiError returns
            // true. Otherwise the error is left to handleApiError alone, and a null error is
            // ignored.
            if (ApiClient.handleApiError(requireActivity(), error)) {
                with(ViewUtils) {
                    requireView().findViewById<View>(ViewIds.vProgressGroup).showErrorSnackbar(error)
                }
            }
        }
    }

    private fun applyProgress(show: Boolean) {
        with(ViewUtils) { setProgressVisible(show) }
    }

    private fun observeLoginSuccess() {
        viewModel.loggedIn.observe(viewLifecycleOwner) {
            onLoginSuccess(it)
        }
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            showError(it)
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) {
            applyProgress(it)
        }
    }

    /**
     * Hides the progress group and unlocks the form; onRefreshed below does the opposite.
     */
    override fun reset() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).visibility = View.GONE
        setFormEnabled(true)
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(ViewIds.vProgressGroup).visibility = View.VISIBLE
        setFormEnabled(false)
    }
}
