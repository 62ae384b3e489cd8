/*
 * Converts network responses, database entities and saved preference templates into the models
 * used by screens and storage. Most mappers turn null into null, and the list mappers copy into
 * new ArrayLists sized to the input. The filter mappers turn checkbox-gated preferences into
 * filter models, dropping each value whose checkbox is off. Subscription plans are found by
 * matching product sets against the server's monthly or yearly lists, with placeholder plans used
 * when no match exists.
 */
package app.common

import com.bribevan.data.db.entities.Canal
import com.bribevan.data.db.entities.Organization
import com.bribevan.data.db.entities.Sector
import com.bribevan.data.network.models.MainDeckChannelsFilter
import com.bribevan.data.network.models.calculator.PortOrCanalResponse
import com.bribevan.data.network.models.cargo_request.AdditionalTerm
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PortOrRegion
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import com.bribevan.data.network.models.responses.OrganizationResponse
import com.bribevan.data.network.models.responses.PhoneResponse
import com.bribevan.data.network.models.responses.SectorResponse
import com.bribevan.data.network.models.responses.VesselChannel
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse.SubscribePlan
import com.bribevan.data.network.models.vessel.VesselChannelDetails
import com.bribevan.features.filters.cargo.MainDeckCargoFilterModel
import com.bribevan.features.filters.vessel.MainDeckVesselFilterModel
import com.bribevan.features.subscribe.subscription.SubscriptionPlan
import app.cargo.freight.Port
import app.cargo.freight.SubscriptionPlans
import app.cargo.freight.SubscriptionPlans.PlanPair
import app.util.ViewUtils

object ModelMapper {

    private fun toPhoneAndCodeModel(response: PhoneResponse): PhoneAndCodeModel {
        return PhoneAndCodeModel(response.code, response.phone)
    }

    /**
     * When nothing matches, the placeholder's identifier embeds the title, period and product
     * list, so each missing plan gets a distinct one; the next two fields are 0 and an empty
     * string.
     */
    private fun findPlan(
        response: SubscribePlansResponse,
        period: String,
        subscription: SubscriptionPlan
    ): SubscribePlan {
        // A plan matches when its product list has the same size and contains every product of the
        // subscription, so order is ignored, and the first match wins. Any period other than
        // "year" searches the monthly list. For example, products [A, B] match a plan listing [B,
        // A] but not one listing [A, B, C].
        val products = subscription.products

        (if (period == "year") response.year else response.month).forEach {
            if (it.products.size == products.size && it.products.containsAll(products)) {
                return it
            }
        }

        // Return emulated plans
        return SubscribePlan(
            "plan_not_found_${subscription.title}_${period}_${products}",
            0,
            "",
            period,
            subscription.title,
            products
        )
    }

    fun toPortEntity(response: PortOrCanalResponse?): Canal? {
        response ?: return null
        return Canal(
            response.id, response.name, response.days, response.length,
            response.speedLimit
        )
    }

    fun toOrganizationEntity(response: OrganizationResponse?): Organization? =
            response?.let { Organization(it.id, it.name) }

    fun toSectorEntity(response: SectorResponse?): Sector? =
            response?.let { Sector(it.id, it.name) }

    /**
     * The entity's latitude, longitude and altitude are read back as days, length and speed limit,
     * and the result is marked as a canal in every case.
     */
    fun toPortOrCanalResponse(canal: Canal?): PortOrCanalResponse? {
        canal ?: return null
        return PortOrCanalResponse(
            canal.id, canal.name, days = canal.latitude, length = canal.longitude,
            speedLimit = canal.altitude, isCanal = true
        )
    }

    /**
     * The distance and rank default to null for callers that have none.
     */
    fun toPortOrRegion(port: Port, distance: Double? = null, rank: Int? = null): PortOrRegion {
        return PortOrRegion(port.id, port.name, port.areaParent, distance, rank)
    }

    /**
     * Each optional value is kept only when its checkbox is set and is null otherwise. Numeric
     * bounds are parsed from text and become 0 when unchecked. Channels become a new channels
     * filter, or null when absent.
     */
    fun toCargoFilter(filter: PreferencesTemplate<DeckCargoFilter>): MainDeckCargoFilterModel =
        with(filter.value) {
            MainDeckCargoFilterModel(
                channels?.let { MainDeckChannelsFilter(it.mineCheckbox, it.brokerCheckbox, it.marketCheckbox) },
                cargoName.takeIf { cargoNameCheckbox },
                loadingPorts.takeIf { loadingPortsCheckbox },
                unloadingPorts.takeIf { unloadingPortsCheckbox },
                readinessDate.takeIf { readinessDateCheckbox },
                cancellingDate.takeIf { readinessDateCheckbox },
                if (weightMinCheckbox) ViewUtils.parseInt(weightMin) else 0,
                if (weightMinCheckbox) ViewUtils.parseInt(weightMax) else 0,
                if (volumeMinCheckbox) ViewUtils.parseInt(volumeMin) else 0,
                if (volumeMinCheckbox) ViewUtils.parseInt(volumeMax) else 0
            )
        }

    /**
     * Uses the same checkbox rule as toCargoFilter. Each open date becomes its time value, or 0
     * when its checkbox is off or the date is null, and isGear is copied without any checkbox.
     */
    fun toVesselFilter(filter: PreferencesTemplate<DeckVesselFilter>): MainDeckVesselFilterModel =
        with(filter.value) {
            MainDeckVesselFilterModel(
                channels?.let { MainDeckChannelsFilter(it.mineCheckbox, it.brokerCheckbox, it.marketCheckbox) },
                openPorts.takeIf { openPortsCheckbox },
                if (openFromCheckbox) openFrom?.time ?: 0 else 0,
                if (openFromCheckbox) openUntil?.time ?: 0 else 0,
                typeByPurpose.takeIf { typeByPurposeCheckbox },
                typeByConstruction.takeIf { typeByConstructionCheckbox },
                if (minDWTCheckbox) ViewUtils.parseInt(minDWT) else 0,
                if (minDWTCheckbox) ViewUtils.parseInt(maxDWT) else 0,
                if (minAgeCheckbox) ViewUtils.parseInt(minAge) else 0,
                if (minAgeCheckbox) ViewUtils.parseInt(maxAge) else 0,
                if (maxLoaCheckbox) ViewUtils.parseInt(maxLoa) else 0,
                if (maxBeamCheckbox) ViewUtils.parseInt(maxBeam) else 0,
                if (maxDraftCheckbox) ViewUtils.parseInt(maxDraft) else 0,
                if (minSpeedCheckbox) ViewUtils.parseInt(minSpeed) else 0,
                if (maxPositionAgeCheckbox) ViewUtils.parseInt(maxPositionAge) else 0,
                isGear,
                includedRegions = currentPositions.takeIf { currentPositionsCheckbox },
                excludedRegions = portDestination.takeIf { portDestinationCheckbox },
                flags = flags.takeIf { flagsCheckbox }
            )
        }

    /**
     * Only the id, name and area parent are carried over; distance and rank are dropped.
     */
    fun toPort(port: PortOrRegion): Port {
        return Port(port.id, port.name, areaParent = port.areaParent)
    }

    /**
     * Makes six lookups, a monthly and a yearly plan for each of the three tiers, each with a
     * placeholder fallback, so every pair is filled.
     */
    fun toSubscriptionPlans(subscribePlansResponse: SubscribePlansResponse): SubscriptionPlans {
        return SubscriptionPlans(
            tradingDesc = PlanPair(
                findPlan(subscribePlansResponse, "month", SubscriptionPlan.TradingDesc),
                findPlan(subscribePlansResponse, "year", SubscriptionPlan.TradingDesc)
            ),
            connect = PlanPair(
                findPlan(subscribePlansResponse, "month", SubscriptionPlan.Connect),
                findPlan(subscribePlansResponse, "year", SubscriptionPlan.Connect)
            ),
            professional = PlanPair(
                findPlan(subscribePlansResponse, "month", SubscriptionPlan.Professional),
                findPlan(subscribePlansResponse, "year", SubscriptionPlan.Professional)
            )
        )
    }

    /**
     * A null list gives null, and a term with a null value becomes "", so the indices line up with
     * the input.
     */
    fun toAdditionalTermValues(list: ArrayList<AdditionalTerm>?): ArrayList<String>? =
        list?.mapTo(ArrayList(list.size)) { it.value.orEmpty() }

    /**
     * Never returns null: a null list yields an empty ArrayList.
     */
    fun toPhoneModels(list: List<PhoneResponse>?): ArrayList<PhoneAndCodeModel> =
        list?.map { toPhoneAndCodeModel(it) }.orEmpty().let(::ArrayList)

    /**
     * Copies each details record field by field into a channel; a null list gives null.
     */
    fun toVesselChannels(list: List<VesselChannelDetails>?): List<VesselChannel>? =
        list?.mapTo(ArrayList(list.size)) { details ->
            VesselChannel(
                details.id, details.refNo, details.vesselId, details.role, details.openPosition,
                company = details.company, addedBy = details.addedBy, status = details.status, userStatus = details.userStatus,
                userStatusBlurred = details.userStatusBlurred, preferredCargo = details.preferredCargo,
                maintenance = details.maintenance, computedChannel = details.computedChannel,
                isClientRequest = details.isClientRequest, isAddedByUser = details.isAddedByUser,
                hasOfferOrFreight = details.hasOfferOrFreight, realUser = details.realUser
            )
        }

    /**
     * Entries with a null id are dropped before mapping, so the result can be shorter than the
     * input, though its capacity is still sized to the input.
     */
    fun toPorts(list: List<PortOrRegion>?): List<Port>? =
        list?.filter { it.id != null }?.mapTo(ArrayList(list.size), ::toPort)

}
