/*
 * Message kinds, with fromApiName mapping server name strings to them. The names differ from the
 * constant names (bid means FREIGHT_OFFER, bl means BILL_OF_LADING), and unknown or null names
 * give null.
 */
package app.model.common

enum class MessageType {
    CHAT, BILL_OF_LADING, FREIGHT_REQUEST, FREIGHT_OFFER,
    TC_OFFER, VOYAGE_CONTRACT_CHANGE, TC_CONTRACT_CHANGE;

    companion object {
        fun fromApiName(name: String?): MessageType? {
            return when (name) {
                "bid" -> FREIGHT_OFFER
                "freight" -> FREIGHT_REQUEST
                "tcOffer" -> TC_OFFER
                "voyageContractChange" -> VOYAGE_CONTRACT_CHANGE
                "tcContractChange" -> TC_CONTRACT_CHANGE
                "bl" -> BILL_OF_LADING
                "chat" -> CHAT
                else -> null
            }
        }
    }
}
