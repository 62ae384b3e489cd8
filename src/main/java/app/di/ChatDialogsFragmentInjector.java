/*
 * Declares a dagger.android injector for ChatDialogsFragment, with a nested Factory that creates
 * it.
 */
package app.di;

import app.chat.dialogs.ChatDialogsFragment;

import dagger.android.AndroidInjector;

public interface ChatDialogsFragmentInjector extends AndroidInjector<ChatDialogsFragment> {
    interface Factory extends AndroidInjector.Factory<ChatDialogsFragment> {
    }
}
