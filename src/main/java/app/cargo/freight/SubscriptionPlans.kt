/*
 * Serializable holder of three plan pairs, tradingDesc, connect and professional, each pairing a
 * monthly and a yearly SubscribePlan; the toString overrides print under the names
 * SubscriptionPlanModels and PlanModel.
 */
package app.cargo.freight

import com.bribevan.data.network.models.responses.subscribe.SubscribePlansResponse
import java.io.Serializable

data class SubscriptionPlans(
        val tradingDesc: PlanPair,
        val connect: PlanPair,
        val professional: PlanPair) : Serializable {
    data class PlanPair(
            val monthly: SubscribePlansResponse.SubscribePlan,
            val yearly: SubscribePlansResponse.SubscribePlan) : Serializable {

        override fun toString() = "PlanModel(monthly=$monthly, yearly=$yearly)"
    }

    override fun toString() =
            "SubscriptionPlanModels(tradingDesc=$tradingDesc, connect=$connect, professional=$professional)"
}
