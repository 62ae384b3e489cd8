/*
 * Function object that returns the wrapped activity's ViewModelStore on each call, for APIs that
 * take a () -> ViewModelStore.
 */
package com.bribevan.features.my_ships.edit_vessel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
