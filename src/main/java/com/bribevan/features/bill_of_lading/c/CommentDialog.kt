/*
 * Shows an alert dialog with one text field and passes a trimmed, non-empty comment to the hosting
 * context, which must implement CommentListener. The listener is set in onAttach and cleared in
 * onDetach, so a submit that happens after detach reaches no one. Blank input is dropped silently,
 * and the dialog still closes.
 */
package com.bribevan.features.bill_of_lading.c

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R
import com.bribevan.custom_views.TextInputEditText

import app.util.ViewUtils as InputUtils

class CommentDialog : DialogFragment() {
    private var mListener: CommentListener? = null

    interface CommentListener {
        fun onCommentEntered(input: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setNegativeButton("Cancel", null)
        val textInputLayout = View.inflate(context, R.layout.dynamic_text, null) as TextInputLayout
        textInputLayout.hint = "Your comment"
        textInputLayout.setPadding(60, 20, 60, 20)
        val editText = textInputLayout.findViewById<TextInputEditText>(R.id.text)
        editText.inputType = InputType.TYPE_CLASS_TEXT
        builder.setTitle("Enter Your comment")
        builder.setView(textInputLayout)
        builder.setPositiveButton("Done") { dialog, which -> submitComment(editText, this, dialog, which) }
        return builder.create()
    }


    /**
     * The host context must implement CommentListener, or attaching throws at once instead of
     * failing later on submit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CommentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Input is trimmed before the check, so text of only spaces counts as empty and never reaches
     * the listener.
     */
    private fun submitComment(editText: TextInputEditText, commentDialog: CommentDialog, dialog: DialogInterface,
                              which: Int) {
        val comment = InputUtils.editTextTrimmed(editText)
        if (!TextUtils.isEmpty(comment)) {
            commentDialog.mListener?.onCommentEntered(comment)
        }
    }
}
