/*
 * Shows one photo full screen in a zoomable view, loaded with Picasso from a URL, from an
 * app-private file or from an absolute file path given in extras. Each successful load runs
 * photoLoadCallback. It builds a palette from the loaded image and sets the view background to the
 * palette's dominant colour. start opens the screen for a URL only, in a new task, so a context
 * that is not an activity can call it.
 */
package com.bribevan.features.photo_viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.palette.graphics.Palette
import com.bribevan.R.id as ViewIds
import app.base.ServiceBoundActivity
import app.common.AppLogger
import app.util.ImageRotator
import com.github.chrisbanes.photoview.PhotoView
import com.bribevan.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File

class PhotoViewActivity : ServiceBoundActivity(R.layout.activity_photo_view) {

    /**
     * Palette.generate works asynchronously and hands the result to the lambda. -0x1 is the colour
     * used when the palette has no dominant swatch.
     */
    private val photoLoadCallback = object : Callback.EmptyCallback() {
        override fun onSuccess() {
            val drawable = findViewById<PhotoView>(ViewIds.vPhotoView).drawable
            // Tint the background with a colour taken from the loaded photo
            Palette.from(ImageRotator.toBitmap(drawable))
                    .generate { palette -> if (palette != null) findViewById<PhotoView>(ViewIds.vPhotoView).setBackgroundColor(palette.getDominantColor(-0x1)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebug(toString())

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        loadPhotoFromExtras()
    }

    private fun loadPhotoFromExtras() {
        val bundle = intent.extras
        // A local path is resolved against filesDir. An external path, when also present, replaces
        // it, so the external file wins.
        var file: File? = null
        bundle?.run {
            val localPath = getString(KEY_PHOTO_LOCAL_PATH)
            val externalPath = getString(KEY_PHOTO_EXTERNAL_PATH)
            val url = getString(KEY_PHOTO_URL)
            if (!TextUtils.isEmpty(localPath)) {
                file = File(filesDir, localPath!!)
            }
            if (!TextUtils.isEmpty(externalPath)) {
                file = File(externalPath!!)
            }
            // The URL request is started before any file request. When a URL and a path are both
            // present, the file load is the last one started on the view.
            if (!TextUtils.isEmpty(url)) {
                Picasso.get().load(url).into(findViewById<PhotoView>(ViewIds.vPhotoView), photoLoadCallback)
            }
        }
        if (file != null)
            Picasso.get().load(file!!).into(findViewById<PhotoView>(ViewIds.vPhotoView), photoLoadCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug(toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While finishing, the up button gets default handling instead of triggering back
        // navigation.
        if (isFinishing) {
            return super.onOptionsItemSelected(item)
        }

        val id = item.itemId
        if (id == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val KEY_PHOTO_LOCAL_PATH = "KEY_PHOTO_LOCAL_PATH"
        private const val KEY_PHOTO_EXTERNAL_PATH = "KEY_PHOTO_EXTERNAL_PATH"
        private const val KEY_PHOTO_URL = "KEY_PHOTO_URL"

        fun start(context: Context, url: String) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putExtra(KEY_PHOTO_URL, url)
            // Needed because the context passed in may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
