/*
 * An ArrayAdapter whose item views get their left padding set to zero, while the top, right and
 * bottom padding stay as set.
 */
package app.fleet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class PaddedArrayAdapter<T>(context: Context, resource: Int, items: List<T>)
    : ArrayAdapter<T>(context, resource, items.toList()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        with(view) {
            // Runs on each call, so recycled views get zero left padding as well.
            setPadding(0, paddingTop, paddingRight, paddingBottom)
        }
        return view
    }
}
