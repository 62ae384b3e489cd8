/*
 * Lays a transparent, full-size layer over the map fragment's view and reports each touch press
 * and release to an optional listener. The layer is built once in onAttach and added on top of the
 * map in onCreateView. Events go on through normal dispatch, so the map underneath still receives
 * the gestures the layer only watches.
 */
package com.bribevan.features.maps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.SupportMapFragment

class FocusMapFragment : SupportMapFragment() {

    lateinit var frameLayout: TouchInterceptLayout
    var touchListener: TouchListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        frameLayout = TouchInterceptLayout(context)
        frameLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        (frameLayout.parent as? ViewGroup)?.removeView(frameLayout)
        (view as? ViewGroup)?.addView(frameLayout, params)
        return view
    }

    /**
     * Transparent overlay that reports touch down and up events to the listener.
     */
    inner class TouchInterceptLayout(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                // Only press and release call the listener; moves and cancels pass through
                // unreported, and nothing happens while touchListener is null.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> touchListener?.onFocusTouch()
            }
            return super.dispatchTouchEvent(event)
        }
    }

    interface TouchListener {
        fun onFocusTouch()
    }
}
