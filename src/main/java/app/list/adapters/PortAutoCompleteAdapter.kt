/*
 * Autocomplete adapter for ports. queryItems turns the typed text into a network lookup, and
 * getView draws each result with its name and unLoCode, indenting sub ports and coloring active
 * ones. The last query is kept in searchText so callers can read what was typed.
 */
package app.list.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cargo.freight.Port
import com.bribevan.R

class PortAutoCompleteAdapter(context: Context,
                              private val allowCreate: Boolean = false,
                              override val networkRequest: (String) -> List<Port>?)
    : NetworkAutoCompleteAdapter<Port>(context, R.layout.port_popup_item, R.id.vName, networkRequest) {

    private val blackColor = ContextCompat.getColor(context, R.color.black)
    private val secondaryColor = ContextCompat.getColor(context, R.color.secondColor)

    var searchText: String? = null
        private set

    override fun getView(position: Int, convertView1: View?, parent: ViewGroup): View {
        // Recycled views are reused, so each branch below sets both padding and color to clear
        // what an earlier item left behind.
        val convertView = convertView1 ?: getInflater().inflate(getResourceId(), parent, false)

        val vName: TextView = convertView.findViewById(R.id.vName)
        val vUnLoCode: TextView = convertView.findViewById(R.id.vUnLoCode)

        getItem(position)?.let { item ->
            vName.text = item.name
            vUnLoCode.text = item.unLoCode
            if (item.subPort) {
                // Sub ports get a 50 pixel left indent.
                vName.setPadding(50, 0, 0, 0)
            } else
                vName.setPadding(0, 0, 0, 0)

            if (item.active)
                vName.setTextColor(secondaryColor)
            else
                vName.setTextColor(blackColor)
        }

        return convertView
    }

    override fun queryItems(query: CharSequence?): List<Port>? {
        searchText = query.toString()

        // An empty or null query returns null without calling networkRequest.
        val list = if (TextUtils.isEmpty(query)) {
            null
        } else networkRequest.invoke(query!!.toString())

        if (list != null) {
            // Offer a "create" entry when the search found nothing
            if (list.isEmpty() && allowCreate) {
                // For example, a query that finds no ports with allowCreate true yields one active
                // placeholder with id -1. A null network result is passed through unchanged.
                return mutableListOf(Port("-1", "+ Create Port", active = true))
            }
        }

        return list
    }
}
