/*
 * Holds the editable figures for one leg of a rotation, built from a LegResponse alone or from a
 * full set of values when unparcelled. The st and ls distances are each turned into a rounded
 * per-day rate using days and markup. Each recalculation writes a base value and copies it into
 * the editable cost, so the matched checks report whether a cost was changed afterwards. Setters
 * on isActive and on the planned fields push changes into dependent fields, and the alias
 * properties near the end read and write the same state under other names.
 */
package com.bribevan.features.calculator.rotation

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.calculator.LegResponse
import java.math.BigDecimal

class Rotation : Parcelable {

    var isActive: Boolean = true
        set(value) {
            field = value
            recalcLsCost()
        }

    /**
     * Markup starts at 5.0 and days at 0.0, so both costs here come out 0.0 until days is set to a
     * positive value.
     */
    constructor(leg: LegResponse) : this(leg, markup = 5.0) {
        loadFromPort()
        recalcStCost()
        recalcLsCost()
    }

    /**
     * Active is forced on first, so for a canal port the port length becomes lsDistance and its
     * days become idleDays. For other ports the leg total is split: totalDistance 1000 with
     * totalLsDistance 300 gives stDistance 700 and lsDistance 300.
     */
    private fun loadFromPort() {
        isActive = true
        if (leg.port.isCanal) {
            when {
                isActive -> lsDistance = leg.port.length
                else -> stDistance = leg.port.length
            }
            idleDays = leg.port.days
        } else {
            stDistance = leg.totalDistance - leg.totalLsDistance
            lsDistance = leg.totalLsDistance
        }
    }

    /**
     * Active rows need a positive lsCost; inactive rows need a positive stCost and, unless the
     * port is a canal, positive workDays.
     */
    fun hasCost(): Boolean = when {
        isActive -> lsCost > 0.0
        else -> stCost > 0.0 && (leg.port.isCanal || workDays > 0.0)
    }

    /**
     * Exact Double comparison; setting plannedWorkDays copies into workDays, so this stays true
     * until workDays is set on its own.
     */
    fun isWorkMatched(): Boolean {
        return plannedWorkDays == workDays
    }

    /**
     * The rate is distance over 24 * days, raised by markup percent and rounded half up to two
     * places: lsDistance 300, days 2 and markup 5 give 300 / 48 = 6.25, times 1.05 = 6.5625,
     * stored as 6.56. Both lsCostBase and lsCost receive it, so isLsCostMatched is true right
     * after.
     */
    fun recalcLsCost() {
        lsCostBase = when {
            days > 0.0 && isActive -> BigDecimal.valueOf(lsDistance / (24 * days) * (1 + (markup / 100)))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            else -> 0.0
        }
        lsCost = lsCostBase
    }

    /**
     * Same formula applied to stDistance, but regardless of isActive; 0.0 when days is not
     * positive.
     */
    fun recalcStCost() {
        stCostBase = when {
            days > 0.0 -> BigDecimal.valueOf(stDistance / (24 * days) * (1 + (markup / 100)))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            else -> 0.0
        }
        stCost = stCostBase
    }

    fun isStDaysMatched(): Boolean {
        return stDays == plannedStDays
    }

    /**
     * Field order must match the argument order in which CREATOR reads values into the full
     * constructor, and booleans travel as ints 1 and 0, so adding a field means changing both
     * sides in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            leg.writeToParcel(this, flags)
            writeInt((if (isActive) 1 else 0))
            writeInt((if (isExtended) 1 else 0))
            writeDouble(stDistance)
            writeDouble(lsDistance)
            writeDouble(days)
            writeDouble(markup)
            writeDouble(stCost)
            writeDouble(stCostBase)
            writeDouble(lsCost)
            writeDouble(lsCostBase)
            writeDouble(workDays)
            writeDouble(plannedWorkDays)
            writeDouble(idleDays)
            writeDouble(stDays)
            writeDouble(plannedStDays)
            writeInt((if (locked) 1 else 0))
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rotation> = object : Parcelable.Creator<Rotation> {
            override fun createFromParcel(parcel: Parcel): Rotation = Rotation(
                    LegResponse.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt() != 0)

            override fun newArray(size: Int): Array<Rotation?> = arrayOfNulls(size)
        }
    }

    val leg: LegResponse
    var isExtended: Boolean
    var stDistance: Double
    var lsDistance: Double
    var days: Double
    var markup: Double
    var stCost: Double
    var stCostBase: Double
    var lsCost: Double
    var lsCostBase: Double
    var workDays: Double
    var plannedWorkDays: Double = 0.0
        set(value) {
            field = value
            workDays = value
        }
    var idleDays: Double
    var stDays: Double
    var plannedStDays: Double = 0.0
        set(value) {
            field = value
            stDays = value
        }
    var locked: Boolean

    // The screens name these values their own way: the rotation editor (portEntry to
    // recalculateLs), the main screen (speed to recalculateCosts) and the total screen (seaDays to
    // rotationCost).
    val portEntry: LegResponse get() = leg
    /**
     * Each alias delegates to another property, so writing one runs that property's setter:
     * isDirectPort recomputes lsCost, cargoValue also resets workDays and volume also resets
     * stDays.
     */
    var isDirectPort: Boolean by this::isActive
    var isStaticPort: Boolean by this::isExtended
    var factor: Double by this::stDistance
    var distanceLs: Double by this::lsDistance
    var ws: Double by this::markup
    var ats: Double by this::days
    var ts: Double by this::idleDays
    var portDisbursement: Double by this::stDays
    var lsDays: Double by this::lsCost
    /**
     * These flags are true while a value still equals its computed or planned source, so false
     * marks a value changed by hand.
     */
    val stDaysHighlighted: Boolean get() = isStCostMatched()
    val lsDaysHighlighted: Boolean get() = isLsCostMatched()
    val workDaysHighlighted: Boolean get() = isWorkMatched()
    val portDisbursementHighlighted: Boolean get() = isStDaysMatched()
    fun recalculateSt() = recalcStCost()
    fun recalculateLs() = recalcLsCost()
    var speed: Double by this::days
    var isBallast: Boolean by this::locked
    var cargoValue: Double by this::plannedWorkDays
    var volume: Double by this::plannedStDays
    fun recalculateDuration() = recalcStCost()
    fun recalculateCosts() = recalcLsCost()
    val seaDays: Double get() = stCost
    val portDays: Double get() = lsCost
    val isPortCall: Boolean get() = isExtended
    val rotationCost: Double get() = stDays

    fun isLsCostMatched(): Boolean {
        return lsCostBase == lsCost
    }

    fun isStCostMatched(): Boolean {
        return stCostBase == stCost
    }

    constructor(source: LegResponse,
                isActive: Boolean = true,
                extended: Boolean = true,
                stDistance: Double = 0.0,
                lsDistance: Double = 0.0,
                days: Double = 0.0,
                markup: Double = 0.0,
                stCost: Double = 0.0,
                stCostBase: Double = 0.0,
                lsCost: Double = 0.0,
                lsCostBase: Double = 0.0,
                workDays: Double = 0.0,
                plannedWorkDays: Double = 0.0,
                idleDays: Double = 0.0,
                stDays: Double = 0.0,
                plannedStDays: Double = 0.0,
                locked: Boolean = false) {
        this.leg = source
        // This setter call runs recalcLsCost before days and the cost fields are assigned, so it
        // computes 0.0; the lsCost and lsCostBase arguments below replace that result.
        this.isActive = isActive
        this.isExtended = extended
        this.stDistance = stDistance
        this.lsDistance = lsDistance
        this.days = days
        this.markup = markup
        this.stCost = stCost
        this.stCostBase = stCostBase
        this.lsCost = lsCost
        this.lsCostBase = lsCostBase
        // planned values go first: their setters also overwrite the actual values
        this.plannedWorkDays = plannedWorkDays
        this.workDays = workDays
        this.idleDays = idleDays
        this.plannedStDays = plannedStDays
        this.stDays = stDays
        this.locked = locked
    }
}
