/*
 * Queues authenticated file downloads and uploads picked images to the API. Each download method
 * builds a RemoteFile, a notification title and an optional MIME type, then passes them to
 * enqueueDownload. That method hands the request to the system DownloadManager and saves the file
 * in the public Downloads folder. uploadImage reads an image through the ContentResolver,
 * downsamples large images and applies the EXIF rotation. It then recompresses the result to JPEG,
 * posts it as multipart and returns the RemoteFile from the server. The Session supplies download
 * credentials, and iRequests carries the uploads.
 */
package app.util

import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.common.AppLogger
import app.common.Session
import app.common.UiHelper
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.subscribe_invoice.InvoiceResponse
import androidx.exifinterface.media.ExifInterface
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.IOException

class AttachmentManager(
    private val context: Context,
    private val session: Session,
    private val iRequests: BribeVanApi
) {
    /**
     * Shared by readUriBytes, queryDisplayName and uploadImage for every content Uri access.
     */
    private val contentResolver: ContentResolver = context.contentResolver

    fun downloadAttachment(remoteFile: RemoteFile) {
        // No MIME type is forced here; the contract, bill of lading and invoice paths all pin
        // application/pdf instead.
        val mimeType = null
        val title = "Download attachment"
        enqueueDownload(remoteFile, title, mimeType)
    }

    fun downloadBillOfLading(blId: String, refNo: String) {
        val title = "Download BL: $refNo"
        // The PDF URL is built from ApiClient.baseUrl and blId, while the saved file is named
        // after refNo, so refNo "A12" lands as A12.pdf.
        val rf = RemoteFile(blId, "$refNo.pdf", "${ApiClient.baseUrl}/api/v1/bl/$blId/pdf")
        enqueueDownload(rf, title, "application/pdf")
    }

    fun downloadContract(remoteFile: RemoteFile) {
        val mimeType = "application/pdf"
        val title = "Download contract: " + remoteFile.name
        enqueueDownload(remoteFile, title, mimeType)
    }

    /**
     * The same remoteFile.name is used for the notification description and the destination file
     * name, and the !! makes a null name throw before anything is queued. Each request carries
     * both an Authorization header and a token cookie taken from the session.
     */
    fun enqueueDownload(remoteFile: RemoteFile, title: String, mimeType: String? = null) {
        val uri = Uri.parse(remoteFile.url)
        val request = DownloadManager.Request(uri)
            .setTitle(title)
            .setDescription("File name: " + remoteFile.name!!)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, remoteFile.name)
            .addRequestHeader(
                "Authorization",
                UiHelper.getAuthorizationHeader(context, session)
            )
            .addRequestHeader("cookie", "token=" + UiHelper.getAuthToken(context, session))
        // Lets the media scanner index the finished file so other apps can find it.
        request.allowScanningByMediaScanner()
        mimeType?.let { request.setMimeType(it) }
        val downloadManager =
            ContextCompat.getSystemService(
                context,
                DownloadManager::class.java
            )
        // getSystemService can return null; in that case nothing is queued and only the warning
        // toast appears.
        if (downloadManager != null) {
            downloadManager.enqueue(request)
            Toast.makeText(context, "Downloading the file started!", Toast.LENGTH_SHORT).show()
        }
        else Toast.makeText(
            context, "DOWNLOAD SERVICE is not running!\nPlease run it!", Toast.LENGTH_SHORT
        ).show()
    }

    fun downloadInvoice(invoice: InvoiceResponse) {
        val mimeType = "application/pdf"
        val title = "Download Invoice: " + invoice.id
        val rf = RemoteFile(invoice.id, "Invoice_${invoice.id}.pdf", invoice.link)
        enqueueDownload(rf, title, mimeType)
    }

    /**
     * Copies the whole content into memory in 1024-byte chunks. If the resolver yields no stream,
     * an empty buffer is returned rather than an error.
     */
    @Throws(IOException::class)
    fun readUriBytes(uri: Uri): ByteArrayOutputStream {
        val bos = ByteArrayOutputStream()
        contentResolver.openInputStream(uri)?.also { inputStream ->
            val buf = ByteArray(1024)
            while (true) {
                val len = inputStream.read(buf)
                if (len == -1) {
                    break
                }
                bos.write(buf, 0, len)
            }
            bos.flush()
            inputStream.close()
        }
        return bos
    }

    /**
     * Reads the provider's display name column and falls back to defaultFileName when the cursor
     * is null or has no rows.
     */
    fun queryDisplayName(uri: Uri, defaultFileName: String): String {
        var name = defaultFileName
        contentResolver.query(uri, arrayOf("_display_name"), null, null, null)?.also {
            if (it.moveToFirst()) {
                name = it.getString(0)
            }
            it.close()
        }

        return name
    }

    /**
     * Returns null when the descriptor cannot be opened, no bitmap is decoded, or
     * ApiClient.checkResponse rejects the reply.
     */
    @Throws(IOException::class)
    fun uploadImage(uri: Uri): RemoteFile? {
        // A timestamp name is used only when the provider reports no display name.
        val defaultName = DateUtils.currentIsoTimestamp() + ".jpg"
        val filename = queryDisplayName(uri, defaultName)
        var bitmap: Bitmap? = null
        val descriptor = contentResolver.openFileDescriptor(uri, "r")
        if (descriptor != null) {
            val imageSrc = descriptor.fileDescriptor
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFileDescriptor(imageSrc, null, options)
            val srcWidth = options.outWidth
            val srcHeight = options.outHeight
            val maxRes = 1024
            // Integer division gives the whole number of 1024-pixel steps on the shorter axis. For
            // 4000x3000 that is min(3, 2) = 2, so the image decodes at half size. For 2000x1500 it
            // is min(1, 1) = 1, so the image decodes at full size.
            val scale = Math.min(srcWidth / maxRes, srcHeight / maxRes)
            if (scale > 1) {
                options.inSampleSize = scale
                options.inPurgeable = true
                // RGB_565 stores 2 bytes per pixel instead of 4, trading the alpha channel for
                // memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565
                options.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeFileDescriptor(imageSrc, null, options)
            } else bitmap = BitmapFactory.decodeFileDescriptor(imageSrc)

            descriptor.close()
            // EXIF is read from a fresh stream because the descriptor is already closed. A read
            // failure is only logged, and the upload goes ahead with the unrotated bitmap.
            contentResolver.openInputStream(uri)?.use { inputStream ->
                try {
                    val exif = ExifInterface(inputStream)
                    val rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    // Orientation values other than these three rotations leave the bitmap
                    // unchanged.
                    when (rotation) {
                        ExifInterface.ORIENTATION_ROTATE_180 -> {
                            bitmap = ImageRotator.rotate(bitmap, 180)

                        }

                        ExifInterface.ORIENTATION_ROTATE_90 -> {
                            bitmap = ImageRotator.rotate(bitmap, 90)
                        }

                        ExifInterface.ORIENTATION_ROTATE_270 -> {
                            bitmap = ImageRotator.rotate(bitmap, 270)
                        }
                    }
                } catch (e: IOException) {
                    AppLogger.logThrowable(e)
                }
            }
        }
        var rf: RemoteFile? = null
        bitmap?.let { bitmap ->
            val outStream = ByteArrayOutputStream()
            // Every upload is re-encoded as JPEG at quality 85 whatever the source format. The
            // part is still named with the provider's file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream)
            val requestBody =
                outStream.toByteArray().toRequestBody("image/jpeg".toMediaType())
            val part = MultipartBody.Part.createFormData("file", filename, requestBody)
            val description = "image".toRequestBody("multipart/form-data".toMediaType())
            // The call runs through execute() rather than being queued. rf is set only when
            // checkResponse accepts the response.
            val response = iRequests.uploadFile(description, part).execute()
            if (ApiClient.checkResponse(response)) {
                rf = response.body()?.data
            }
        }
        return rf
    }
}
