package app.contracts

interface VoyageActions {
    // Pages of the new cargo request
    fun showTerms()
    fun showCargo()
    fun showMultiPorts()
    fun sendRequest()
    fun showRates()
}
