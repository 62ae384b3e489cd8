/*
 * Holds a vessel filter's criteria, tests vessel responses against them, and carries them through
 * an Android Parcel. The SortParams overrides expose the private fields under that interface's
 * property names, and matches, equals and hashCode read the fields through those properties.
 * writeToParcel and ParcelCreator.createFromParcel share one field order, so a field added to one
 * must be added to the other at the same position. Only channelsFilter, searchText and vesselIds
 * can change after construction; every other field is fixed.
 */
package com.bribevan.features.filters.vessel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.common.UiHelper
import app.util.FilterHelper
import app.util.ViewUtils
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.Flag
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.data.network.models.responses.monitor.VesselResponse

/**
 * Every constructor parameter has a default, so a filter built with no arguments has null lists
 * and strings, zero bounds and gear false.
 */
class MainDeckVesselFilterModel(

	var channelsFilter: MainDeckChannelsFilter? = null,
	val ports: List<PortOrRegion>? = null,
	private val from: Long = 0,
	private val until: Long = 0,
	private val purpose: String? = null,
	private val construction: String? = null,
	private val minLength: Int = 0,
	private val maxLength: Int = 0,
	private val minBeam: Int = 0,
	private val maxBeam: Int = 0,
	private val minWidth: Int = 0,
	private val maxWidth: Int = 0,
	private val minAge: Int = 0,
	private val maxAge: Int = 0,
	private val minDraft: Int = 0,

	@SerializedName("gear") private val gear: Boolean = false,
	var searchText: String? = null,
	private var vesselIds: List<String>? = null,
	val includedRegions: List<PortOrRegion>? = null,
	val excludedRegions: List<PortOrRegion>? = null,
	val flags: List<Flag>? = null

) : Parcelable, SortParams {

	/**
	 * Each SortParams property below returns exactly one field, and matches, equals and hashCode
	 * use these names, so for example total is the from bound and timestamp is the until bound.
	 */
	override val name: String?
		get() = searchText

	override val code: Int
		get() = minLength

	override val label: String?
		get() = construction

	override val order: Int
		get() = minAge

	override val level: Int
		get() = maxBeam

	override val rank: Int
		get() = minDraft

	override val group: Int
		get() = minWidth

	override val timestamp: Long
		get() = until

	override val isEnabled: Boolean
		get() = gear

	/**
	 * Uses the SortParams interface's own implementation rather than a field of this class.
	 */
	override val isUnfiltered: Boolean
		get() = super<SortParams>.isUnfiltered

	override val limit: Int
		get() = maxAge

	override val priority: Int
		get() = maxLength

	override val status: Int
		get() = maxWidth

	override val size: Int
		get() = minBeam

	override val field: String?
		get() = purpose

	override val total: Long
		get() = from

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Nullable members are written as a presence int, 0 for null or 1 followed by the value,
		// and createFromParcel reads them back in the same order.
		if (channelsFilter == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			channelsFilter!!.writeToParcel(parcel, flags)
		}
		if (ports == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// Lists write their size before the items; with two ports the stream holds 1, 2, then
			// both PortOrRegion payloads.
			parcel.writeInt(ports.size)
			for (portOrRegion in ports) {
				portOrRegion.writeToParcel(parcel, flags)
			}
		}
		parcel.writeLong(from)
		parcel.writeLong(until)
		parcel.writeString(purpose)
		parcel.writeString(construction)
		parcel.writeInt(minLength)
		parcel.writeInt(maxLength)
		parcel.writeInt(minBeam)
		parcel.writeInt(maxBeam)
		parcel.writeInt(minWidth)
		parcel.writeInt(maxWidth)
		parcel.writeInt(minAge)
		parcel.writeInt(maxAge)
		parcel.writeInt(minDraft)
		// Stored as 1 or 0 and read back as true for any nonzero int.
		parcel.writeInt((if (gear) 1 else 0))
		parcel.writeString(searchText)
		// writeStringList and createStringArrayList record null themselves, so vesselIds needs no
		// separate presence flag.
		parcel.writeStringList(vesselIds)
		if (includedRegions == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(includedRegions.size)
			for (includedRegion in includedRegions) {
				includedRegion.writeToParcel(parcel, flags)
			}
		}
		if (excludedRegions == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(excludedRegions.size)
			for (excludedRegion in excludedRegions) {
				excludedRegion.writeToParcel(parcel, flags)
			}
		}
		// this.flags names the field, while the bare flags is the parcel flags argument passed on
		// to each Flag.
		if (this.flags == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(this.flags.size)
			for (flag in this.flags) {
				flag.writeToParcel(parcel, flags)
			}
		}
	}

	/**
	 * The named arguments below must stay in writeToParcel's order, because Kotlin evaluates them
	 * left to right and each read consumes the next value from the parcel.
	 */
	private class ParcelCreator : Parcelable.Creator<MainDeckVesselFilterModel> {
		override fun createFromParcel(parcel: Parcel): MainDeckVesselFilterModel {
			return MainDeckVesselFilterModel(
				channelsFilter = if (parcel.readInt() == 0) {
					null
				} else {
					MainDeckChannelsFilter.CREATOR.createFromParcel(parcel)
				},
				ports = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					// MutableList calls the lambda size times in index order, consuming one
					// PortOrRegion payload per call.
					MutableList(size) {
						PortOrRegion.CREATOR.createFromParcel(parcel)
					}
				},
				from = parcel.readLong(),
				until = parcel.readLong(),
				purpose = parcel.readString(),
				construction = parcel.readString(),
				minLength = parcel.readInt(),
				maxLength = parcel.readInt(),
				minBeam = parcel.readInt(),
				maxBeam = parcel.readInt(),
				minWidth = parcel.readInt(),
				maxWidth = parcel.readInt(),
				minAge = parcel.readInt(),
				maxAge = parcel.readInt(),
				minDraft = parcel.readInt(),
				gear = parcel.readInt() != 0,
				searchText = parcel.readString(),
				vesselIds = parcel.createStringArrayList(),
				includedRegions = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					MutableList(size) {
						PortOrRegion.CREATOR.createFromParcel(parcel)
					}
				},
				excludedRegions = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					MutableList(size) {
						PortOrRegion.CREATOR.createFromParcel(parcel)
					}
				},
				flags = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					MutableList(size) {
						Flag.CREATOR.createFromParcel(parcel)
					}
				},
			)
		}

		/**
		 * Used for arrays of this type, whose entries start as null.
		 */
		override fun newArray(size: Int): Array<MainDeckVesselFilterModel?> {
			return arrayOfNulls(size)
		}

	}

	// True when the vessel satisfies every criterion set in this filter.
	fun matches(response: VesselResponse): Boolean {
		// Vessel id and availability window come from the open entry when present; an on-route
		// vessel takes its id from ViewUtils.idOf on onRoute.to with a 0 to 0 window, and with
		// neither the id is null.
		val open = response.open
		val onRoute = response.onRoute
		val actualVesselId: String?
		val availableFrom: Long
		val availableUntil: Long
		if (open != null) {
			actualVesselId = open.id
			availableFrom = open.from.time
			availableUntil = open.until.time
		} else if (onRoute != null) {
			actualVesselId = ViewUtils.idOf(onRoute.to)
			availableFrom = 0
			availableUntil = 0
		} else {
			actualVesselId = null
			availableFrom = 0
			availableUntil = 0
		}
		// The text, id, purpose, construction and gear clauses pass when their criterion is unset:
		// empty search text, null vesselIds, null purpose or construction, or gear false. A
		// non-null but empty vesselIds rejects every vessel because contains never succeeds, and a
		// vessel with a null id fails any non-null vesselIds. With gear true, response.gear must
		// be non-null and non-empty.
		val matchesFilterChannel = FilterHelper.matchesFilter(channelsFilter, response.computedChannel)
		return matchesFilterChannel &&
				(TextUtils.isEmpty(name) || UiHelper.containsIgnoreCase(response.fullTextSearch, name)) &&
				((vesselIds?.let { actualVesselId != null && it.contains(actualVesselId) }) ?: true) &&
				FilterHelper.rangesOverlap(total, timestamp, availableFrom, availableUntil) &&
				(field?.let { TextUtils.equals(it, response.typeByPurpose) } ?: true) &&
				(label?.let { TextUtils.equals(it, response.typeByConstruction) } ?: true) &&
				(!isEnabled || !(response.gear.isNullOrEmpty()))
	}

	/**
	 * Replaces the list that matches checks ids against; passing null lifts the id restriction.
	 */
	fun setVesselIds(vesselIds: List<String>?) {
		this.vesselIds = vesselIds
	}

	override fun equals(other: Any?): Boolean {
		// Fields are compared through their SortParams aliases, so code compares minLength and
		// rank compares minDraft.
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		if (channelsFilter != (other as MainDeckVesselFilterModel).channelsFilter) return false
		if (ports != other.ports) return false
		if (total != other.total) return false
		if (timestamp != other.timestamp) return false
		if (field != other.field) return false
		if (label != other.label) return false
		if (code != other.code) return false
		if (priority != other.priority) return false
		if (size != other.size) return false
		if (group != other.group) return false
		if (status != other.status) return false
		if (order != other.order) return false
		if (limit != other.limit) return false
		if (rank != other.rank) return false
		if (level != other.level) return false
		if (isEnabled != other.isEnabled) return false
		if (searchText != other.searchText) return false
		if (includedRegions != other.includedRegions) return false
		if (excludedRegions != other.excludedRegions) return false
		if (flags != other.flags) return false
		if (channelsFilter != other.channelsFilter) return false

		return true
	}

	override fun hashCode(): Int {
		// Folds each member in with the usual 31 multiplier; null members add 0, and isEnabled
		// adds its Boolean hash only when true and 0 otherwise.
		var result = channelsFilter?.hashCode() ?: 0
		result = 31 * result + (ports?.hashCode() ?: 0)
		result = 31 * result + total.hashCode()
		result = 31 * result + timestamp.hashCode()
		result = 31 * result + (field?.hashCode() ?: 0)
		result = 31 * result + (label?.hashCode() ?: 0)
		result = 31 * result + code
		result = 31 * result + priority
		result = 31 * result + size
		result = 31 * result + level
		result = 31 * result + group
		result = 31 * result + status
		result = 31 * result + order
		result = 31 * result + limit
		result = 31 * result + rank
		result = 31 * result + (if (isEnabled) isEnabled.hashCode() else 0)
		result = 31 * result + (searchText?.hashCode() ?: 0)
		result = 31 * result + (includedRegions?.hashCode() ?: 0)
		result = 31 * result + (excludedRegions?.hashCode() ?: 0)
		result = 31 * result + (flags?.hashCode() ?: 0)
		result = 31 * result + (channelsFilter?.hashCode() ?: 0)
		return result
	}

	/**
	 * Returning 0 declares that the parcel holds no special objects such as file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object {
		/**
		 * JvmField exposes CREATOR as a plain static field, which is where Android's Parcelable
		 * machinery looks for the creator.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<MainDeckVesselFilterModel> = ParcelCreator()
	}
}
