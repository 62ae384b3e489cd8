/*
 * Builds display text for cargo, chat users, companies, ports, rates and monitor totals, as plain
 * strings or as SpannableStringBuilders with bold, colour and link spans. Cargo and monitor
 * helpers share one pattern: a bold heading, then weight and volume parts that show only when
 * positive, or "--" when missing. Port builders put the name first, apply styling to exactly its
 * range, and only then append unstyled extras such as a nickname or a date range. Weight and
 * volume text for monitor totals comes from getMonitorWeightString and getMonitorVolumeString,
 * which the summary and alias methods reuse.
 */
package app.common

import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.bribevan.R
import com.bribevan.data.db.entities.ChatUserInfo
import com.bribevan.data.network.models.cargo_request.CargoItem
import com.bribevan.data.network.models.cargo_request.Rate
import com.bribevan.data.network.models.responses.authorization.CompanyInfoResponse
import com.bribevan.data.network.models.responses.monitor.SimplePortReference
import com.bribevan.data.network.models.responses.monitor.TotalValuesResponse
import app.util.InputUtils
import java.util.Date
import java.util.Locale

object TextFormatter {

    // First name and surname joined by a space, skipping empty parts
    private fun fullName(info: ChatUserInfo): String{
        var fullName = ""
        if(!TextUtils.isEmpty(info.name))
            fullName = info.name!!.plus(" ")
        // With only a name, the result keeps the trailing space, e.g. "Ann "; with only a surname
        // it is just the surname; with neither it is "".
        return if(!TextUtils.isEmpty(info.surname)) fullName.plus(info.surname) else fullName
    }

    fun cargoDescription(cargo : CargoItem): SpannableStringBuilder{
        val cargoDescription = SpannableStringBuilder(cargo.cargoName)
        cargoDescription.setSpan(StyleSpan(Typeface.BOLD), 0, cargoDescription.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val weight = cargo.packing?.pack?.unitsWeight
        val volume = cargo.packing?.pack?.unitsVolume
        // Weight goes on a new line under the bold name, but only when it is present and positive.
        if(weight != null && weight.value != null && weight.value!! > 0.0){
            cargoDescription.append("\n".plus(formatCurrency(weight.value)).plus(" ").plus(weight.unit))
        }
        if(volume != null){
            // Volume goes on a new line when there is no weight at all.
            if(weight == null && volume.value != null && volume.value!! > 0.0){
                cargoDescription.append("\n".plus(volume.value?.let { formatCurrency(it) }).plus(" ").plus(volume.unit))
            }
            else if(weight?.value != null && weight.value!! > 0.0 && volume.value != null && volume.value!! > 0.0){
                cargoDescription.append(", ".plus(volume.value?.let { formatCurrency(it) }).plus(" ").plus(volume.unit))
            }
            else if(volume.value != null && volume.value!! > 0.0){
                cargoDescription.append("\n".plus(volume.value?.let { formatCurrency(it) }).plus(" ").plus(volume.unit))
            }
        }
        return cargoDescription
    }

    fun cargoSummary(cargoListString : String, monitorValues: TotalValuesResponse): SpannableStringBuilder{
        val cargoDescription = SpannableStringBuilder(cargoListString)
        // Only the incoming list text is bold; the totals line appended next falls outside the
        // exclusive span.
        cargoDescription.setSpan(StyleSpan(Typeface.BOLD), 0, cargoDescription.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val weight = getMonitorWeightString(monitorValues)
        val volume = getMonitorVolumeString(monitorValues)
        // Either part can be "--" when the totals are zero, giving for example "\n--, 12 m3".
        cargoDescription.append(String.format("\n%s, %s" ,  weight, volume))
        return cargoDescription
    }

    fun cargoListSummary(cargoList:ArrayList<CargoItem>, monitorValues: TotalValuesResponse):SpannableStringBuilder{
        val cargoListStr = joinCargoNames(cargoList)
        return cargoSummary(cargoListStr, monitorValues)
    }

    fun chatUserLogin(info: ChatUserInfo): String?{
        // The company is returned only when a personal name exists, so it never repeats what
        // chatUserDisplayName already shows.
        if(TextUtils.isEmpty(fullName(info)))
            return null
        else
            return info.company
    }

    fun chatUserDisplayName(info: ChatUserInfo): String?{
        val displayName = fullName(info)
        // Prefers the person's name and falls back to the company when the name is empty, which
        // may also be null.
        if(!TextUtils.isEmpty(displayName))
            return displayName
        else
            return info.company
    }

    fun companyAddressLine(company: CompanyInfoResponse): StringBuilder{
        val addressSb = StringBuilder()
        if(!TextUtils.isEmpty(company.address)){
            addressSb.append(company.address)
        }
        // The check runs on InputUtils.nameOf(city), but the city object itself is appended. ", "
        // goes in only when something is already there, so missing parts leave no stray commas.
        if(!TextUtils.isEmpty(InputUtils.nameOf(company.city))){
            if(addressSb.isNotEmpty())
                addressSb.append(", ")
            addressSb.append(company.city)
        }
        if(!TextUtils.isEmpty(InputUtils.nameOf(company.country))){
            if(addressSb.isNotEmpty())
                addressSb.append(", ")
            addressSb.append(company.country)
        }
        return addressSb
    }

    /**
     * The company name with its address line below it, e.g. "Acme Shipping\nMain St 1, Riga, Latvia".
     */
    fun formatCompany(company: CompanyInfoResponse): String {
        val address = companyAddressLine(company)
        // With an empty address, only the name is returned, with no trailing newline; a null name
        // becomes "".
        return if (address.isEmpty()) company.name.orEmpty() else "${company.name.orEmpty()}\n$address"
    }

    fun labeledField(label: String, value:String?): SpannableStringBuilder{
        val fieldSb = SpannableStringBuilder()
        // Arguments are evaluated left to right, so the start is read as 0 before the label is
        // appended and the end is read after it. The bold span therefore covers exactly the label.
        fieldSb.setSpan(StyleSpan(Typeface.BOLD), fieldSb.length, fieldSb.append(label).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if(!TextUtils.isEmpty(value))
            // The value comes after the span's exclusive end, so it stays regular weight.
            fieldSb.append(" ").append(value)
        return fieldSb
    }

    fun portLabel(activity: Activity, port: SimplePortReference?, name: String?): SpannableStringBuilder{
        port ?: return SpannableStringBuilder()
        val portSb = SpannableStringBuilder(port.name)
        // The link, colour and bold spans all cover only the port name, so the appended " (name)"
        // stays unstyled.
        UiHelper.appendPortLink(activity, portSb, port, 0, portSb.length)
        val greenColor = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.secondColor))
        portSb.setSpan(greenColor,0, portSb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        portSb.setSpan(StyleSpan(Typeface.BOLD), 0, portSb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if(!TextUtils.isEmpty(name))
            portSb.append(" (").append(name).append(")")
        return portSb
    }

    fun portLink(activity: Activity,
                 port: SimplePortReference?,
                 isAnyPort: Boolean,
                 or: String?,
                 startDate: Date?, endDate:Date?): SpannableStringBuilder{
        port?:return SpannableStringBuilder()
        val portSb = SpannableStringBuilder()
        if(isAnyPort) {
            val linkColor = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.link_color))
            // The "or " prefix gets only the colour span; its exclusive end keeps the port name
            // appended next from widening it.
            val orRealStart = portSb.length
            portSb.append("or ")
            portSb.setSpan(linkColor, orRealStart, portSb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        val portNameStart = portSb.length
        portSb.append(port.name)
        // Styling starts at portNameStart, so with the prefix present the spans skip "or " and
        // cover just the name.
        UiHelper.appendPortLink(activity, portSb, port, portNameStart, portSb.length)
        val greenColor = ForegroundColorSpan(ContextCompat.getColor(activity, R.color.link_color))
        portSb.setSpan(greenColor,portNameStart, portSb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        portSb.setSpan(StyleSpan(Typeface.BOLD), portNameStart, portSb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The date range line appears only when both dates are given.
        if(startDate != null && endDate!=null)
            portSb.append("\n").append(String.format("%s - %s", formatDate(startDate, DateFormatType.DATE), formatDate(endDate, DateFormatType.DATE)))

        return portSb
    }

    fun rateText(rate: Rate?): String{
        if(rate != null){
            // CQD rates ignore every other field.
            if(rate.isCqd){
                return "CQD"
            } else {
                val rateSb = StringBuilder()
                if(rate.quantity != null){
                    rateSb.append(formatDecimalWithComma(rate.quantity))
                }
                if(!TextUtils.isEmpty(rate.dimension)){
                    rateSb.append(" ").append(rate.dimension)
                }
                if(!TextUtils.isEmpty(rate.getSpeed())){
                    rateSb.append(" ").append(rate.getSpeed())
                }
                if(!TextUtils.isEmpty(rate.getAbbreviation())){
                    // Locale.UK fixes the upper-casing so that it does not depend on the device
                    // locale.
                    rateSb.append(", ").append(rate.getAbbreviation()!!.uppercase(Locale.UK))
                }
                if(!TextUtils.isEmpty(rate.getTerm())){
                    rateSb.append(", ").append(rate.getTerm()!!.uppercase(Locale.UK))
                }
                // When no part was present, control falls through to "--", the same text as for a
                // null rate.
                if(!rateSb.isNullOrEmpty()) {
                    return rateSb.toString()
                }
            }
        }
        return "--"
    }

    fun replyTimeHours(timeForReply:CharSequence):Double{
        val timeForReplyStr = timeForReply.toString()
        // When the text lacks "hr", the number is taken as minutes, e.g. 30 becomes 30/60 = 0.5
        // hours.
        var timeForReplyHours:Double  = InputUtils.digitsOnly(timeForReplyStr).toDouble()
        if(!timeForReplyStr.contains("hr")){
            timeForReplyHours = (timeForReplyHours/60)
        }
        return timeForReplyHours
    }

    fun getMonitorVolumeString(monitorResponse: TotalValuesResponse?): String{
        return if(monitorResponse!= null){
            // Exactly zero volume shows "--" rather than "0 m3".
            if (monitorResponse.volume == 0.0) "--"
            else String.format("%s %s", formatCurrency(monitorResponse.volume), "m3")
        } else {
            "--"
        }
    }

    fun getMonitorWeightString(monitorResponse: TotalValuesResponse?): String{
        return if(monitorResponse != null){
            if (monitorResponse.weight == 0.0) "--"
            else String.format("%s %s", formatCurrency(monitorResponse.weight / 1000), "mt")
        } else {
            "--"
        }
    }

    /**
     * Thin aliases: they return exactly what the getMonitor* methods return, including "--" for
     * null or zero.
     */
    fun weightText(monitorResponse: TotalValuesResponse?): String = getMonitorWeightString(monitorResponse)

    fun volumeText(monitorResponse: TotalValuesResponse?): String = getMonitorVolumeString(monitorResponse)
}
