/*
 * Abstract base that keeps the Context and its Resources from construction and gives subclasses
 * short protected lookups for colors, pixel dimensions and drawables by resource id.
 */
package com.bribevan.custom_views

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A helper class for getting resources in custom views.
 */
abstract class ViewResourceHelper protected constructor(
        context: Context,
        attrs: AttributeSet
) {
    private var context: Context = context
    private var attrs: AttributeSet = attrs
    private var resources: Resources = context.resources

    protected fun getColor(@ColorRes colorResId: Int): Int = ContextCompat.getColor(context, colorResId)

    protected fun getDimensionPixelSize(@DimenRes resid: Int): Int = resources.getDimensionPixelSize(resid)

    /**
     * Both drawable lookups throw a NullPointerException when ContextCompat returns null for the
     * id.
     */
    protected fun getDrawableNonNull(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(context, id)!!

    protected fun requireDrawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(context, id)!!
}
