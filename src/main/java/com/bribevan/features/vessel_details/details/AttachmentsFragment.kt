/*
 * Shows a vessel's attachments as a full-screen dialog, where rows can be added, removed and
 * opened. The Add button offers camera or document picker, and the chosen content is passed to the
 * view model for upload. Each uploaded file then arrives through uploadedFile and is added both to
 * the list of rows and to attachments. The whole list is saved through the view model after every
 * add or remove. Tapping a row downloads the file through AttachmentManager, asking for the
 * storage permission first if it is not granted. The two lists stay in the same order, so a row's
 * position is also the file's index in attachments, and removal relies on this.
 */
package com.bribevan.features.vessel_details.details

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels

import app.common.AppLogger
import app.common.hide
import app.common.show
import app.contracts.Refreshable
import app.util.AttachmentManager
import app.util.ViewUtils

import com.google.android.material.snackbar.Snackbar
import com.bribevan.R
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.models.responses.RemoteFile

import dagger.android.support.AndroidSupportInjection

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

class AttachmentsFragment :
    DialogFragment(R.layout.fragment_vessel_attachments),
    Refreshable {

    companion object {
        /**
         * Creates a new instance and shows it as a dialog, with the details model and the list put
         * into its arguments under two keys.
         */
        fun show(
                manager: FragmentManager, tag: String, detailsModel: VesselDetailsModel, list: ArrayList<RemoteFile>?
        ) = AttachmentsFragment().apply {
            arguments = bundleOf("KEY_DETAILS" to detailsModel, "vessel_attachments" to list)
        }.show(manager, tag)
    }

    @Inject
    lateinit var fileProviderHelper: AttachmentManager

    @Inject
    lateinit var viewModelFactory: VesselDetailsViewModel2.Factory
    /**
     * Scoped to this fragment and built by the injected factory, so the factory must be injected
     * before the view model is first used.
     */
    private val viewModel: VesselDetailsViewModel2 by viewModels { viewModelFactory }

    /**
     * Both must be set before the view is created, since onViewCreated renders from attachments
     * and a lateinit property throws if read while unset.
     */
    lateinit var detailsModel: VesselDetailsModel
    lateinit var attachments: ArrayList<RemoteFile>

    /**
     * Set by openCamera just before the camera is launched, and read back when the camera result
     * with code 33 arrives.
     */
    private var currentPhotoPath = ""
    /**
     * Holds the file whose download is waiting on the storage permission answer.
     */
    private var pendingFile: RemoteFile? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are rebuilt from attachments each time the view is created, and the container is
        // cleared first so rows are not duplicated.
        renderAttachments()
        observeProgress()
        observeErrors()
        observeFile()

        view.findViewById<ImageView>(R.id.addButton).setOnClickListener { onAddClick(it) }
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener { onCloseClick(it) }
    }

    /**
     * Hides the progress group, and onRefreshed below shows it again.
     */
    override fun reset() {
        requireView().findViewById<View>(R.id.vProgressGroup).hide()
    }

    override fun onRefreshed() {
        requireView().findViewById<View>(R.id.vProgressGroup).show()
    }

    override fun onStart() {
        super.onStart()
        // Во время открытия диалога делаем его на весь экран
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Code 22 comes from openDocumentPicker and code 33 from openCamera. A camera result uploads
     * the file at currentPhotoPath, which the camera wrote through EXTRA_OUTPUT, and only when the
     * result is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 22 -> data?.data?.let { viewModel.uploadFile(it) }
            requestCode == 33 -> if (resultCode == Activity.RESULT_OK) {
                viewModel.uploadPhoto(Uri.fromFile(File(currentPhotoPath)))
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 11 comes from attachFile; the pending file is downloaded only when exactly one
        // result comes back and it is granted.
        if (requestCode == 11) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachFile(pendingFile!!)
            } else {
                AppLogger.logDebug("WRITE_EXTERNAL_STORAGE permission was NOT granted.")
                Snackbar.make(requireView().findViewById(R.id.vProgressGroup),
                        R.string.permissions_not_granted, Snackbar.LENGTH_SHORT)
                        .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.main_deck_green))
                        .show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun renderAttachments() {
        requireView().findViewById<LinearLayout>(R.id.attachmentsContainer).removeAllViews()
        for (file in attachments) {
            addAttachmentView(file)
        }
    }

    /** Диалог с вариантами загрузки вложения - происходит выбор  */
    private fun showAttachmentOptions() {
        // Item index 0 opens the camera and every other index opens the picker, so the order of
        // this array must match onOptionSelected.
        val opts = resources.getStringArray(R.array.attachment_options)
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.attachments)
                .setItems(opts) { dialogInterface, i -> onOptionSelected(dialogInterface, i) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    private fun onOptionSelected(dialogInterface: DialogInterface?, opt: Int) {
        if (opt == 0) {
            openCamera()
        } else {
            openDocumentPicker()
        }
    }

    private fun observeFile() {
        viewModel.uploadedFile.observe(viewLifecycleOwner) { file -> onFileSelected(file) }
    }

    /**
     * Null values from the LiveData are ignored.
     */
    private fun onFileSelected(file: RemoteFile?) {
        if (file != null) onFileUploaded(file)
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(viewLifecycleOwner) { throwable -> onError(throwable) }
    }

    private fun onError(e: Throwable?) {
        if (e != null) {
            // The retry snackbar is shown only when handleApiError returns true.
            if (ApiClient.handleApiError(requireActivity(), e)) {
                ViewUtils.showErrorSnackbarWithAction(
                        requireView().findViewById(R.id.vProgressGroup), e
                ) { viewModel.retryLastRequest() }
            }
        }
    }

    private fun observeProgress() {
        viewModel.showProgress.observe(viewLifecycleOwner) { show -> onProgressChanged(show) }
    }

    private fun onProgressChanged(show: Boolean?) {
        ViewUtils.setProgressVisible(this, show!!)
    }

    private fun onFileUploaded(file: RemoteFile) {
        // A new upload is marked as the owner's only when the vessel details say the user owns the
        // vessel. canEdit is always set, so the new row shows its remove button.
        if (detailsModel.vesselDetails?.isUserOwner == true) {
            file.belongsToOwner = true
        }
        file.canEdit = true

        // The row is appended and the file added in the same step, which keeps each row's position
        // equal to its index in attachments.
        addAttachmentView(file)
        attachments.add(file)
        viewModel.saveAttachments(attachments)
    }

    private fun addAttachmentView(file: RemoteFile) {
        val div = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_attachment, requireView().findViewById<ViewGroup>(R.id.attachmentsContainer), false)
        val fileName = div.findViewById<TextView>(R.id.tvFileName)
        fileName.text = file.name
        ViewUtils.underline(fileName)
        if (file.canEdit == true) {
            div.findViewById<ImageView>(R.id.removeButton).show()
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so file names stay aligned
            // across rows.
            div.findViewById<ImageView>(R.id.removeButton).visibility = View.INVISIBLE
        }
        div.findViewById<ImageView>(R.id.removeButton).setOnClickListener {
            // The row's position is looked up on click, as earlier removals shift the rows
            onRemoveClick(requireView().findViewById<LinearLayout>(R.id.attachmentsContainer).indexOfChild(div), it)
        }
        div.setOnClickListener { onAttachmentClick(file, it) }
        requireView().findViewById<LinearLayout>(R.id.attachmentsContainer).addView(div)
    }

    private fun onRemoveClick(index: Int, view: View) {
        // The same index is removed from the list and from the container, then the shortened list
        // is saved.
        attachments.removeAt(index)
        // Убираем из интерфейса
        requireView().findViewById<LinearLayout>(R.id.attachmentsContainer).removeViewAt(index)
        viewModel.saveAttachments(attachments)
    }

    private fun onAttachmentClick(file: RemoteFile, view: View) {
        attachFile(file)
    }

    private fun onAddClick(view: View) {
        showAttachmentOptions()
    }

    private fun onCloseClick(view: View) {
        dialog?.dismiss()
    }

    private fun openDocumentPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "text/plain",
                "text/comma-separated-values", "text/rtf", "application/pdf",
                "application/msword", "application/vnd.openxmlformats-" +
                "officedocument.wordprocessingml.document", "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))

        try {
            startActivityForResult(intent, 22)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openCamera() {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The file name is "Photo_" plus a timestamp in yyyyMMdd_HHmmss form, and
            // createTempFile adds a unique suffix and ".jpg". The file goes in the app's external
            // Pictures directory.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "Photo_" + timeStamp + "_"
            val storageDir: File? = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val image = File.createTempFile(
                    imageFileName, ".jpg", storageDir
            )
            currentPhotoPath = image.absolutePath
            takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    requireContext(), "com.bribevan" + ".fileprovider", image
            )
            )
            startActivityForResult(takePictureIntent, 33)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun attachFile(file: RemoteFile) {
        // Without the permission, the file is kept in pendingFile and the request is sent with
        // code 11, whose result handler resumes the download.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingFile = file
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 11)
        } else {
            fileProviderHelper.downloadAttachment(file)
        }
    }
}
