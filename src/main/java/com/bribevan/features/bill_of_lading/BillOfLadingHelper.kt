/*
 * Puts bill-of-lading data into Android views and text. It switches a user-entry EditText between
 * four states: pending submit, no user, matched user and typed email. It turns role, freight and
 * field keys into localized labels, and it finds fields, sign items and participants in model
 * collections. The field keys used by getFieldLabel and getContractField must stay in step,
 * because one key picks both a label and a ContractInfo field. Pending-change checks compare a
 * field's version with the version of its SignItem. The object holds no state, so every function
 * works only on the arguments it receives.
 */
package com.bribevan.features.bill_of_lading

import android.content.Context
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat

import com.bribevan.R
import com.bribevan.data.network.models.bill_of_lading.BillOfLadingDetails
import com.bribevan.data.network.models.bill_of_lading.ChangeField
import com.bribevan.data.network.models.bill_of_lading.ContractInfo
import com.bribevan.data.network.models.bill_of_lading.Laycan
import com.bribevan.data.network.models.bill_of_lading.MutableField
import com.bribevan.data.network.models.bill_of_lading.Participant
import com.bribevan.data.network.models.bill_of_lading.SignItem
import com.bribevan.data.network.models.bill_of_lading.UserResponse

import app.common.AppLogger
import app.common.formatDateTimeWithPattern

object BillOfLadingHelper {
    /**
     * Cases are checked in order, and a pending submit wins over all others: even with a matched
     * user, isSubmitPending == true disables the field and shows only the progress bar. A null
     * flag counts as false. A user with a non-empty id locks the field and shows the remove
     * button. A null user, or a user with an empty id, leaves the field editable with nothing else
     * shown.
     */
    fun setEditorState(user: UserResponse?, isSubmitPending: Boolean?, editText: EditText, btnRemove: ImageView, progressBar: ProgressBar) {
        if (isSubmitPending != null && isSubmitPending) {
            editText.isEnabled = false
            btnRemove.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else if (user == null) {
            editText.isEnabled = true
            btnRemove.visibility = View.GONE
            progressBar.visibility = View.GONE
        } else if (!TextUtils.isEmpty(user.id)) {
            editText.isEnabled = false
            btnRemove.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        } else {
            editText.isEnabled = true
            btnRemove.visibility = View.GONE
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Uses the same three user cases as setEditorState, so the text shown fits the enabled state
     * set there. A null response clears the text and sets an email keyboard with no suggestions. A
     * matched user shows the name or email in the primary color. When the user has a company, its
     * name goes on a second line in another color, and the input type becomes multi-line so both
     * lines fit.
     */
    fun bindUser(editText: EditText, response: UserResponse?) {
        if (response == null) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            editText.setText(null)
        } else if (!TextUtils.isEmpty(response.id)) {
            val spannableStringBuilder = SpannableStringBuilder(response.getFullNameOrEmail())
            val color = ForegroundColorSpan(ContextCompat.getColor(editText.context, R.color.primaryColor))
            // The span covers the whole builder as it stands now, which is only the name or email,
            // so the company line added below keeps its own color.
            spannableStringBuilder.setSpan(color, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (response.company != null) {
                spannableStringBuilder.append("\n")
                // Start is taken after the newline, so the company color covers the company name
                // and not the line break.
                val start = spannableStringBuilder.length
                spannableStringBuilder.append(response.company?.name)
                val companyColor = ForegroundColorSpan(ContextCompat.getColor(editText.context, R.color.main_deck_cargo))
                spannableStringBuilder.setSpan(companyColor, start, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            editText.setText(spannableStringBuilder)
        } else {
            // A response with an empty id is an address that has not been matched to a user, so it
            // is shown as plain email text and stays editable.
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            editText.setText(response.email)
        }
    }

    /**
     * Unknown role keys are logged and returned unchanged. For example, "pilot" writes a log line
     * and returns "pilot", so a new role shows as its raw key and never as blank text.
     */
    fun getRoleLabel(context: Context, role: String): String {
        when (role) {
            "captain" -> return context.getString(R.string.role_captain)
            "carrier" -> return context.getString(R.string.role_carrier)
            "shipOwner" -> return context.getString(R.string.role_ship_owner)
            "carrierAgent" -> return context.getString(R.string.role_carrier_agent)
            "cargoOwner" -> return context.getString(R.string.role_cargo_owner)
            "shipperAgent" -> return context.getString(R.string.role_shippers_agent)
            "shipper" -> return context.getString(R.string.role_shipper)
            "receiver" -> return context.getString(R.string.role_receiver)
            "notify" -> return context.getString(R.string.role_notify)
            else -> AppLogger.logMessage("New Role$role")
        }
        return role
    }

    fun joinRoleLabels(context: Context, roles: List<String>?): String {
        // Kotlin's joinToString separates items with ", ", so ["captain", "shipper"] gives the two
        // localized labels joined by a comma. A null list gives an empty string.
        return roles?.joinToString { getRoleLabel(context, it) }
                ?: ""
    }

    /**
     * Unlike the role and field lookups, an unknown freight key gives null and writes no log.
     */
    fun getFreightLabel(context: Context, freight: String?): String? {
        if (freight == null) return null
        when (freight) {
            "collect" -> return context.getString(R.string.freight_collect)
            "prepaid" -> return context.getString(R.string.freight_prepaid)
            "payable" -> return context.getString(R.string.freight_payable_as_per_contract_of_carriage)
        }
        return null
    }

    /**
     * Uses the same keys as getContractField. An unknown key is logged and returned unchanged, so
     * the UI shows the raw key.
     */
    fun getFieldLabel(context: Context, role: String): String {
        when (role) {
            "shipName" -> return context.getString(R.string.ship_name)
            "laycan" -> return context.getString(R.string.laycan)
            "freight" -> return context.getString(R.string.freight)
            "POL" -> return context.getString(R.string.port_of_loading)
            "POD" -> return context.getString(R.string.port_of_discharging);
            "cargo" -> return context.getString(R.string.cargo)
            "remarks" -> return context.getString(R.string.remarks)
            "shipperCompany" -> return context.getString(R.string.shipper_company)
            "consigneeCompany" -> return context.getString(R.string.consignee_company)
            "dateShippedOnBoard" -> return context.getString(R.string.date_shipped_on_board)
            "notifyCompanies" -> return context.getString(R.string.notify_party_company)
            else -> AppLogger.logMessage("UNKNOWN FieldType: $role")
        }
        return role
    }

    /**
     * When the key is "dateShippedOnBoard", contractInfo.dateShippedOnBoard must be non-null, or
     * the !! throws. An unknown key is logged and gets a new MutableField that is not linked to
     * contractInfo, so any change made to it never reaches the contract.
     */
    fun getContractField(contractInfo: ContractInfo, fieldType: String): MutableField<*, *> {
        when (fieldType) {
            "shipName" -> return contractInfo.shipName
            "laycan" -> return contractInfo.laycan
            "freight" -> return contractInfo.freight
            "POL" -> return contractInfo.pol
            "POD" -> return contractInfo.pod
            "cargo" -> return contractInfo.cargo
            "remarks" -> return contractInfo.remarks
            "shipperCompany" -> return contractInfo.shipperCompany
            "consigneeCompany" -> return contractInfo.consigneeCompany
            "dateShippedOnBoard" -> return contractInfo.dateShippedOnBoard!!
            "notifyCompanies" -> return contractInfo.notifyCompanies
            else -> AppLogger.logMessage("UNKNOWN FieldType: $fieldType")
        }
        return MutableField<String, String>()
    }

    fun isFieldEditable(field: BillOfLadingDetails.Field) = field.isEditable

    /**
     * A null or empty change list gives null.
     */
    fun getLatestChange(field: MutableField<*, *>): ChangeField? {
        // The change list may be null. Its last entry is taken as the newest change.
        val list = field.changes
        return list?.lastOrNull()
    }

    /**
     * Linear scan in which the first match wins when names repeat. TextUtils.equals treats two
     * nulls as equal, so a null fieldName would match a field whose name is null.
     */
    fun findField(fields: Collection<BillOfLadingDetails.Field>, fieldName: String): BillOfLadingDetails.Field? {
        for (f in fields) {
            if (TextUtils.equals(fieldName, f.name)) {
                return f
            }
        }
        return null
    }

    /**
     * Returns the first value in the inner map's iteration order and ignores its key. Gives null
     * when roleClaims is null, when fieldName is not a key, or when the inner map is empty.
     */
    fun findSignItem(roleClaims: ArrayMap<String, ArrayMap<String, SignItem>>?, fieldName: String): SignItem? {
        val field = roleClaims?.get(fieldName) ?: return null
        for (item in field.values) {
            return item
        }
        return null
    }

    /**
     * Participants with no user are skipped. The first participant, in collection order, holding a
     * claim for classRole whose status is exactly "accepted" is returned. Claims with any other
     * status do not count.
     */
    fun findParticipantWithRole(classRole: String, participants: Collection<Participant>): Participant? {
        for (participant in participants) {
            if (participant.user == null) continue
            for (role in (participant.roleClaims)) {
                if (TextUtils.equals(role.role, classRole)
                        && TextUtils.equals(role.status, "accepted")) {
                    return participant
                }
            }
        }
        return null
    }

    /**
     * Both dates use the pattern "dd.MM.yy" and are joined with " - ". A null Laycan gives null,
     * not an empty string.
     */
    fun formatLaycan(field: Laycan?): String? {
        if (field != null) {
            val start = formatDateTimeWithPattern(field.dateFrom, "dd.MM.yy")
            val end = formatDateTimeWithPattern(field.dateTo, "dd.MM.yy")
            return String.format("%s - %s", start, end)
        }
        return null
    }

    /**
     * True only when the field has a value and either nothing is signed yet or the signed version
     * differs. For example, field version 3 with SignItem version 2 gives true; equal versions
     * give false; a null value gives false whatever the SignItem holds.
     */
    fun hasPendingChange(field: MutableField<*, *>, signItem: SignItem?) = (field.value != null) && (signItem == null || signItem.version != field.version)

    /**
     * True on the first role shared by both collections. An empty signItemRoles always gives
     * false.
     */
    fun hasMatchingRole(myRoles: Collection<String>, signItemRoles: Collection<String>): Boolean {
        for (role in signItemRoles) {
            if (myRoles.contains(role)) {
                return true
            }
        }
        return false
    }

}
