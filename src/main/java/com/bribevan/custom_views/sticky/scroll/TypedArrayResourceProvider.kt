/*
 * Wraps one TypedArray and reads resource ids from it by index. Callers call recycle when done.
 */
package com.bribevan.custom_views.sticky.scroll

import android.content.Context
import android.util.AttributeSet

class TypedArrayResourceProvider(context: Context,attrs: AttributeSet,style:IntArray) {

    /**
     * The array is obtained at construction, so each instance holds it until recycle is called.
     */
    private val typedArray=context.obtainStyledAttributes(attrs,style)

    fun recycle(){
        typedArray.recycle()
    }

    fun getResourceId(index:Int):Int{
        // Returns 0 when the attribute is absent or is not a resource reference.
        return typedArray.getResourceId(index,0)
    }
}
