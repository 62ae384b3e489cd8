package com.bribevan.app

import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.cargo.freight.Port
import app.cargo.freight.PortSide
import app.features.authentication.signin.SignInViewModel
import com.bribevan.data.db.entities.VoyageContract
import com.bribevan.features.add_cargo_request.AddCargoRequestViewModel
import com.bribevan.features.add_cargo_request.CargoRequestDraft
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import com.bribevan.features.add_cargo_request.model.LoadingDischargingRateModel
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.model.TermsDataModel
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity
import com.bribevan.features.home.MainActivity
import com.bribevan.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

// What the job tests share: the app, its view models as its component hands them to a screen,
// waiting for the network's answers on the main looper, signing in and sending a cargo request.

val app: App get() = ApplicationProvider.getApplicationContext()

private var factory: Pair<App, ViewModelProvider.Factory>? = null

fun <T : ViewModel> viewModel(type: Class<T>): T {
    if (factory?.first !== app) {
        factory = app to Robolectric.buildActivity(NeedConfirmEmailActivity::class.java).create().get().viewModelFactory
    }
    return factory!!.second.create(type)
}

/** Runs the main looper, and its clock for delayed posts, until done passes (the network runs on other threads). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** The value of data once done passes, observed meanwhile as a screen would. */
fun <T> await(data: LiveData<T>, done: (T?) -> Boolean = { it != null }): T? {
    val observer = Observer<T> { }
    data.observeForever(observer)
    waitUntil { done(data.value) }
    data.removeObserver(observer)
    return data.value
}

fun signIn(email: String = "owner@example.com", password: String = "secret123"): Boolean? {
    val model = viewModel(SignInViewModel::class.java)
    model.signIn(email, password)
    return await(model.loggedIn)
}

/** A cargo request sent through the app's own call by the signed-in user, loading at the port, open from today. */
fun sendCargoRequest(cargoName: String, portId: String, portName: String) {
    val draft = CargoRequestDraft(SavedStateHandle())
    val port = { side: PortSide -> PortAndDatesModel(side, false, Port(portId, portName), null, Date(), Date(System.currentTimeMillis() + 86_400_000)) }
    draft.setLoadingPortModels(listOf(port(PortSide.POL)))
    draft.setDischargingPortModels(listOf(port(PortSide.POD)))
    draft.setCargoDescriptionModels(listOf(CargoDescriptionModel(fields = emptyList(), cargoName = cargoName)))
    draft.setLoadingDischargingRateModel(LoadingDischargingRateModel(loadingRate = 1000.0, dischargingRate = 800.0))
    draft.setTermsDataModel(TermsDataModel(VoyageContract("v00000000000000000000001", "GENCON 1994"), 2.5, true, arrayListOf(), arrayListOf(), null))
    val model = viewModel(AddCargoRequestViewModel::class.java)
    model.sendNewCargoRequest(draft.getLoadingPortModels(), draft.getDischargingPortModels(), draft.getCargoDescriptionModels(),
        draft.getLoadingDischargingRateModel()!!, draft.getTermsDataModel()!!, null)
    await(model.submitted)
}

/** The rows a list shows once laid out on a phone-sized screen. */
fun rowsOf(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The main screen with its drawer's main deck open, once the deck lists rows, past the first 600 ms in which the rows' actions drop clicks. */
fun mainDeck(rows: Int): Pair<MainActivity, RecyclerView> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
    main.findViewById<View>(R.id.vMainDeck).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val list = main.findViewById<RecyclerView>(R.id.rvMonitor)
    waitUntil { list.adapter?.itemCount == rows }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return main to list
}

/** The views under root that show text and are on screen, as a user finds them. */
fun shownWithText(root: View, text: String): List<View> =
    ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }
