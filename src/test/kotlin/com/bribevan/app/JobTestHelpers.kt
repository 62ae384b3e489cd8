package com.bribevan.app

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.features.authentication.signin.SignInViewModel
import com.bribevan.features.authentication.need_confirm_email.NeedConfirmEmailActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the job tests share: the app, its view models as its component hands them to a screen,
// waiting for the network's answers on the main looper, and signing in.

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
