package app.contracts

interface VoyageActions {
    // LifeCycle Events
    fun onStart2()
    fun onStop2()
    fun onResume()
    fun onPause()
    fun onDestroy2()
}
