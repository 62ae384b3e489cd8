/*
 * An EditText that acts as a drop-down: it takes no focus, shows an arrow icon at its end, and on
 * click opens a ListPopupWindow backed by the current adapter. The selection is stored only as a
 * position into that adapter, and selectedItem resolves it back to an item on every read. Picking
 * a row sets the selection, updates the text when autoUpdateText is on, notifies
 * itemSelectedListener and closes the popup. Only the position goes into saved state; it is read
 * against whatever adapter is set at that time, and setting an adapter afterwards clears it.
 */
package com.bribevan.custom_views

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat

import com.bribevan.R

class TextInputSpinner(
    context: Context,
    attrs: AttributeSet
) : TextInputEditText(context, attrs) {
    
    var itemSelectedListener: ((Any) -> Unit)? = null
    
    var adapter: ArrayAdapter<*>? = null
        set(value) {
            // Reset selection when adapter changed.
            selectedItem = null
            field = value
            updatePopupAdapter()
        }
    
    /**
     * -1 is AdapterView.INVALID_POSITION, meaning nothing is selected.
     */
    var selectedItemPosition: Int = -1
        private set

    var selectedItem: Any?
        set(item) {
            // An item not in the adapter still sets its text: selecting "X" with an adapter of "A"
            // and "B" leaves position -1 and text X, and selectedItem then reads null.
            selectedItemPosition = indexOfItem(item)
            if (autoUpdateText)
                setText(item?.toString())
        }
        get() = selectedItemPosition.takeIf { it != AdapterView.INVALID_POSITION }
            ?.let { position -> adapter?.getItem(position) }

    /*** If true, setting of an item will automatically update widget text. */
    var autoUpdateText = true

    private val popup = ListPopupWindow(context)

    private val spinnerIcon: Drawable =
            ContextCompat.getDrawable(context, R.drawable.ic_spinner_icon)!!

    private fun indexOfItem(item: Any?): Int {
        val a = adapter
        if (item != null && a != null)
            // Linear scan using equals; with duplicate items the first matching position wins.
            for (position in 0 until a.count)
                if (item == a.getItem(position))
                    return position
        return AdapterView.INVALID_POSITION
    }

    init {
        // NonEditable widget and non-touchable.
        isCursorVisible = false
        // With no focus the keyboard never opens, so the text changes only through selection or
        // setText.
        isFocusable = false
        isFocusableInTouchMode = false

        // Setup spinner_arrow icon at right.
        spinnerIcon.setBounds(0, 0, spinnerIcon.intrinsicWidth, spinnerIcon.intrinsicHeight)
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1], spinnerIcon, compoundDrawables[3]
        )

        // Setup popup window.
        popup.anchorView = this
        popup.setOnItemClickListener(
            AdapterView.OnItemClickListener { _, _, position, _ ->
                adapter!!.getItem(position).let{item ->
                    selectedItem = item
                    itemSelectedListener?.invoke(item!!)
                    popup.dismiss()
                }
            }
        )
    }

    fun setAdapterWithSelection(
        adapter: ArrayAdapter<*>?,
        selectFirstItem: Boolean = false,
        notifyListener: Boolean = false
    ) {
        this.adapter = adapter
        // The adapter setter has already cleared the selection, so with selectFirstItem false or
        // an empty adapter nothing is selected afterwards.
        if (selectFirstItem && adapter != null && !adapter.isEmpty)
            selectItem(adapter.getItem(0), notifyListener)
    }

    fun selectItem(item: Any?, notifyListener: Boolean = false) {
        selectedItem = item
        // A null item clears the selection and is never passed to the listener.
        if (notifyListener && item != null) 
            itemSelectedListener?.invoke(item)
    }

    fun clearIcon() {
        // Zero bounds hide the arrow while it stays installed as the end drawable; resetIconBounds
        // brings back its intrinsic size.
        spinnerIcon.setBounds(0, 0, 0, 0)
    }

    fun resetIconBounds() {
        spinnerIcon.setBounds(0, 0, spinnerIcon.intrinsicWidth, spinnerIcon.intrinsicHeight)
    }

    /**
     * Only the position is restored; the popup keeps using whichever adapter is currently set.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) 
            state.run{
                // Super call.
                super.onRestoreInstanceState(
                    getParcelable<Parcelable>(EXTRA_PARENT_STATE_KEY)
                )
                // State restoring.
                selectedItemPosition = getInt(EXTRA_SELECTED_ITEM_POSITION_KEY)
            } 
        else
            super.onRestoreInstanceState(state)
    }

    override fun onDetachedFromWindow() {
        // Super call.
        super.onDetachedFromWindow()
        // Dismiss popup.
        popup.dismiss()
    }

    /**
     * Reinstalls the icon on every measure pass, so a size set by clearIcon or resetIconBounds
     * takes effect once the view is next measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Super call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Setup spinner_arrow icon at right.
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1], spinnerIcon, compoundDrawables[3]
        )
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply{
            // Super call.
            putParcelable(EXTRA_PARENT_STATE_KEY, super.onSaveInstanceState())
            // State saving.
            putInt(EXTRA_SELECTED_ITEM_POSITION_KEY, selectedItemPosition)
        }
    }

    override fun performClick(): Boolean = super.performClick().let{
        // The popup opens after the normal click handling done by super.
        popup.show()
        it
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Both listener setters throw, so clicks on this view only open the popup; choices are
        // reported through itemSelectedListener.
        throw IllegalStateException("You can't use OnClickListener for this view!")
    }

    override fun setOnTouchListener(l: View.OnTouchListener) {
        throw IllegalStateException("You can't use OnTouchListener for this view!")
    }

    private fun updatePopupAdapter() {
        popup.setAdapter(adapter)
    }

    companion object {
        private const val EXTRA_PARENT_STATE_KEY = "PARENT_STATE_KEY"
        private const val EXTRA_SELECTED_ITEM_POSITION_KEY = "SELECTED_ITEM_POSITION"
    }
}
