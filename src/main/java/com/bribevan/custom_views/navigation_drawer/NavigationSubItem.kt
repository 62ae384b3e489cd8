/*
 * A single-line drawer entry: a FrameLayout that inflates navigation_sub_item and takes its label
 * from the first NavigationSubItem styled attribute. Taps on its header view are forwarded to any
 * click listener set on the item itself.
 */
package com.bribevan.custom_views.navigation_drawer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bribevan.R

class NavigationSubItem: FrameLayout, View.OnClickListener{

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0) {

    }
    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context,attrs,defStyleAttr,defStyleRes){

        inflate(context, R.layout.navigation_sub_item, this)
        val text=findViewById<TextView>(R.id.text)
        val ta=context.obtainStyledAttributes(attrs,R.styleable.NavigationSubItem,defStyleAttr,defStyleRes)
        text.text=ta.getString(0)
        ta.recycle()

        val head = findViewById<View>(R.id.head)
        head.setOnClickListener(this)
    }

    /**
     * The tap is relayed only when a listener has been registered on this view.
     */
    override fun onClick(view: View) {
        if(hasOnClickListeners())
            callOnClick();
    }
}
