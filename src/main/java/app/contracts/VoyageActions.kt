package app.contracts

interface VoyageActions {
    // Pages of the new cargo request
    fun onStart2()
    fun onStop2()
    fun showMultiPorts()
    fun sendRequest()
    fun onDestroy2()
}
