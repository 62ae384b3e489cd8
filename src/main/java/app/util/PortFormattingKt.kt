/*
 * Reads port lists out of JSON and turns port, tag and group lists into short coloured summaries
 * for list rows. parsePortResponses prefers a list field and, when it is missing or empty, builds
 * a one-entry list from single-port fields through parseNullableDate and buildPortResponses. The
 * summary builders share one pattern: append items until a length limit is reached, then add a
 * "+N" suffix coloured by its own span. The remaining helpers count loading and unloading ports
 * with caps, keep a port LiveData in step with an AutoCompleteTextView, map PortSide to resources,
 * and offer receiver-style wrappers over the plain functions.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.AutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import app.contracts.PortOperations
import app.list.adapters.PortAutoCompleteAdapter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bribevan.R
import com.bribevan.data.network.models.responses.monitor.MultiPortResponse
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.features.ports.add_port.AddPortDetailsActivity
import java.lang.reflect.Type
import java.util.Date

fun parsePortResponses(
    gson: Gson,
    json: JsonElement,
    multiList: String,
    port: String,
    nameKey: String?,
    startKey: String? = null,
    endKey: String? = null
): ArrayList<MultiPortResponse> {

    val decodeObj = json.asJsonObject

    // Gson returns null when the list key is missing, so a null result and an empty array both
    // fall through to the single-port path.
    val list: ArrayList<MultiPortResponse>? = gson.fromJson(decodeObj.get(multiList), multiPortListType)

    if (list.isNullOrEmpty()) {

        val portReference = gson.fromJson(
            decodeObj.get(port),
            SimplePortReference::class.java
        )

        val portName = decodeObj.get(nameKey)?.asString

        val startDate: Date? =
            parseNullableDate(gson, decodeObj, startKey)

        val endDate: Date? =
            parseNullableDate(gson, decodeObj, endKey)

        // For example, with no list field but a port object, a name and two date keys, the result
        // is one MultiPortResponse holding one OneMultiPortResponse with those four values.
        return buildPortResponses(portReference, portName, startDate, endDate)
    }

    return list
}

private fun buildPortResponses(
    port: SimplePortReference,
    name: String?,
    start: Date?,
    end: Date?
): ArrayList<MultiPortResponse> {

    val stored = ArrayList<OneMultiPortResponse>()

    stored.add(
        OneMultiPortResponse(
            port,
            name,
            start,
            end
        )
    )

    val list = ArrayList<MultiPortResponse>()
    // The first constructor argument is left null; the single port is the only alternative of the
    // only entry.
    list.add(MultiPortResponse(null, stored))

    return list
}

private fun parseNullableDate(
    gson: Gson,
    json: JsonObject,
    key: String?
): Date? {

    // A null key means the caller did not ask for that date, so no lookup is done.
    if (key == null) return null
    return gson.fromJson(json.get(key), Date::class.java)
}

/**
 * The TypeToken keeps the element type at runtime, which a plain ArrayList class would lose to
 * erasure.
 */
private val multiPortListType: Type =
    object : TypeToken<ArrayList<MultiPortResponse>>() {}.type

/*LIST FORMATTING*/

fun buildPortsSummary(
    context: Context,
    ports: ArrayList<MultiPortResponse>,
    title: String,
    reverseColour: Boolean
): SpannableStringBuilder {

    val builder = SpannableStringBuilder()

    builder.append(title)

    // An empty list shows a placeholder in place of a port name.
    if (ports.isEmpty()) {
        builder.append("---")
    } else {

        builder.append(ports.first().oneOf.first().port?.name)

        // Only the first two alternatives of the first entry are named; any further alternatives
        // are not shown.
        if (ports.first().oneOf.size > 1) {
            builder.append(" or ${ports.first().oneOf[1].port?.name}")
        }
    }

    // The suffix counts the entries after the first; for three entries the text ends with " +2".
    if (ports.size > 1) {

        val colorKey =
            if (reverseColour)
                Color.parseColor("#82C3FF")
            else
                ContextCompat.getColor(context, R.color.primaryColor)

        val span = ForegroundColorSpan(colorKey)
        // The start is taken before the append so the span covers only the suffix, not the title
        // or the port names.
        val len = builder.length

        builder.append(" +${ports.size - 1}")
        builder.setSpan(span, len, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return builder
}

fun buildTagsSummary(
    context: Context,
    tags: List<String>,
    reverseColour: Boolean
): SpannableStringBuilder {

    val builder = SpannableStringBuilder()

    var count = 0

    for ((index, tag) in tags.withIndex()) {

        // The length is checked before appending, so the last shown tag can run past 20
        // characters. For [alpha, beta, gamma, delta] the text reaches 6, 13, then 21 characters,
        // delta is skipped, count is 3 and the suffix is " +1".
        if (builder.length < 20) {

            if (index == 0)
                builder.append("#$tag")
            else
                builder.append(", #$tag")

            count++
        }
    }

    // Every tag skipped by the length limit goes into the suffix; when all tags fit, no suffix is
    // added.
    if (count < tags.size) {

        val colorKey =
            if (reverseColour)
                Color.parseColor("#82C3FF")
            else
                ContextCompat.getColor(context, R.color.primaryColor)

        val span = ForegroundColorSpan(colorKey)
        val len = builder.length

        builder.append(" +${tags.size - count}")
        builder.setSpan(span, len, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return builder
}

fun buildGroupsSummary(
    context: Context,
    groups: List<String>,
    reverseCollor: Boolean
): SpannableStringBuilder {

    val builder = SpannableStringBuilder()
    var count = 0

    // Works like buildTagsSummary with a 10-character limit, but each shown name, together with
    // its leading separator, also gets its own colour span.
    for ((index, item) in groups.withIndex()) {

        // Each asterisk in a group name is displayed as a hash.
        val groupName = item.replace("*", "#")

        if (builder.length < 10) {

            val colorKey =
                if (reverseCollor)
                    Color.WHITE
                else
                    ContextCompat.getColor(context, R.color.primary_text_black)

            if (index == 0) {

                val span = ForegroundColorSpan(colorKey)
                val start = builder.length

                builder.append(groupName)
                builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            } else {

                val span = ForegroundColorSpan(colorKey)
                val start = builder.length

                builder.append(", $groupName")
                builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            count++
        }
    }

    if (count < groups.size) {

        val colorKey =
            if (reverseCollor)
                Color.parseColor("#82C3FF")
            else
                ContextCompat.getColor(context, R.color.primaryColor)

        val span = ForegroundColorSpan(colorKey)
        val start = builder.length

        builder.append(" +${groups.size - count}")
        builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    return builder
}

/*EDIT COUNT*/

fun countPortChanges(response: PortOperations): Int {

    // The total ranges from 0 to 5 because each side is capped.
    val loadCount = countLoadingPorts(response)
    val unloadCount = countUnloadingPorts(response)

    return loadCount + unloadCount
}

fun countLoadingPorts(response: PortOperations): Int {
    // A null loading list counts as 0, and more than two loading ports still count as 2.
    return minOf(response.loading?.size ?: 0, 2)
}

fun countUnloadingPorts(response: PortOperations): Int {
    // Unloading ports are capped at 3 the same way.
    return minOf(response.unloading?.size ?: 0, 3)
}

/*PORT SELECTION LOGIC*/

fun restorePortSelection(
    activity: Activity,
    view: AutoCompleteTextView?,
    portAdapter: PortAutoCompleteAdapter,
    portLiveData: MutableLiveData<Port>,
    loading: Boolean
) {

    if (loading) return
    // A missing view or a finishing activity leaves the LiveData as it is.
    if (view == null || activity.isFinishing) return

    if (!TextUtils.isEmpty(view.text)) {

        val text = InputUtils.trimmedText(view.text)
        val liveName = portLiveData.value?.name ?: ""

        // When the field still shows the selected port's name, the selection is kept; a null
        // selection compares as an empty name.
        if (!TextUtils.equals(text, liveName)) {

            val port =
                if (portAdapter.count == 1) {
                    val item = portAdapter.getItem(0)
                    if (item != null && !item.active) item else null
                } else null

            portLiveData.value = port
        }

    } else {
        // An empty field clears the selection.
        portLiveData.value = null
    }
}

fun onPortItemClicked(
    activity: Activity,
    portView: AutoCompleteTextView,
    portAdapter: PortAutoCompleteAdapter,
    portLiveData: MutableLiveData<Port>,
    position: Int,
    requestCode: Int
) {

    val port = portAdapter.getItem(position)

    // An active item does not become the selection: it opens AddPortDetailsActivity with the
    // current search text for a result and empties the field.
    if (port != null && port.active) {

        val intent =
            AddPortDetailsActivity.createIntent(
                activity,
                portAdapter.searchText
            )

        activity.startActivityForResult(intent, requestCode)

        // Passing false sets the text without starting the adapter's filtering.
        portView.setText(null, false)

    } else {
        // An inactive item becomes the selection; a null item clears it.
        portLiveData.value = port
    }
}

/*COLOR AND STRING*/

fun getPortColorRes(portType: PortSide): Int {

    // Every side other than POL and POD uses the alternative colour.
    return when (portType) {
        PortSide.POL -> R.color.bid_port_pol
        PortSide.POD -> R.color.bid_port_pod
        else -> R.color.bid_port_alternative
    }
}

fun getPortLabel(context: Context, portType: PortSide): String {

    // Same mapping as getPortColorRes, with string resources in place of colours.
    val id = when (portType) {
        PortSide.POL -> R.string.bid_port_pol
        PortSide.POD -> R.string.bid_port_pod
        else -> R.string.bid_port_alternative
    }

    return context.getString(id)
}

/*THE SAME HELPERS CALLED ON THEIR RECEIVER*/

@JvmName("parsePortResponsesOf")
fun Gson.parsePortResponses(
    json: JsonElement,
    multiList: String,
    port: String,
    nameKey: String?,
    startKey: String? = null,
    endKey: String? = null
) = parsePortResponses(this, json, multiList, port, nameKey, startKey, endKey)

/**
 * The JVM name keeps this extension from clashing with the top-level buildGroupsSummary, which
 * compiles to the same static signature.
 */
@JvmName("buildGroupsSummaryOf")
fun Context.buildGroupsSummary(groups: List<String>, reverseColour: Boolean) =
    buildGroupsSummary(this, groups, reverseColour)

/**
 * Renamed for the same reason as buildGroupsSummaryOf.
 */
@JvmName("getPortLabelOf")
fun Context.getPortLabel(portType: PortSide) = getPortLabel(this, portType)

fun PortOperations.loadingPortsCount() = countLoadingPorts(this)

fun PortOperations.unloadingPortsCount() = countUnloadingPorts(this)

/**
 * A list row's view type is its number of port changes, so rows with more ports get their own
 * layout.
 */
fun PortOperations.itemViewType() = countPortChanges(this)

/**
 * Gives the same value as itemViewType, as a property.
 */
val PortOperations.cargoViewType: Int
    get() = countPortChanges(this)
