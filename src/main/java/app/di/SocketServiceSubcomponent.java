/*
 * Declares a Dagger AndroidInjector for SocketService, with Builder2 as its factory.
 */
package app.di;

import com.bribevan.services.SocketService;

import dagger.android.AndroidInjector;

public interface SocketServiceSubcomponent extends AndroidInjector<SocketService> {

    interface Builder2 extends AndroidInjector.Factory<SocketService> { }

}
