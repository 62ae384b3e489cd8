/*
 * Declares a dagger.android injector for MessagingService and its nested Factory type.
 */
package app.di;

import com.bribevan.services.MessagingService;

import dagger.android.AndroidInjector;

public interface MessagingServiceInjector extends AndroidInjector<MessagingService> {
  interface Factory extends AndroidInjector.Factory<MessagingService> {
  }
}
