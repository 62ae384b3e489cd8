/*
 * Offer statuses pairing a server code with a display title; several codes share one title, e.g.
 * fix and fixed both show Fixed. fromCode returns null for unknown or null codes.
 */
package app.model.common

enum class OfferStatus(val code: String, val title: String) {
    FIX("fix", "Fixed"), FIXED("fixed", "Fixed"),
    REJECT("reject", "Rejected"), REJECTED("rejected", "Rejected"), CLOSED("closed", "Rejected"),
    REMOVED("removed", "Removed"), EXPIRED("expired", "Expired"),
    FREIGHT("freight", "Freight Request"), FREIGHT_IN("freight-in", "Freight Request"),
    FREIGHT_OUT("freight-out", "Freight Request");

    companion object {
        fun fromCode(code: String?): OfferStatus? = values().find { it.code == code }

        /**
         * Checks its own literal list, not the enum: waiting, bid and offer pass even though
         * fromCode yields null for them, while removed and expired fail.
         */
        fun isKnownCode(code: String?): Boolean {
            return arrayListOf(
                "freight",
                "waiting",
                "bid",
                "offer",
                "fixed",
                "fix",
                "reject",
                "rejected",
                "freight-in",
                "freight-out",
                "closed"
            ).contains(code)
        }
    }
}
