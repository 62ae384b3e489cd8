/*
 * A dialog that collects a free-text comment, trims it and hands it to the host through
 * CommentListener, then closes. onAttach binds the listener and onDetach clears it, so a submit
 * only reaches a host that is still attached. The submit button is wired in onViewCreated, once
 * the layout inflated in onCreateView exists.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.bribevan.R.id as ViewIds
import app.util.ViewUtils
import com.bribevan.R

class AmendCommentDialogFragment : DialogFragment() {
    private var listener: CommentListener? = null


    /**
     * Reads etComment through the fragment's root view and passes the trimmed text on. The dialog
     * is dismissed even when no listener is set.
     */
    private fun onSubmitClicked(view: View) {
        listener?.onCommentEntered(ViewUtils.editTextTrimmed(requireView().findViewById<EditText>(ViewIds.etComment)))
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement CommentListener. Attaching to any other context fails with a
        // RuntimeException.
        if (context is CommentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The title feature has to be removed before the dialog's content is set, which is why
        // this happens ahead of inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_bl_amend_comment_dialog, container, false)

    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(ViewIds.btnSubmit).setOnClickListener { onSubmitClicked(it) }
    }

    interface CommentListener {
        fun onCommentEntered(comment: String)
    }
}
