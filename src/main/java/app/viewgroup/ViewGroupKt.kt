/*
 * Exposes a ViewGroup's children as a Sequence backed by an index iterator that reads childCount
 * and getChildAt live on every step.
 */
package app.viewgroup

import android.view.View
import android.view.ViewGroup

internal inline val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {

        override fun iterator(): MutableIterator<View> {
            return childIterator()
        }

    }

internal fun ViewGroup.childIterator() = object : MutableIterator<View> {

    private var index = 0

    override fun hasNext(): Boolean {
        return index < childCount
    }

    override fun next(): View {
        return getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Decrementing first removes the child that next returned last, and the following child
        // then sits at the same index, so the next call to next does not skip it.
        removeViewAt(--index)
    }

}
